/*
 * Converts a SpeedSeekBar position into a speed with one decimal and passes it to a
 * SpeedPanelViewListener, both during a drag and after release. On release, the bar may first snap
 * to a nearby dash. The range and start position live in protected fields, which setParams assigns
 * before initSeekBar reads them.
 */
package com.raldara.ui.view.tabpro.speed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.raldara.tabs.R;

public class SpeedPanelViewOld extends FrameLayout implements SpeedSeekBar.OnSeekBarChangeListener {

    protected int DEFAULT_PROGRESS = 100;
    protected float SPEED_MIN = 0.2f;
    protected float SPEED_MAX = 1.5f;
    
    protected int mSeekBarMax, mDashCount;

    protected SpeedSeekBar mSeekBar;

    protected SpeedPanelViewListener mListener;
    
    public SpeedPanelViewOld(Context context) {
        this(context, null);
    }

    public SpeedPanelViewOld(Context context, AttributeSet attrs) {
	
	super(context, attrs);
	// setParams must run first because initSeekBar applies DEFAULT_PROGRESS.
	setParams();
	initSeekBar();
    }
    
    protected void setParams() {
	DEFAULT_PROGRESS = 100;
	SPEED_MIN = 0.2f;
	SPEED_MAX = 1.5f;
    }
    
    protected void initSeekBar() {
	LayoutInflater.from(getContext()).inflate(R.layout.speed_panel_view_raw, this);
        mSeekBar = (SpeedSeekBar) findViewById(R.id.speed_seekbar);
        mSeekBar.setProgress(DEFAULT_PROGRESS);
        mSeekBar.setOnSeekBarChangeListener(this);
        
        mDashCount = mSeekBar.getDashCount();
        mSeekBarMax = mSeekBar.getMax();
    }

    protected float convertProgress(int progress) {
	    float tmpValue;
	    // Below the first dash, speed rises linearly from SPEED_MIN to SPEED_MAX / (mDashCount -
	    // 1). Past it, speed is SPEED_MAX times the fraction of the bar. mDashCount must exceed 1.
	    // With a max of 100 and 6 dashes, the split falls at 20, and progress 60 gives round(1.5 *
	    // 0.6 * 10) = 9.
	    if (progress < mSeekBarMax/(mDashCount - 1)) {
	        float tmpMax = SPEED_MAX/(mDashCount - 1);
	        int tmpProgress = progress * (mDashCount - 1);
	        tmpValue = Math.round(10f * (SPEED_MIN + (tmpMax-SPEED_MIN) * tmpProgress / mSeekBarMax) );
	    } else {
	        tmpValue = Math.round(SPEED_MAX * progress / mSeekBarMax * 10f);
	    }
	
	    // tmpValue counts tenths, so 9 becomes 0 + 9 / 10 = 0.9.
	    float speedValue = (int)(tmpValue / 10f) + (int)(tmpValue % 10f)/10f;
	    return speedValue;
    }
    
    public SpeedSeekBar getSpeedSeekbBar() {
	return mSeekBar;
    }

    public void setListener(SpeedPanelViewListener listener) {
	mListener = listener;
    }
    
    @Override
    public void onProgressChanged(SpeedSeekBar seekBar, int progress,
        boolean fromUser) {
        float speedValue = convertProgress(seekBar.getProgress());
        mListener.onSpeedProgressChanged(this, speedValue);
    }

    @Override
    public void onStartTrackingTouch(SpeedSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SpeedSeekBar seekBar) {
    	// Snapping happens before the progress is read, so the final speed matches the settled
    	// position.
    	if(mSeekBar.isNearDash()) {
    	    mSeekBar.moveToNearDash();
    	}
	    float speedValue = convertProgress(seekBar.getProgress());
	    mListener.onSpeedFinalChange(this, speedValue);
    }

    public interface SpeedPanelViewListener {
        void onSpeedProgressChanged(SpeedPanelViewOld view, float newSpeed);
        void onSpeedFinalChange(SpeedPanelViewOld view, float speed);
    }

}
