package com.ixsaria.libs.lf;

import com.ixsaria.callback.ILfCallbackListener;

/**
 * Description: 低频回调实现
 */

public abstract class LfCallbackListener extends ILfCallbackListener.Stub {
}
