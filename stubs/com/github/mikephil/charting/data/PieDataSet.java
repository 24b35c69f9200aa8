// Stand-in for MPAndroidChart v2's PieDataSet (not served here): the slices' values, their colours
// (repeated when there are fewer colours than slices), the space between slices in degrees and how
// far a selected slice moves out, in dp. The label names the set in a legend, which this chart
// doesn't draw.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private List<Integer> colors = Collections.singletonList(Color.rgb(140, 234, 255));
    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public void setSliceSpace(float degrees) {
        // Taken as given here, while the library clamps the space to 0 to 20 degrees.
        sliceSpace = degrees;
    }

    public void setSelectionShift(float dp) {
        selectionShift = dp;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public Entry getEntryForIndex(int index) {
        return yVals.get(index);
    }

    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : yVals) {
            sum += e.getVal();
        }
        return sum;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
