/*
 * Watches pinch gestures over its children without consuming them and turns them into a running
 * zoom level, clamped to 0.2–4.0. It reports the gestures to registered ZoomListeners as begin,
 * change and end events. If a NestedScrollView is attached, each change also rescales that view's
 * vertical scroll offset.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ZoomTrackingView extends FrameLayout {
	private ArrayList<ZoomListener> zoomListeners = new ArrayList<>();
	private NestedScrollView nestedScrollView;
	private float scaleFactor = 1.f;
	private ScaleGestureDetector scaleDetector;

	public ZoomTrackingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void addScrollingView(NestedScrollView scrollView) {
		this.nestedScrollView = scrollView;
	}

	public void addListener(ZoomListener listener) {
		zoomListeners.add(listener);
	}

	public void removeListener(ZoomListener listener) {
		zoomListeners.remove(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event first, and super's result is returned, so children still
		// receive and can consume the touches.
		scaleDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float last = scaleFactor;
			// The factor is the change since the last step, so multiplying accumulates it. For
			// example, 3.8 times 1.1 gives 4.18, which is clamped to 4.0 and reported; a further
			// 1.1 stays at 4.0 and notifies no one.
			scaleFactor *= detector.getScaleFactor();

			scaleFactor = Math.max(0.2f, Math.min(scaleFactor, 4.0f));

			if(last != scaleFactor){
				for (ZoomListener listener : zoomListeners) {
					listener.onZoom(scaleFactor, detector.getFocusX(), detector.getFocusY());
				}
				if(nestedScrollView != null) {
					// Uses the raw gesture factor, so scrollY 500 with factor 1.1 scrolls to 550.
					nestedScrollView.scrollTo(0, (int) (nestedScrollView.getScrollY() * detector.getScaleFactor()));
				}
			}



			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
			for (ZoomListener listener : zoomListeners) {
				listener.onZoomEnd();
			}
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			for (ZoomListener listener : zoomListeners) {
				listener.onZoomBegin();
			}
			return super.onScaleBegin(detector);
		}
	}

	public interface ZoomListener {
		void onZoom(float zoom, float fx, float fy);
		void onZoomEnd();
		void onZoomBegin();
	}
}
