// Stand-in for MPAndroidChart v2's PieChart (not served here): a View that draws its data set's
// slices in proportion to their values, in the set's colours, around a hole, with each slice's
// formatted value and x label; the slices grow in when animated, a drag turns the chart when
// rotation is enabled, and a tap on a slice selects it (moves it out) or, tapped again, lets it go.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends View {
    private PieData data;
    private boolean rotationEnabled = true;
    private float holeRadius = 50f;
    private String description = "Description";
    private float rotationAngle = 270f;
    private float phase = 1f;
    private int selected = -1;
    private float touchAngle;
    private boolean turned;
    private final Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setTextAlign(Paint.Align.CENTER);
        hole.setColor(Color.WHITE);
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Slices grow from nothing to their size over the longer of the two durations (ms). */
    public void animateXY(int durationX, int durationY) {
        // One phase drives every slice over the longer of the two durations here, unlike
        // MPAndroidChart, where animateXY runs an X animator and a Y animator, each over its own
        // duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> {
            phase = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** In percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    /** Null lets the selected slice go. */
    public void highlightValues(Highlight[] highs) {
        selected = highs == null || highs.length == 0 ? -1 : highs[0].getXIndex();
        invalidate();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - data.getDataSet().getSelectionShift() * density();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        text.setColor(Color.BLACK);
        text.setTextSize(12 * density());
        if (data == null) {
            canvas.drawText("No chart data available.", cx, cy, text);
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = set.getYValueSum();
        float radius = radius();
        float shift = set.getSelectionShift() * density();
        float space = set.getSliceSpace();
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getVal() / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            if (i == selected) {
                oval.offset((float) (shift * Math.cos(mid)), (float) (shift * Math.sin(mid)));
            }
            if (sweep > space) {
                Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
                slice.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + space / 2f, sweep - space, true, slice);
            }
            angle += sweep;
        }
        // Only the white hole is drawn here, unlike MPAndroidChart's PieChart, which by default
        // also draws a half-transparent circle, 55 percent of the radius, around the hole.
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, hole);

        text.setColor(data.getValueTextColor());
        text.setTextSize(data.getValueTextSize() * density());
        float labelRadius = radius * (1f + holeRadius / 100f) / 2f;
        angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = e.getVal() / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (labelRadius * Math.cos(mid));
            float y = cy + (float) (labelRadius * Math.sin(mid));
            canvas.drawText(data.getValueFormatter() == null ? String.valueOf(e.getVal())
                    : data.getValueFormatter().getFormattedValue(e.getVal(), total), x, y, text);
            canvas.drawText(data.getXVals().get(e.getXIndex()), x, y + text.getTextSize(), text);
            angle += sweep;
        }
        if (!description.isEmpty()) {
            text.setTextAlign(Paint.Align.RIGHT);
            text.setColor(Color.BLACK);
            text.setTextSize(9 * density());
            canvas.drawText(description, getWidth() - 10 * density(), getHeight() - 10 * density(), text);
            text.setTextAlign(Paint.Align.CENTER);
        }
    }

    /** The angle of a point around the centre, clockwise from the right, as the canvas counts it. */
    private float angleAt(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        float angle = angleAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchAngle = angle - rotationAngle;
                turned = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && Math.abs(angle - touchAngle - rotationAngle) > 1f) {
                    rotationAngle = angle - touchAngle;
                    turned = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!turned) {
                    int slice = sliceAt(event.getX(), event.getY(), angle);
                    highlightValues(slice < 0 || slice == selected ? null : new Highlight[]{new Highlight(slice)});
                }
                break;
        }
        return true;
    }

    /** The index of the slice under a point, or -1 off the slices. */
    private int sliceAt(float x, float y, float angle) {
        float distance = (float) Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f);
        if (distance > radius() || distance < radius() * holeRadius / 100f) {
            return -1;
        }
        PieDataSet set = data.getDataSet();
        float from = ((angle - rotationAngle) % 360f + 360f) % 360f;
        float total = set.getYValueSum();
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getVal() / total * 360f;
            if (from < end) {
                return i;
            }
        }
        return -1;
    }
}
