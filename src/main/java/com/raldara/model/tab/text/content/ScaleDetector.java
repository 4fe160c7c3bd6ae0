package com.raldara.model.tab.text.content;

import android.view.MotionEvent;

/**
 * Follows two-finger gestures on the tab's page and reports when the touch mode changes: 0 no
 * touch, 1 one finger, 2 two fingers (zoom), with the distance between the fingers when the zoom
 * began and now.
 */
public class ScaleDetector {

    public interface ScaleListener {
        void onScaleEventChanged(int lastMode, int currentMode, float oDist, float nDist);
    }

    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM = 2;

    private ScaleListener listener;
    private int mode = MODE_NONE;
    private float startDistance;
    private float distance;

    public void setScaleListener(ScaleListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        int last = mode;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance = spacing(event);
                mode = MODE_ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ZOOM) {
                    distance = spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
            default:
                break;
        }
        if (listener != null && (last != mode || mode == MODE_ZOOM)) {
            listener.onScaleEventChanged(last, mode, startDistance, distance);
        }
    }

    private static float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
