/*
 * Shows a white text label on a nine-patch background, sized in whole chip widths and placed
 * inside a RelativeLayout by a center point plus fixed resource offsets. Each constructor reloads
 * the pixel dimensions into static fields shared by all instances, then sets size, background,
 * text style and top padding. setSize and setOffsetLeftTop reuse the view's existing params, so
 * margins survive a resize and the stored size survives a move. Touches are not consumed, so they
 * pass on to other views.
 */
package com.raldara.ui.view.tools.chords;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldara.tabs.R;

public class ChipTextView extends TextView {

    private static final int sBgResource = R.drawable.chlib_tap_9patch;

    private int mCurrentSize = -1;

    private static int sPaddingTop;
    private static int sCircleHeight;
    private static int sCircleWidth;
    private static int sCircleHalfWidth;
    private static int sCircleHalfHeight;
    /**
     * Interpreted as scaled pixels when applied, so the label follows the user's font scale.
     */
    private static final int sTextSize = 18;
    private static int sTopOffset;
    private static int sLeftOffset;

    public ChipTextView(Context context) {
        this(context, 0);
    }

    public ChipTextView(Context context, int size) {
        super(context);

        initDimensions();

        this.mCurrentSize = size;
        this.setLayoutParams(getSizedLP(mCurrentSize));
        this.setBackgroundResource(sBgResource);

        this.setTextColor(Color.WHITE);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, sTextSize);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        this.setPadding(0, sPaddingTop, 0, 0);
    }

    private void initDimensions() {
        final Resources res = this.getResources();
        sPaddingTop = res.getDimensionPixelSize(R.dimen.chlib_chip_text_view_padding_top);
        // getDimensionPixelOffset truncates to an int, unlike getDimensionPixelSize, which rounds
        // and keeps nonzero values at least one pixel.
        sCircleHeight = res.getDimensionPixelOffset(R.dimen.chlib_chip_text_view_height);
        sCircleWidth = res.getDimensionPixelOffset(R.dimen.chlib_chip_text_view_width);
        sTopOffset = res.getDimensionPixelOffset(R.dimen.chlib_chip_text_view_top_offset);
        sLeftOffset = res.getDimensionPixelOffset(R.dimen.chlib_chip_text_view_left_offset);

        sCircleHalfWidth = Math.round(sCircleWidth / 2);
        sCircleHalfHeight = Math.round(sCircleHeight / 2);
    }

    private RelativeLayout.LayoutParams getSizedLP(int size) {

        int h = sCircleHeight; // height
        int w;

        // Width is a whole multiple of the chip width, e.g. chip width 40 with size 3 gives 120;
        // size 0 still gives one chip width.
        if (size == 0) w = sCircleWidth; // width
        else w = size * sCircleWidth;

        // Any params already set must be RelativeLayout params, or this cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (rllp == null) {
            rllp = new RelativeLayout.LayoutParams(w, h);
        } else {
            rllp.width = w;
            rllp.height = h;
        }

        return rllp;
    }

    public void setSize(int size) {
        mCurrentSize = size;
        this.setLayoutParams(getSizedLP(size));
    }

    public void setOffsetLeftTop(int left, int top) {
        final RelativeLayout.LayoutParams rllp = getSizedLP(mCurrentSize);
        // The half sizes move the center point to the top-left corner, then the resource offsets
        // nudge the label relative to that point.
        rllp.setMargins(left - sCircleHalfWidth + sLeftOffset, top - sCircleHalfHeight + sTopOffset, 0, 0);
        this.setLayoutParams(rllp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unhandled, so it goes back to the parent and views
        // beneath.
        return false;
    }

}
