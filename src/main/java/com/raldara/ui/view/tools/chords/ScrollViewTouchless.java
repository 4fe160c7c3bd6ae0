/*
 * A ScrollView that touch cannot scroll, whose vertical position moves only through
 * saveYAndScroll. Touches are swallowed without scrolling, and the scrollTo override drops any
 * request whose y differs from the last saved target.
 */
package com.raldara.ui.view.tools.chords;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewTouchless extends ScrollView {

	public ScrollViewTouchless(Context context) {
		super(context);
	}

	public ScrollViewTouchless(Context context, AttributeSet attrubutes) {
		super(context, attrubutes);
	}

	public ScrollViewTouchless(Context context, AttributeSet attrubutes, int defStyle) {
		super(context, attrubutes, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		/*
		 * Never intercept touch events, so the user cannot scroll this view
		 */
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reporting every event as handled while doing nothing with it means touch never moves the
		// content.
		return true;
	}
	
	private int mSavedScrollY = 0;
	
	@Override
	public void scrollTo(int x, int y) {
		// Any call with another y, including calls ScrollView makes internally, is ignored.
		if (y == mSavedScrollY) {
			super.scrollTo(x, y);
		}
	}	

	public void saveYAndScroll(int y, boolean animate) {
		// Stored before scrolling, since the scrollTo override rejects any y that does not match
		// this field.
		mSavedScrollY = y;
		
		if (animate) {
			smoothScrollTo(getScrollX(), mSavedScrollY);
		}
		else {
			scrollTo(getScrollX(), mSavedScrollY);
		}
	}
}
