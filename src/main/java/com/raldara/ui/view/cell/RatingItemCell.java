/*
 * A selectable rating row whose radio button and image follow mChecked. The image is chosen from
 * the RatingStarsInfo given to setRatingImagePair. handleSetRatingImage runs from both setChecked
 * and setRatingImagePair, so the two can be called in either order.
 */
package com.raldara.ui.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.raldara.model.search.advanced.params.RatingStarsInfo;
import com.raldara.tabs.R;

public class RatingItemCell extends FrameLayout implements Checkable {

	final protected Context mContext;

	protected boolean mChecked;

	final protected ImageView mRatingImageView;
	final protected RadioButton mCheckboxView;

	protected RatingStarsInfo mStarsInfo;

	public RatingItemCell(Context context) 
	{
		super(context);
		mContext = context;

		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.tpu_rating_item_cell, this);

		mChecked = false;

		mRatingImageView = (ImageView) findViewById(R.id.rating_item_image);
		mCheckboxView = (RadioButton) findViewById(R.id.filter_item_checkbox);

		// disable events on checkbox/radio buttons
		mCheckboxView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes nothing; the non-clickable and non-focusable settings below keep the
				// button from changing state except through setChecked.
				return false;
			}
		});

		mCheckboxView.setFocusable(false);
		mCheckboxView.setFocusableInTouchMode(false);
		mCheckboxView.setClickable(false);

		// Runs while mStarsInfo is still null, so the image starts empty.
		setChecked(false);
	}

	public boolean isChecked() 
	{
		return mChecked;
	}

	public void setChecked(boolean checked) 
	{
		if (mChecked != checked) {
			mChecked = checked;
		}

		mCheckboxView.setChecked(mChecked);

		handleSetRatingImage();
	}

	public void toggle() 
	{
		setChecked(!mChecked);
	}

	public void setRatingImagePair(RatingStarsInfo info) 
	{
		mStarsInfo = info;

		handleSetRatingImage();
	}

	private void handleSetRatingImage() 
	{
		// Checked picks itemResourceId and unchecked picks blackWhiteItemResourceId. With no info
		// set the image is cleared instead, so a toggle before setRatingImagePair leaves it blank.
		if (mStarsInfo != null) {
			int resID = mChecked == true ? mStarsInfo.itemResourceId : mStarsInfo.blackWhiteItemResourceId;
			mRatingImageView.setImageResource(resID);
		} else {
			mRatingImageView.setImageDrawable(null);
		}
	}

}
