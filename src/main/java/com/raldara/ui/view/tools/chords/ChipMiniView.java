/*
 * Shows a small chip background image whose width grows with a count of strings and places it
 * inside a RelativeLayout by a center point. Each constructor reloads the pixel dimensions into
 * static fields shared by all instances, then applies sized layout params. setSize and
 * setOffsetLeftTop both reuse the view's existing params, so a size change keeps earlier margins
 * and an offset change keeps the current size.
 */
package com.raldara.ui.view.tools.chords;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldara.tabs.R;

/**
 * ImageView showing a small chip whose width spans a given number of strings.
 */
public class ChipMiniView extends ImageView {

    private static final int sBgResource = R.drawable.chlib_chip_small_default;

    /**
     * Stays -1 only until a constructor stores the size; setOffsetLeftTop reuses it to rebuild the
     * width.
     */
    private int mCurrentSize = -1;

    private static int sCircleH;
    private static int sCircleW;
    private static int sStringOffset;
    private static int sCircleHalfW;
    private static int sCircleHalfH;

    public ChipMiniView(Context context) {
        this(context, 0);
    }

    public ChipMiniView(Context context, int size) {
        super(context);

        initDimensions();

        this.mCurrentSize = size;
        this.setLayoutParams(getSizedLP(mCurrentSize));
        this.setBackgroundResource(sBgResource);
    }

    public ChipMiniView(Context context, int size, int left, int top) {

        this(context, size);

        this.setOffsetLeftTop(left, top);

    }

    private void initDimensions() {

        sCircleH = this.getResources().getDimensionPixelSize(R.dimen.chlib_chip_mini_view_height);
        sCircleW = this.getResources().getDimensionPixelSize(R.dimen.chlib_chip_mini_view_width);
        sStringOffset = this.getResources().getDimensionPixelSize(R.dimen.chlib_chip_mini_view_string_offset);

        // Half of the single-chip size, used to turn a center point into a top-left margin.
        sCircleHalfW = Math.round(sCircleW / 2);
        sCircleHalfH = Math.round(sCircleH / 2);

    }

    private RelativeLayout.LayoutParams getSizedLP(int size) {

        int h = sCircleH;
        int w;

        // Sizes 0 and 1 both give one chip width; each further string adds one offset, e.g. width
        // 40 and offset 30 with size 3 give 40 + 2 * 30 = 100.
        if (size == 0) w = sCircleW;
        else w = sCircleW + (size - 1) * sStringOffset;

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
        this.setLayoutParams(getSizedLP(mCurrentSize));
    }

    public void setOffsetLeftTop(int left, int top) {
        final RelativeLayout.LayoutParams rllp = getSizedLP(mCurrentSize);
        // Only the base half-width is subtracted, so on a wider chip the first circle, not the
        // middle, is centered on left.
        rllp.setMargins(left - sCircleHalfW, top - sCircleHalfH, 0, 0);
        this.setLayoutParams(rllp);
    }

}
