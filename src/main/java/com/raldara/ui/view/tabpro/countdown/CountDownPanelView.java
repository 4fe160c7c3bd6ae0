/*
 * Lets the user pick a whole number of seconds with a seek bar inflated from a layout, at about
 * 11.11 progress units per second. Each progress step is rounded to whole seconds and reported
 * through onSpeedProgressChanged. On release, the bar snaps to that second's exact position and
 * onSpeedFinalChange reports the final value.
 */
package com.raldara.ui.view.tabpro.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.raldara.tabs.R;

public class CountDownPanelView extends FrameLayout implements SeekBar.OnSeekBarChangeListener
{
    public interface SpeedPanelViewListener
    {
        void onSpeedProgressChanged(CountDownPanelView speedPanelView, double secs);
        void onSpeedFinalChange(CountDownPanelView speedPanelView, double secs);
    }

    private SpeedPanelViewListener mListener;
    private SeekBar mSeekBar;
    /**
     * Last reported value in whole seconds, kept so the release handler can snap to it.
     */
    private double mCurrentProgress;

    public CountDownPanelView(Context context)
    {
        this(context, null);
    }

    public CountDownPanelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.countdown_panel_view, this);

        mSeekBar = (SeekBar) findViewById(R.id.speed_seekbar);
        // The start position is set before the listener is attached, so it raises no callback; 62
        // corresponds to 6 seconds (62 / 11.11 ≈ 5.58, rounded).
        mSeekBar.setProgress(62);
        mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.speed_progres_drawable));
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setSecs(int secs){
        // Truncates to progress units, so 6 s gives 66 and 9 s gives 99; a change fires
        // onProgressChanged, which needs a listener to be set first.
        mSeekBar.setProgress((int)(secs*11.11f));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Rounds back to whole seconds (66 / 11.11 ≈ 5.94 → 6), so values from setSecs come back
        // unchanged; the listener is called without a null check.
        mCurrentProgress  = Math.round(progress/11.11f) ;
        mListener.onSpeedProgressChanged(this, mCurrentProgress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Snap the seek bar to the whole-second position
        mSeekBar.setProgress((int)(mCurrentProgress*11.11f));
        mListener.onSpeedFinalChange(this, mCurrentProgress);
    }

    public void setListener(SpeedPanelViewListener listener)
    {
        mListener = listener;
    }
}
