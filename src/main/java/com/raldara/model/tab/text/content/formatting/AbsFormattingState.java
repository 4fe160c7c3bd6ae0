/*
 * Base for formatting states that react to touch, scale and scroll events and to setting changes
 * named by the PARAMS_ constants. Subclasses report their state as an int, and STATE_OFF and
 * STATE_ON are the defined values.
 */
package com.raldara.model.tab.text.content.formatting;

import android.view.MotionEvent;

public abstract class AbsFormattingState {

    /**
     * Codes passed to onParamsChanged to name which setting changed; PARAMS_NONE is 0 and the
     * others run from 1 to 8.
     */
    public static final int PARAMS_NONE = 0;
    public static final int PARAMS_FORMATTING_STATE = 1;
    public static final int PARAMS_ZOOM = 2;
    public static final int PARAMS_FONT = 3;
    public static final int PARAMS_TRANSPOSE = 4;
    public static final int PARAMS_CONFIGURATION = 5;
    public static final int PARAMS_NEW_CHORDS = 6;
    public static final int PARAMS_SIMPLE_CONVERTER= 7;
    public static final int PARAMS_ORIGINAL_CONVERTER= 8;

    /**
     * Lowest and highest state value, matching STATE_OFF and STATE_ON.
     */
    public static final int[] STATE_CLAMP = new int[]{0, 1};
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;



    // function for touch event.
    public abstract boolean onTouchEvent(MotionEvent event);
    // method for monitoring scale event.
    public abstract void onScaleEventChanged(int x_center,int y_center, float previous_scale, float new_scale);
    // method for monitoring scroll changed event.
    public abstract void onScrollChanged(int l, int t, int oldl, int oldt);

    public abstract void onParamsChanged(int params_type);

    public abstract int getFormattingState();
}
