/*
 * Maps a SeekBar position to a playback speed from 0.1 to 1.5 and reports it to a
 * SpeedPanelViewListener, first while it moves and again once it settles. Drags arrive through the
 * SeekBar callbacks, while speedUp and speedDown step the bar by 10 and send the same pair of
 * events, so a listener must be set before either path runs.
 */
package com.raldara.ui.view.tabpro.speed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

public class SpeedPanelView extends FrameLayout implements
	SeekBar.OnSeekBarChangeListener {

    private SeekBar mSeekBar;

    private SpeedPanelViewListener mListener;

    private double mCurrentProgress;

    /**
     * Progress units per tenth of speed: the bar's max is split into 14 steps, so progress 0 maps
     * to 0.1 and the max maps to (14 + 1) / 10 = 1.5.
     */
    private float mScale;

    public SpeedPanelView(Context context) {
	this(context, null);
    }

    public SpeedPanelView(Context context, AttributeSet attrs) {
	super(context, attrs);
	LayoutInflater.from(getContext()).inflate(R.layout.speed_panel_view,
		this);
	mSeekBar = (SeekBar) findViewById(R.id.speed_seekbar);
	mScale = (float) mSeekBar.getMax() / (float) 14.0;
	mSeekBar.setProgress(62);
	mSeekBar.setProgressDrawable(getResources().getDrawable(
		R.drawable.speed_progres_drawable));
	mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
	    boolean fromUser) {
	// Speed is (progress / mScale + 1) / 10, passed to AppUtils.round with 1. With a max of 100,
	// mScale is about 7.14, and progress 50 gives (7.0 + 1) / 10 = 0.8.
	mCurrentProgress = AppUtils.round((progress / mScale + 1.0F) / 10.0F, 1);
	mListener.onSpeedProgressChanged(this, mCurrentProgress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
	// At either end of the range, the bar is set to 100 or 0 before the final value is reported.
	if (mCurrentProgress == 1.5)
	    mSeekBar.setProgress(100);
	if (mCurrentProgress == 0.1)
	    mSeekBar.setProgress(0);
	mListener.onSpeedFinalChange(this, mCurrentProgress);
    }
    
    public void speedUp() {
	mSeekBar.incrementProgressBy(10);
	mCurrentProgress = AppUtils.round((mSeekBar.getProgress() / mScale + 1.0F) / 10.0F, 1);
	mListener.onSpeedProgressChanged(this, mCurrentProgress);
	if (mCurrentProgress == 1.5)
	    mSeekBar.setProgress(100);
	if (mCurrentProgress == 0.1)
	    mSeekBar.setProgress(0);
	mListener.onSpeedFinalChange(this, mCurrentProgress);
    }
    
    public void speedDown() {
	mSeekBar.incrementProgressBy(-10);
	mCurrentProgress = AppUtils.round((mSeekBar.getProgress() / mScale + 1.0F) / 10.0F, 1);
	mListener.onSpeedProgressChanged(this, mCurrentProgress);
	if (mCurrentProgress == 1.5)
	    mSeekBar.setProgress(100);
	if (mCurrentProgress == 0.1)
	    mSeekBar.setProgress(0);
	mListener.onSpeedFinalChange(this, mCurrentProgress);
    }
    
    private void setSpeedValue(double speed){
	// Reverses the mapping in onProgressChanged: speed 0.8 with mScale 7.14 gives round(7.0 *
	// 7.14) = 50.
	int offset = (int) Math.round((10.0 * speed - 1.0) * mScale);
	mSeekBar.setProgress(offset);
    }

    public void setListener(SpeedPanelViewListener listener) {
	mListener = listener;
    }

    public interface SpeedPanelViewListener {

	void onSpeedProgressChanged(SpeedPanelView view, double newSpeed);

	void onSpeedFinalChange(SpeedPanelView view, double speed);
    }
}
