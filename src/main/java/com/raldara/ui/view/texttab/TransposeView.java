/*
 * Inflates a transpose panel with minus, original and plus controls and a label for the current
 * offset, and forwards taps on those controls, matched by view id, to one EventListener. It holds
 * no transpose value itself. The owner handles each callback, works out the new offset and pushes
 * it back through setTransposeDiff.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.tabs.R;

public class TransposeView extends FrameLayout implements View.OnClickListener {

	public interface EventListener {
		void onOriginalButtonClick(TransposeView sender);
		void onMinusButtonClick(TransposeView sender);
		void onPlusButtonClick(TransposeView sender);
	}

	private final TextView mTransposeDiffTextView;
	private final LinearLayout mMinusButton;
	private final Button mOriginalButton;
	private final LinearLayout mPlusButton;
	private EventListener mEventListener;

	public TransposeView(Context context) {
		this(context, null);
	}

	public TransposeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.tab_text_transpose_view, this);

		mTransposeDiffTextView = (TextView) findViewById(R.id.tabs_text_transpose_semitones);
		mMinusButton = (LinearLayout) findViewById(R.id.tabs_text_transpose_minus);
		mOriginalButton = (Button) findViewById(R.id.tabs_text_transpose_original);
		mPlusButton = (LinearLayout) findViewById(R.id.tabs_text_transpose_plus);

		mMinusButton.setOnClickListener(this);
		mOriginalButton.setOnClickListener(this);
		mPlusButton.setOnClickListener(this);

		// Registering the container as well makes it clickable, so taps on its background are
		// consumed here instead of passing to views behind it. onClick forwards such taps only if
		// their id matches one of the three controls.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mEventListener != null) {
			int viewId = v.getId();
			if (viewId == R.id.tabs_text_transpose_original) {
				mEventListener.onOriginalButtonClick(this);
			} else if (viewId == R.id.tabs_text_transpose_minus) {
				mEventListener.onMinusButtonClick(this);
			} else if (viewId == R.id.tabs_text_transpose_plus) {
				mEventListener.onPlusButtonClick(this);
			}
		}
	}

	public void setEventListener(EventListener eventListener) {
		mEventListener = eventListener;
	}

	public void setTransposeDiff(int transpose) {
		// Positive values get an explicit plus, negatives keep Java's ASCII hyphen, and zero
		// prints plain: 3 gives "+3", -2 gives "-2", 0 gives "0".
		String newTransposeDiffText = transpose > 0 ? "+" + transpose : "" + transpose;
		mTransposeDiffTextView.setText(newTransposeDiffText);
	}

}
