/*
 * Draws a small chord diagram as chip drawables over a fixed background, with a checked state that
 * reaches both drawables. setChordVariation stores the data and the mirroring flag, then
 * invalidates. onDraw insets the area by the padding dimensions, and drawChips places one chip per
 * fingered string and one stretched chip per barre on a grid of strings by five fret rows.
 * setChecked refreshes the drawable state, which runs onCreateDrawableState to add state_checked
 * and drawableStateChanged to pass that state on to the chip drawable.
 */
package com.raldara.ui.view.tools.chords;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.raldara.entity.Barre;
import com.raldara.entity.ChordVariation;
import com.raldara.tabs.R;

public final class VariationView extends View implements Checkable {

	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	/**
	 * Null until setChordVariation is called; until then onDraw draws only the background.
	 */
	private ChordVariation mChordVariation = null;

	private float mImagePaddingX;
	private float mImagePaddingY;
	
	private boolean mChecked;
	
	private final Drawable mChipDrawable;
	private boolean mLeftHandModeOn;
	
	public VariationView(Context context) {
		this(context, null);
	}

	public VariationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mChipDrawable = getResources().getDrawable(R.drawable.chlib_chip_small);
		
		setBackgroundResource(R.drawable.chlib_variation_view_bg);
		
		mImagePaddingX = getResources().getDimension(R.dimen.chlib_variation_view_image_padding_x);
		mImagePaddingY = getResources().getDimension(R.dimen.chlib_variation_view_image_padding_y);
	}

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
    	super.drawableStateChanged();
    	
    	// The chip drawable is not the background, so it gets the view's state here, letting it
    	// show a checked look alongside the background.
    	if (mChipDrawable.isStateful()) {
    		final int[] state = getDrawableState();
       		mChipDrawable.setState(state);
    	}
    }

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			// Rebuilds the drawable state so the background and chip drawables pick up the change;
			// skipped when the value is unchanged.
			refreshDrawableState();
		}
	}
	
	public void toggle() {
		setChecked(! mChecked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int paddingWidth = getPaddingLeft() + getPaddingRight();
		final int paddingHeight = getPaddingTop() + getPaddingBottom();
		
		// The desired size is the background's intrinsic size plus padding, and resolveSize then
		// fits it to the parent's spec, so an exact spec overrides it.
		final int desiredWidth = paddingWidth + getBackground().getIntrinsicWidth();
		final int desiredHeight = paddingHeight + getBackground().getIntrinsicHeight();

		final int measuredWidth = resolveSize(desiredWidth, widthMeasureSpec);
		final int measuredHeight = resolveSize(desiredHeight, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mChordVariation != null) {
			final float imageStartX = mImagePaddingX;
			final float imageEndX = getWidth() - mImagePaddingX;
			final float imageStartY = mImagePaddingY;
			final float imageEndY = getHeight() - mImagePaddingY;
					
			// In right-hand mode the strings run from the right edge to the left, so dx comes out
			// negative; left-hand mode mirrors that.
			final float startX = mLeftHandModeOn ? imageStartX : imageEndX;
			final float endX = mLeftHandModeOn ? imageEndX : imageStartX;
			
			drawChips(canvas, startX, endX, imageStartY, imageEndY);    	
		}
	}

	private void drawChips(Canvas canvas, float startX, float endX, float startY, float endY) {
		// The variation's fret is the top row, and every chip row is counted from it.
		final int minFret = mChordVariation.fret;

		final int[] freedomNoteIndexes = mChordVariation.getNoteFullIndexes();
		final int n = freedomNoteIndexes.length;

		// Strings are spread over n-1 gaps so the first and last sit on the area's edges: with n=6
		// from x=90 to x=10, dx=-16 and string 5 lands at x=10. The height is split into five fret
		// rows.
		final float dx = (endX - startX) / (n - 1);
		final float dy = (endY - startY) / 5f;
		final int chipWidth = mChipDrawable.getIntrinsicWidth();
		final int chipHeight = mChipDrawable.getIntrinsicHeight();
		
		for (int i = 0; i < n; ++i) {
			final int fret = mChordVariation.getFrets()[i]; 
			final int finger = mChordVariation.getFingers()[i];
			// Only strings with a finger above zero get a chip.
			if (finger > 0) {
				final float x = startX + i * dx;
				// The half row centres the chip in its row: with dy=10, a note one fret above
				// minFret sits 15 pixels below startY.
				final float y = startY + (fret - minFret + 0.5f) * dy;

				// Chips are centred on the computed point using the drawable's intrinsic size.
				final int left = Math.round(x) - chipWidth / 2;
				final int right = left + chipWidth;
				final int top = Math.round(y) - chipHeight / 2;
				final int bottom = top + chipHeight;
				
				mChipDrawable.setBounds(left, top, right, bottom);
				mChipDrawable.draw(canvas);
			}
		}

		for (Barre barre : mChordVariation.getBarres()) {
			final int fret = barre.fret;

			// A barre spans from its start string to its last string, using the same spacing as
			// single chips.
			final float startBarreX = startX + barre.startString * dx;
			final float endBarreX = startX + barre.lastString * dx;
			final float y = startY + (fret - minFret + 0.5f) * dy;
			
			// min and max keep left below right when dx is negative. Half a chip is added at each
			// end so the bar covers the outer string positions.
			final int barreLeft = Math.round(Math.min(startBarreX, endBarreX)) - chipWidth / 2;
			final int barreRight = Math.round(Math.max(startBarreX, endBarreX)) + chipWidth / 2;
			
			final int top = Math.round(y) - chipHeight / 2;
			final int bottom = top + chipHeight;
			
			mChipDrawable.setBounds(barreLeft, top, barreRight, bottom);
			mChipDrawable.draw(canvas);
		}
	}

	public void setChordVariation(ChordVariation chordVariation, boolean leftHandMode) {
		mChordVariation = chordVariation;
		mLeftHandModeOn = leftHandMode;
		invalidate();
	}
	
    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Counts the chip drawable as one of this view's own, so View's drawable checks accept it
        // as well as the background.
        return super.verifyDrawable(who) || (who == mChipDrawable);
    }
}
