// Stand-in for MPAndroidChart (v3.0.0-beta1 API, not served by a registry): a value axis (not drawn).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
