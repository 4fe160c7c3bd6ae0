/*
 * Connects an Android SurfaceView to an ExtasyController. The view registers itself as its
 * holder's callback and passes surface creation, size changes and destruction on to the
 * controller. Touches go through a GestureDetector for long press and double tap, and a
 * ScaleGestureDetector for pinch zoom. The raw pointer down, move and up events are forwarded as
 * well. Until a controller is set, surface events only update surfaceExists and touches get
 * default handling.
 */
package com.raldara.extasyengine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raldara.extasyengine.controller.ExtasyController;

/**
 * The surface the native engine draws the score on. It reports the surface's life to the
 * attached ExtasyController and hands touches on to it: pointer down, move and up, long press,
 * double tap and pinch zoom.
 */
public class ExtasyScoreSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * May be null, or set after the surface already exists. Every callback checks it first, so
     * events that arrive with no controller are dropped.
     */
    private ExtasyController extasyController;
    /**
     * It is volatile because surface callbacks and isSurfaceExists may run on different threads,
     * and volatile makes the newest value visible to the reader.
     */
    private volatile boolean surfaceExists = false;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public ExtasyScoreSurfaceView(Context context) {
        this(context, null);
    }

    public ExtasyScoreSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this registration, none of the surface life callbacks below would run.
        getHolder().addCallback(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (extasyController != null) {
                    // Gesture events always pass pointer id 0, whichever finger made the gesture.
                    extasyController.EventPointerLongPress(e.getX(), e.getY(), 0);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (extasyController != null) {
                    extasyController.EventPointerDoubleTap(e.getX(), e.getY(), 0);
                }
                // Returning true marks the double tap as consumed.
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (extasyController != null) {
                    extasyController.EventZoomStart(detector.getFocusX(), detector.getFocusY());
                }
                // Returning true is required: if onScaleBegin returned false, the detector would
                // ignore the rest of this pinch, and EventZoom would never be sent.
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (extasyController != null) {
                    extasyController.EventZoom(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (extasyController != null) {
                    extasyController.EventZoomEnd();
                }
            }
        });
    }

    public void setExtasyController(ExtasyController extasyController) {
        this.extasyController = extasyController;
    }

    public boolean isSurfaceExists() {
        return surfaceExists;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set even when no controller is attached yet, so isSurfaceExists tells later
        // code whether it can draw at once.
        surfaceExists = true;
        if (extasyController != null) {
            extasyController.surfaceCreated(holder, getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (extasyController != null) {
            // Only the new size is passed on. The controller already got the holder in
            // surfaceCreated.
            extasyController.surfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared before the controller is told, so anything that checks
        // isSurfaceExists during teardown already sees false.
        surfaceExists = false;
        if (extasyController != null) {
            extasyController.surfaceDestroyed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (extasyController == null) {
            // With no controller attached, the base SurfaceView behaviour decides what happens to
            // the touch.
            return super.onTouchEvent(event);
        }
        // Both detectors see every event before the raw pointer events are forwarded, so a pinch
        // or long press is reported alongside its down, move and up events, not instead of them.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // For down and up events, getActionIndex picks the one pointer that changed. Move events
        // ignore it and report every pointer.
        final int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                extasyController.EventPointerDown(event.getX(index), event.getY(index), event.getPointerId(index));
                break;
            case MotionEvent.ACTION_MOVE:
                // A single ACTION_MOVE carries the positions of all active pointers, so each
                // pointer is sent with its own id.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    extasyController.EventPointerMove(event.getX(i), event.getY(i), event.getPointerId(i));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // A cancelled gesture is treated like lifting the pointer, so the controller never
            // keeps a pointer that has already ended.
            case MotionEvent.ACTION_CANCEL:
                extasyController.EventPointerUp(event.getPointerId(index));
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
