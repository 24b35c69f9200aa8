// Stand-in for the design support library's Snackbar (not served here): shows its text, and its
// action when it has a listener, in a bar at the bottom of the given view's window, and takes the
// bar away when its duration is over.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {
    /** In milliseconds, as long as the library's long snackbar. */
    public static final int LENGTH_LONG = 2750;

    private final View view;
    private final CharSequence text;
    private final int duration;
    private CharSequence actionText;
    private View.OnClickListener action;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    /** Without a listener no action is shown. */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        actionText = text;
        action = listener;
        return this;
    }

    public void show() {
        final FrameLayout window = view.getRootView().findViewById(android.R.id.content);
        final LinearLayout bar = new LinearLayout(view.getContext());
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(view.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(24, 28, 24, 28);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (action != null) {
            Button button = new Button(view.getContext());
            button.setText(actionText);
            button.setOnClickListener(v -> {
                action.onClick(v);
                window.removeView(bar);
            });
            bar.addView(button);
        }
        // Each show adds another bar, while the library shows one snackbar at a time and queues or
        // replaces the others.
        window.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(() -> window.removeView(bar), duration);
    }
}
