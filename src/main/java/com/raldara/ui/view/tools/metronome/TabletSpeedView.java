/*
 * Subclass of SpeedView with nothing added, so the tablet pane gets the same controls and
 * behaviour.
 */
package com.raldara.ui.view.tools.metronome;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The speed view of the tablet metronome pane; it works as the phone's.
 */
public class TabletSpeedView extends SpeedView {

    public TabletSpeedView(Context context) {
        this(context, null);
    }

    public TabletSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
