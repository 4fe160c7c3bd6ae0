/*
 * A collapsible group header with a title, an arrow and a child-info line. setChecked stores the
 * state and swaps the arrow: expand_on when unchecked, expand_off when checked. Only when
 * mHideInfoContainerWhenUnchecked is set does it also show the info line when checked and hide it
 * otherwise.
 */
package com.raldara.ui.view.cell;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.tabs.R;

public class SimpleFilterGroupCheckableHeader extends FrameLayout implements
		Checkable {

	protected final Context mContext;

	final protected TextView mHeaderTitle;
	final protected ImageView mHeaderArrow;

	final protected TextView mChildInfoTitle;

	final protected Drawable mArrowDown;
	final protected Drawable mArrowUp;

	protected boolean mChecked;

	/**
	 * Off by default, so the info line's visibility is left to the layout unless this is turned
	 * on.
	 */
	protected boolean mHideInfoContainerWhenUnchecked;

	public SimpleFilterGroupCheckableHeader(Context context) {
		super(context);
		mContext = context;

		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.simple_filter_group_checkable_header, this);

		mHeaderTitle = (TextView) findViewById(R.id.simple_filter_header_title);
		mHeaderArrow = (ImageView) findViewById(R.id.simple_filter_header_arrow);
		mChildInfoTitle = (TextView) findViewById(R.id.simple_filter_header_child_info);

		mArrowDown = mContext.getResources().getDrawable(R.drawable.expand_off);
		mArrowUp = mContext.getResources().getDrawable(R.drawable.expand_on);

		mChecked = false;

		mHideInfoContainerWhenUnchecked = false;

		// Applies the unchecked arrow; the info line is not touched because the hide flag is still
		// false.
		setChecked(false);
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
		}

		// With the flag off nothing here touches the info line, so turning the flag off after a
		// hide leaves the line INVISIBLE.
		if (mHideInfoContainerWhenUnchecked == true) {
			mChildInfoTitle.setVisibility(mChecked == true ? View.VISIBLE
					: View.INVISIBLE);
		}

		mHeaderArrow.setImageDrawable(mChecked == false ? mArrowUp : mArrowDown);
	}

	/**
	 * Only stores the flag; it takes effect at the next setChecked or toggle call.
	 */
	public void setHideInfoContainerWhenUnchecked(boolean value) {
		mHideInfoContainerWhenUnchecked = value;
	}

	public void toggle() {
		setChecked(!mChecked);
	}

	public void setTextForHeader(CharSequence text) {
		mHeaderTitle.setText(text);
	}

	public void setTextForChildInfo(CharSequence text) {
		mChildInfoTitle.setText(text);
	}

	/**
	 * Sets custom typeface for header and child info.
	 */
	public void setTypeface(Typeface aTypeface) {
		mHeaderTitle.setTypeface(aTypeface);
		mChildInfoTitle.setTypeface(aTypeface);
	}

}
