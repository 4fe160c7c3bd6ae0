/*
 * A list row with a title, a detail line and a check image that is visible only while mChecked is
 * true. Both toggle and the constructor go through setChecked to redraw it.
 */
package com.raldara.ui.view.cell;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.tabs.R;

public class SimpleFilterGroupItem extends FrameLayout implements Checkable 
{

	final protected Context mContext;

	final protected TextView mTitleView;
	final protected TextView mDetailedTitleView;

	/**
	 * An ImageView rather than a button, so checking is shown purely by visibility, not by a
	 * widget state.
	 */
	final protected ImageView mCheckboxView;

	protected boolean mChecked;

	public SimpleFilterGroupItem(Context context) {
		super(context);
		mContext = context;

		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.simple_filter_group_child_item, this);

		mChecked = false;

		mTitleView = (TextView) findViewById(R.id.simple_filter_child_title);
		mDetailedTitleView = (TextView) findViewById(R.id.simple_filter_child_detailed_title);
		mCheckboxView = (ImageView) findViewById(R.id.filter_item_checkbox);

		// Hides the check image at once instead of relying on the visibility the layout gives it.
		setChecked(false);
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
		}

		// INVISIBLE instead of GONE keeps the check image's space reserved, so unchecked rows keep
		// the same layout as checked ones.
		mCheckboxView.setVisibility(mChecked == true ? View.VISIBLE
				: View.INVISIBLE);
	}

	public void toggle() {
		setChecked(!mChecked);
	}

	public void setText(CharSequence text) {
		mTitleView.setText(text);
	}

	public void setDetailedText(CharSequence text) {
		mDetailedTitleView.setText(text);
	}

	/**
	 * Sets custom typeface for title and detailed title.
	 */
	public void setTypeface(Typeface aTypeface) {
		mTitleView.setTypeface(aTypeface);
		mDetailedTitleView.setTypeface(aTypeface);
	}
}
