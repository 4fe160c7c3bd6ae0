// Stand-in for MPAndroidChart (v3.0.0-beta1 API, not served by a registry): the legend (not drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
