// Stand-in for the design support library's FloatingActionButton (not served here): a round,
// clickable image button, 56dp across unless its layout makes it bigger.
package android.support.design.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable round = new ShapeDrawable(new OvalShape());
        // The library's button takes its colour from the theme's accent colour instead.
        round.getPaint().setColor(0xFFFF4081);
        setBackground(round);
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }
}
