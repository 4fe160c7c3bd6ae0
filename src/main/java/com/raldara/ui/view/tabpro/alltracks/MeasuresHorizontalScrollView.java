/*
 * A horizontal scroll view that copies every scroll it makes onto a bound partner view, so that
 * two strips stay aligned. setBindedScroll must be called before any scroll happens, because
 * onScrollChanged uses the partner without a null check. setScrollBoolParams posts its flag
 * updates to this view's message queue.
 */
package com.raldara.ui.view.tabpro.alltracks;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MeasuresHorizontalScrollView extends HorizontalScrollView {

    private MeasuresHorizontalScrollView mBindedScroll;
    private boolean mScrollFromThisScroll;
    private boolean mScrollFromBindedScroll;


    public MeasuresHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MeasuresHorizontalScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setScrollBoolParams(final boolean measuresScrollFtom, final boolean timelineScrollFrom) {
        post(new Runnable() {
            @Override
            public void run() {
                mScrollFromThisScroll = measuresScrollFtom;
                mScrollFromBindedScroll = timelineScrollFrom;
                // While the scroll is marked as coming from the partner, this view stops its own
                // fling so the two views don't fight over the position.
                if (mScrollFromBindedScroll) {
                    stopFling();
                }
            }
        });
    }

    public void setBindedScroll(MeasuresHorizontalScrollView bindedScroll) {
        mBindedScroll = bindedScroll;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Mirroring is skipped while the scroll comes from the partner. Without this, each view
        // would keep scrolling the other back and forth.
        if (!mScrollFromBindedScroll) {
            mBindedScroll.smoothScrollTo(l, t);
        }
    }

    public void stopFling() {
        post(new Runnable() {
            @Override
            public void run() {
                // A fling with velocity 0 cancels any fling already running.
                fling(0);
            }
        });
    }
}
