// Stand-in for the support library's Toolbar (appcompat-v7, not served here): a bar that shows its
// title.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Toolbar extends TextView {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }

    public CharSequence getTitle() {
        return getText();
    }
}
