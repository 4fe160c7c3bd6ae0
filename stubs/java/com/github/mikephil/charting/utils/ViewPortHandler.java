// Stand-in for MPAndroidChart (v3.0.0-beta1 API, not served by a registry): the chart's drawing area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    public final RectF contentRect = new RectF();
}
