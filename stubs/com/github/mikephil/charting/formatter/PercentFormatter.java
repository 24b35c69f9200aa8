// Stand-in for MPAndroidChart v2's PercentFormatter (not served here): writes a slice's value as its
// share of the data set's total, in percent with one decimal ("28.4 %").
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value, float total) {
        // The library's formatter only appends " %" to the value it gets; the chart's percent
        // setting does the division.
        return format.format(value / total * 100f) + " %";
    }
}
