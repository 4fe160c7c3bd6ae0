/*
 * Loads the tablature's line widths, margins, repeat-circle radius and beat-width bounds from
 * dimension resources once, in the constructor, and exposes them as final fields for layout and
 * drawing code.
 */
package com.raldara.model.tab.pro.tablature;

import android.content.res.Resources;

import com.raldara.tabs.R;

public final class TablatureDimensions {

    public final float largeLineWidth;
    public final float mediumLineWidth;
    public final float smallLineWidth;

    public final float largeMargin;
    public final float smallMargin;
    public final float textMargin;
    public final float tablatureXMargin;

    public final float repeatCircleRadius;
    public final float minBeatWidth;
    public final float maxBeatWidth;

    /**
     * Each value comes from Resources.getDimension, so it is already converted to pixels for the
     * current display and is kept as an unrounded float. A missing id throws
     * Resources.NotFoundException, so no object is ever returned half filled.
     */
    public TablatureDimensions(final Resources res) {
        smallMargin = res.getDimension(R.dimen.margin_small);
        largeMargin = res.getDimension(R.dimen.margin_large);
        textMargin = res.getDimension(R.dimen.margin_medium);
        tablatureXMargin = res.getDimension(R.dimen.margin_xlarge);

        smallLineWidth = res.getDimension(R.dimen.tablature_view_small_line_width);
        mediumLineWidth = res.getDimension(R.dimen.tablature_view_medium_line_width);
        largeLineWidth = res.getDimension(R.dimen.tablature_view_large_line_width);

        repeatCircleRadius = res.getDimension(R.dimen.tablature_view_repeat_circles_radius);
        minBeatWidth = res.getDimension(R.dimen.tablature_view_beat_min_width);
        maxBeatWidth = res.getDimension(R.dimen.tablature_view_beat_max_width);
    }
}
