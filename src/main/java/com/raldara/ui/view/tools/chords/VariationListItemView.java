/*
 * Combines a fret label and a VariationView into one list row inflated from a layout. The
 * Checkable methods forward to the inner VariationView, so a list that checks its row views drives
 * the chord diagram's checked look. setInfo pushes the fret text and chord data into the two
 * children.
 */
package com.raldara.ui.view.tools.chords;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.entity.ChordVariation;
import com.raldara.tabs.R;

public class VariationListItemView extends FrameLayout implements Checkable {

	private final TextView mFretTextView;
	private final VariationView mVariationView;
	
	public VariationListItemView(Context context) {
		this(context, null);
	}

	public VariationListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Inflating with this view as the root attaches the layout's views as children, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.chlib_variations_list_item_raw, this);
		mFretTextView = (TextView) findViewById(R.id.chlib_variation_list_text_view);
		mVariationView = (VariationView) findViewById(R.id.chlib_variation_view);	
	}

	public boolean isChecked() {
		return mVariationView.isChecked();
	}

	public void setChecked(boolean checked) {
		mVariationView.setChecked(checked);
	}
	
	public void toggle() {
		mVariationView.toggle();
	}

	/**
	 * leftHandMode is passed through to VariationView, which uses it to choose the edge the
	 * diagram's strings start from.
	 */
	public void setInfo(String fretStr, ChordVariation chordVariation, boolean leftHandMode) {
		mFretTextView.setText(fretStr);
		mVariationView.setChordVariation(chordVariation, leftHandMode);
	}
}
