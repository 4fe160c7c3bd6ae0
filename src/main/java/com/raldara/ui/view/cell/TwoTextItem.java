/*
 * A plain, non-checkable row that shows two lines of text, each set separately through setText1
 * and setText2.
 */
package com.raldara.ui.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.tabs.R;

public class TwoTextItem extends FrameLayout {

	final protected Context mContext;
	final protected TextView mTitle1;
	final protected TextView mTitle2;

	public TwoTextItem(Context context) 
	{
		super(context);
		mContext = context;

		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.two_text_item, this);

		mTitle1 = (TextView) findViewById(R.id.two_text_text1);
		// Black text in the default typeface is forced here, after inflation, so it overrides
		// whatever the layout set for both text views; callers can change only the text.
		mTitle1.setTextColor(Color.BLACK);
		mTitle1.setTypeface(Typeface.DEFAULT);
		
		mTitle2 = (TextView) findViewById(R.id.two_text_text2);
		mTitle2.setTextColor(Color.BLACK);
		mTitle2.setTypeface(Typeface.DEFAULT);
	}

	public void setText1(CharSequence text) 
	{
		mTitle1.setText(text);
	}

	public void setText2(CharSequence text) 
	{
		mTitle2.setText(text);
	}
}
