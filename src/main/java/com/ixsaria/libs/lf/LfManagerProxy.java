/*
 * Forwards callback registration to the "lf" system service and switches power for it. register
 * and unregister look up LfManager from the given Context each time and pass the callback through.
 * powerUp and powerDown pass the value 5 to PowerManagerUtils, but only while the UART3 power
 * setting reads 0. The proxy keeps no state of its own.
 */
package com.ixsaria.libs.lf;

import android.content.Context;
import android.os.PowerManager;

import com.ixsaria.lf.LfManager;
import com.ixsaria.libs.utils.PowerManagerUtils;
import com.ixsaria.libs.utils.UartUtils;

/**
 * Description: 低频控制代理类
 */

public class LfManagerProxy {

    /**
     * Settings key whose nonzero value makes powerUp and powerDown leave power untouched.
     */
    private static final String UART_NAME = UartUtils.UART3_POWER;
    private static final int UART_VALUE = 5;

    private LfManagerProxy() {}

    /**
     * Returns a new instance on every call; since no state is held, instances are interchangeable.
     */
    public static LfManagerProxy create() {
        return new LfManagerProxy();
    }

    private LfManager getLfManager(Context context){
        return (LfManager) context.getSystemService("lf");
    }

    /**
     * Returns false without touching the service if either argument is null; otherwise returns
     * whatever LfManager.register reports.
     */
    public boolean register(Context context, LfCallbackListener callback){
        boolean result = false;
        if(callback == null || context == null){
            return result;
        }
        LfManager lfManager = getLfManager(context);
        result = lfManager.register(callback);
        return result;
    }

    /**
     * Same null handling as register, then returns LfManager.unregister's result.
     */
    public boolean unregister(Context context, LfCallbackListener callback){
        boolean result = false;
        if(callback == null || context == null){
            return result;
        }
        LfManager lfManager = getLfManager(context);
        result = lfManager.unregister(callback);
        return result;
    }

    public void powerUp(Context context){
        if(context == null){
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Power is switched on only while the UART3 setting reads 0 or is unset, the same test
        // powerDown uses.
        if(!UartUtils.isOpen(context, UART_NAME)){
            PowerManagerUtils.open(pm, UART_VALUE);
        }
    }

    public void powerDown(Context context){
        if(context == null){
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // 仅在UART3未占用电源时才断电
        if(!UartUtils.isOpen(context, UART_NAME)){
            PowerManagerUtils.close(pm, UART_VALUE);
        }
    }
}
