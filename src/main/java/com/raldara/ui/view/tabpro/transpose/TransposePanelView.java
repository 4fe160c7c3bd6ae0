/*
 * Lets the user pick a transpose amount from -6 to 6 on a SeekBar, marking the chosen number in a
 * row of 13 labels. Labels outside the range given to updateTrack get unsupportedColor. Every move
 * goes to the listener, but a final change, with its delta from the previous final value, is sent
 * only when the released position differs. A value outside the range also raises an alert dialog.
 */
package com.raldara.ui.view.tabpro.transpose;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldara.tabs.R;

import java.util.HashMap;
import java.util.Map;

public class TransposePanelView extends FrameLayout implements
	SeekBar.OnSeekBarChangeListener {

    /**
     * SeekBar progress at the last release; progress 6 means no transpose.
     */
    private int mCurrentProgress = 6;
    /**
     * Transpose value sent with the last final change, used for the delta and by updateTrack.
     */
    private int lastTranspose = 0;
    /**
     * Supported transpose range; labels outside it are coloured unsupportedColor.
     */
    private int min = -6, max = 6;
    private TransposePanelListener mListener;
    private int currentColor,unsupportedColor,availableColor;
    private SeekBar mSeekBar;
    private Map<Integer, TextView> numbersMap;
    private LinearLayout numbersContainer;

    public TransposePanelView(Context context) {
	this(context, null);
    }

    @SuppressWarnings("deprecation")
    public TransposePanelView(Context context, AttributeSet attrs) {
	super(context, attrs);
	LayoutInflater.from(getContext()).inflate(R.layout.transpose_panel_view,
		this);
	availableColor = Color.WHITE;
	currentColor = context.getResources().getColor(R.color.main_accent_color);
	unsupportedColor = context.getResources().getColor(R.color.main_red_dark_color);
	numbersContainer = (LinearLayout) findViewById(R.id.numbersContainer);
	numbersMap = new HashMap<Integer, TextView>();
	int j = 0;
	// Child i of numbersContainer becomes label i - 6, so the layout needs 13 children ordered
	// from -6 to 6.
	for(int i = 0;i<=12;i++){
	    j = i - 6;
	    numbersMap.put(j,(TextView) numbersContainer.getChildAt(i));
	    if(j==0)((TextView) numbersContainer.getChildAt(i)).setTextColor(currentColor);
	}
	mSeekBar = (SeekBar) findViewById(R.id.speed_seekbar);
	mSeekBar.setProgress(mCurrentProgress);
	mSeekBar.setProgressDrawable(getResources().getDrawable(
		R.drawable.speed_progres_drawable));
	mSeekBar.setOnSeekBarChangeListener(this);
	
	this.setOnTouchListener(new OnTouchListener() {
	    
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        // Consume touches so they don't pass through to views behind the panel
	        return true;
	    }
	});
    }
    
    public void setSecs(int secs){
	// Converts seconds to progress by truncating secs * 11.11, so 3 gives 33. The change runs
	// onProgressChanged but leaves mCurrentProgress and lastTranspose as they were.
	mSeekBar.setProgress((int) (secs*11.11f));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
	    boolean fromUser) {
	int transpose = progress - 6;
	mListener.onTransposeProgressChanged(this, transpose);
	// Recolouring runs on every move, so the labels follow the thumb before release.
	for(Integer position:numbersMap.keySet()){
	    if(position >= min && position <= max){
		numbersMap.get(position).setTextColor(position==transpose? currentColor:availableColor);
	    }else{
		numbersMap.get(position).setTextColor(unsupportedColor);
	    }
	}
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
	int lastProgress = mCurrentProgress;
	mCurrentProgress = seekBar.getProgress();
	// Releasing on the same position sends nothing.
	if (lastProgress != mCurrentProgress) {
	    int transposeValue = mCurrentProgress-6;
	    if(!(transposeValue >= min && transposeValue <= max)){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Transpose");
		builder.setMessage("this part can be correctly displayed only when transposing from "+min+" to "+max+". For correct playing, you should change the guitar tuning!");
		builder.create().show();
	    }
	    // The delta is taken from the previous final value: going from 2 to progress 3 (transpose
	    // -3) gives -5.
	    int delta = transposeValue - lastTranspose;
	    lastTranspose = transposeValue;
	    mListener.onTransposeFinalChange(this, transposeValue, delta);
	}
    }
    
    /**
     * The parameters replace the range fields. Labels are recoloured around lastTranspose, and a
     * dialog warns when that value now falls outside the range.
     */
    public void updateTrack(int min,int max){
	this.min = min;
	this.max = max;
	for(Integer position:numbersMap.keySet()){
	    if(position >= min && position <= max){
		numbersMap.get(position).setTextColor(position==lastTranspose? currentColor:availableColor);
	    }else{
		numbersMap.get(position).setTextColor(unsupportedColor);
	    }
	}
	if(!(lastTranspose >= min && lastTranspose <= max)){
	    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	    builder.setTitle("Transpose");
	    builder.setMessage("this part can be correctly displayed only when transposing from "+min+" to "+max+". For correct playing, you should change the guitar tuning!");
	    builder.create().show();
	}
	
    }

    public void setListener(TransposePanelListener listener) {
	mListener = listener;
    }

    public interface TransposePanelListener {

	void onTransposeProgressChanged(TransposePanelView view,
		int transpose);

	void onTransposeFinalChange(TransposePanelView view,
		int transpose, int delta);
    }
}
