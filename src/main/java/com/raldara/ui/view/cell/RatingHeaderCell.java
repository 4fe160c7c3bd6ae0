/*
 * A collapsible header row with two looks. When checked it shows a rating image, a plain title and
 * the expand_off arrow. When unchecked it hides the image, bolds the title and shows the expand_on
 * arrow. Both arrow drawables are loaded once in the constructor and swapped in setChecked.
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

public class RatingHeaderCell extends FrameLayout implements Checkable {

	protected final Context mContext;

	final protected TextView mHeaderTitle;
	final protected ImageView mHeaderArrow;

	final protected ImageView mRatingImageView;
	
	final protected Drawable mArrowDown;
	final protected Drawable mArrowUp;

	protected boolean mChecked;

	
	public RatingHeaderCell(Context context) 
    {
    	super(context);
        mContext = context;
        
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.tpu_rating_header_cell, this);
    	
        mHeaderTitle = (TextView)findViewById(R.id.simple_filter_header_title);
        mHeaderArrow = (ImageView)findViewById(R.id.simple_filter_header_arrow);
        mRatingImageView = (ImageView) findViewById(R.id.rating_item_image);
        
        mArrowDown = mContext.getResources().getDrawable(R.drawable.expand_off);
        mArrowUp = mContext.getResources().getDrawable(R.drawable.expand_on);
        
        mChecked = false;
        
        // Draws the unchecked look at once: rating image hidden, title bold, mArrowUp shown.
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

		// INVISIBLE rather than GONE keeps the image's space reserved in the layout while it is
		// hidden.
		mRatingImageView.setVisibility(mChecked == true ? View.VISIBLE : View.INVISIBLE);

		mHeaderArrow.setImageDrawable(mChecked == false ? mArrowUp : mArrowDown);
		
		if( mChecked == false )
		{
			// A null typeface with a style makes TextView use the default family in that style, so
			// any custom font on the title is replaced here.
			mHeaderTitle.setTypeface(null, Typeface.BOLD);
		}
		else
		{
			mHeaderTitle.setTypeface(null, Typeface.NORMAL);
		}
	}

	public void toggle() 
	{
		setChecked(!mChecked);
	}

	public void setTextForHeader(CharSequence text) 
	{
		mHeaderTitle.setText(text);
	}

	/**
	 * Leaves the image view empty until setRatingResource is called again.
	 */
	public void clearRatingResource() 
	{
		mRatingImageView.setImageDrawable(null);
	}
    
	public void setRatingResource(int resID) 
	{
		mRatingImageView.setImageResource(resID);
	}
	

}
