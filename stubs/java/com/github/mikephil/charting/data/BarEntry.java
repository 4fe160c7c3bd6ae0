// Stand-in for MPAndroidChart (v3.0.0-beta1 API, not served by a registry): a bar, plain or stacked.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
        // getYVals returns this one-value array, while the library's BarEntry returns null for an
        // unstacked bar.
        this.yVals = new float[]{y};
    }

    public BarEntry(float x, float[] yVals) {
        super(x, sum(yVals));
        this.yVals = yVals;
    }

    /** The stack's values, bottom first. */
    public float[] getYVals() {
        return yVals;
    }

    private static float sum(float[] vals) {
        float s = 0;
        for (float v : vals) s += v;
        return s;
    }
}
