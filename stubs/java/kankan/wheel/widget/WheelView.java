/*
 * Stand-in for the android-wheel widget (kankan.wheel), which no registry serves: a small working
 * replacement written for this project with the members its code calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A vertical picker: shows the current item in the middle of visibleItems rows. Dragging turns it
 * one item per row height; tapping a row brings that row's item to the middle. Scrolling listeners
 * hear the start and the end of each gesture.
 */
public class WheelView extends LinearLayout {

    private ArrayWheelAdapter<?> mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private Drawable mCenterDrawable;
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    private float mDownY;
    private int mDownItem;
    private boolean mMoved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        if (mAdapter != null && mCurrentItem >= mAdapter.getItemsCount()) {
            mCurrentItem = Math.max(0, mAdapter.getItemsCount() - 1);
        }
        rebuild();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        rebuild();
    }

    public void setCenterDrawable(Drawable drawable) {
        mCenterDrawable = drawable;
        rebuild();
    }

    public void setBackgroundForWheel(int resource) {
        setBackgroundResource(resource);
    }

    /** Drawn rows carry no shadow in this replacement. */
    public void setNeedForShadow(boolean needForShadow) {
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Clamps an out-of-range index to the nearest item, where the library's WheelView ignores it
     * unless the wheel is cyclic; with no adapter or no items the index is only stored and nothing
     * is rebuilt.
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            mCurrentItem = Math.max(0, index);
            return;
        }
        mCurrentItem = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        final int half = mVisibleItems / 2;
        for (int row = 0; row < mVisibleItems; row++) {
            final int index = mCurrentItem - half + row;
            final View item = mAdapter.getItem(index, null, this);
            if (row == half && mCenterDrawable != null) {
                item.setBackgroundDrawable(mCenterDrawable);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int rowHeight = Math.max(1, getHeight() / mVisibleItems);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownItem = mCurrentItem;
                mMoved = false;
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                final int steps = Math.round((mDownY - event.getY()) / rowHeight);
                if (steps != 0) {
                    mMoved = true;
                }
                setCurrentItem(mDownItem + steps);
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // a tap: the tapped row's item comes to the middle
                    final int row = (int) (event.getY() / rowHeight);
                    setCurrentItem(mDownItem + row - mVisibleItems / 2);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
