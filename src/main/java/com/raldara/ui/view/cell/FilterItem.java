/*
 * A list row showing a title, a detail line and a selection mark. Its checked state lives in
 * mChecked and is mirrored onto both a checkbox and a radio button. Both constructors inflate the
 * layout, find the children, make the two buttons inert to touch and focus, and then call
 * setChecked(false) to draw the starting state. singleChoice is fixed at construction and decides,
 * on each setChecked call, which of the two buttons is shown.
 */
package com.raldara.ui.view.cell;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldara.tabs.R;

public class FilterItem extends FrameLayout implements Checkable {

    final protected Context mContext;
    final protected TextView mTitleView;
    final protected TextView mDetailedTitleView;
    final protected CheckBox mCheckboxView;
    final protected RadioButton mRadioView;
    
    protected boolean mChecked;
    
    /**
     * When true the row shows the radio button, otherwise the checkbox. There is no setter, so the
     * constructor used settles it.
     */
    private boolean singleChoice = false;
    
    public FilterItem(Context context)
    {
    	super(context);
        mContext = context;
        singleChoice = false;
        
        LayoutInflater inflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the layout with this view as its root, so the findViewById lookups below can
		// reach its children; those lookups must run after this call.
		inflate.inflate(R.layout.tpu_filter_item, this);
		
		mChecked = false;
        
        mTitleView = (TextView)findViewById(R.id.simple_filter_child_title);
        mDetailedTitleView = (TextView)findViewById(R.id.simple_filter_child_detailed_title);
        mCheckboxView = (CheckBox)findViewById(R.id.filter_item_checkbox);
        mRadioView = (RadioButton)findViewById(R.id.filter_item_radio);
        
        // disable events on checkbox/radio buttons
        mCheckboxView.setOnTouchListener(new OnTouchListener() {
		    // Returning false consumes nothing. What stops the button from toggling itself is the
		    // non-clickable, non-focusable setup below, so its checked state changes only through
		    // setChecked.
		    @Override public boolean onTouch(View v, MotionEvent event) {
		        return false;
		    } 
		});
		
        mCheckboxView.setFocusable(false);
        mCheckboxView.setFocusableInTouchMode(false);
        mCheckboxView.setClickable(false);
        
        mRadioView.setOnTouchListener(new OnTouchListener() {
		    @Override public boolean onTouch(View v, MotionEvent event) {
		        return false;
		    } 
		});
		
		mRadioView.setFocusable(false);
		mRadioView.setFocusableInTouchMode(false);
		mRadioView.setClickable(false);
        
        // mChecked is already false here, but this call is what pushes that state to both buttons
        // and applies the singleChoice visibility.
        setChecked(false);
    }
    
    /**
     * aSingleChoice true shows the radio button instead of the checkbox; the rest of the setup
     * matches the one-argument constructor.
     */
    public FilterItem(Context context, boolean aSingleChoice)
    {
    	super(context);
        mContext = context;
        this.singleChoice = aSingleChoice;
        
        LayoutInflater inflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.tpu_filter_item, this);
		
		mChecked = false;
        
        mTitleView = (TextView)findViewById(R.id.simple_filter_child_title);
        mDetailedTitleView = (TextView)findViewById(R.id.simple_filter_child_detailed_title);
        mCheckboxView = (CheckBox)findViewById(R.id.filter_item_checkbox);
        mRadioView = (RadioButton)findViewById(R.id.filter_item_radio);
        
        // disable events on checkbox/radio buttons
        mCheckboxView.setOnTouchListener(new OnTouchListener() {
		    @Override public boolean onTouch(View v, MotionEvent event) {
		        return false;
		    } 
		});
		
        mCheckboxView.setFocusable(false);
        mCheckboxView.setFocusableInTouchMode(false);
        mCheckboxView.setClickable(false);
        
        mRadioView.setOnTouchListener(new OnTouchListener() {
		    @Override public boolean onTouch(View v, MotionEvent event) {
		        return false;
		    } 
		});
		
		mRadioView.setFocusable(false);
		mRadioView.setFocusableInTouchMode(false);
		mRadioView.setClickable(false);
        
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
        
        // Both buttons get the state, the hidden one too, so they never disagree. For example,
        // setChecked(true) with singleChoice true checks both but shows only the radio button.
        mCheckboxView.setChecked(mChecked);
        mRadioView.setChecked(mChecked);
        
        if( singleChoice ) 
        {
        	mCheckboxView.setVisibility(View.GONE);
        	mRadioView.setVisibility(View.VISIBLE);
        }
        else
        {
        	mCheckboxView.setVisibility(View.VISIBLE);
        	mRadioView.setVisibility(View.GONE);
        }
    }

    public void toggle() 
    {
        // Flips the state through setChecked so the buttons are redrawn; two calls return the row
        // to where it started.
        setChecked(!mChecked);
    }
    
    public void setText(CharSequence text)
    {
    	mTitleView.setText(text);
    }
    
    public void setDetailedText(CharSequence text)
    {
        mDetailedTitleView.setText(text);
    }
    
    public void setTypeface(Typeface font)
    {
    	mTitleView.setTypeface(font);
        mDetailedTitleView.setTypeface(font);
    }
    
}
