// Stand-in for MPAndroidChart (v3.0.0-beta1 API, not served by a registry): range, steps and labels of an axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private int labelCount = 6;
    private Float axisMin;
    private Float axisMax;
    private AxisValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean draw) {
        this.drawAxisLine = draw;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean draw) {
        this.drawGridLines = draw;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    /** Most labels drawn along the axis. */
    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMinValue(float min) {
        this.axisMin = min;
    }

    public void setAxisMaxValue(float max) {
        this.axisMax = max;
    }

    /** The set minimum, or the given one when none is set. */
    public float getAxisMinimum(float fallback) {
        return axisMin != null ? axisMin : fallback;
    }

    public float getAxisMaximum(float fallback) {
        return axisMax != null ? axisMax : fallback;
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The label of a value: the formatter's, else the value itself. */
    public String getFormattedLabel(float value) {
        // Without a formatter, the value is truncated to an int, so 2.7 reads "2". The library
        // falls back to its default formatter, which can keep decimals.
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this)
                : String.valueOf((int) value);
    }
}
