/*
 * An image button that alternates between two animated arrow drawables and starts the new one on
 * each morph call.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.raldara.tabs.R;

public class AutoScrollModeArrowsMorphingImageView extends ImageButton {

    private boolean mIsOnArrowsShown;

    private int mAutoOnArrows;

    private int mAutoOffArrows;

    public AutoScrollModeArrowsMorphingImageView(Context context) {
	super(context);
	init();
    }

    public AutoScrollModeArrowsMorphingImageView(Context context,
	    AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    public AutoScrollModeArrowsMorphingImageView(Context context,
	    AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    public void init() {
	// Shows the forward resource without running it; the flag stays false so the first morph
	// replays it.
	mIsOnArrowsShown = false;
	mAutoOnArrows = R.drawable.auto_scroll_mode_arrows_anim;
	mAutoOffArrows = R.drawable.auto_scroll_mode_arrows_anim_reverse;
	setImageResource(mAutoOnArrows);
    }

    public void morph() {
	// Picks the resource opposite to the one flagged as shown: forward on the first call, reverse
	// on the second.
	int res = mIsOnArrowsShown ? mAutoOffArrows : mAutoOnArrows;
	setImageResource(res);
	Drawable drawable = getDrawable();
	// Only Animatable drawables are started; any other drawable is shown as a still image.
	if (drawable instanceof Animatable) {
	    ((Animatable) drawable).start();
	    }
	mIsOnArrowsShown = !mIsOnArrowsShown;
	}
}
