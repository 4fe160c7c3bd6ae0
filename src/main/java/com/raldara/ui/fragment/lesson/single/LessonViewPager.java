/*
 * ViewPager whose interception of touch events, and so its swiping, can be switched off by a flag.
 */
package com.raldara.ui.fragment.lesson.single;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LessonViewPager extends ViewPager {

    private boolean mInterceptTouchEvent;

    public LessonViewPager(Context context) {
        super(context);
    }

    public LessonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor turns interception on. With just a Context the flag stays false
        // until setInterceptTouchEvent(true) is called.
        mInterceptTouchEvent = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is off this returns false, so child views keep all touch events. Otherwise
        // ViewPager decides as usual.
        return !mInterceptTouchEvent ? mInterceptTouchEvent
                : super.onInterceptTouchEvent(ev);
    }

    public boolean isInterceptTouchEvent() {
        return mInterceptTouchEvent;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        mInterceptTouchEvent = interceptTouchEvent;
    }
}
