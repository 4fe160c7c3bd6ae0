/*
 * Calibration panel for the microphone: a toggle starts and stops the controller's analyzer, a
 * seek bar sets the detection threshold, and a progress bar shows input intensity pushed in by the
 * caller. setController must be called before the toggle is pressed or the seek bar is released.
 */
package com.raldara.ui.view.tools.tuner;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.raldara.model.tuner.chromatic.microphone.IMicrophoneCalibratingController;
import com.raldara.tabs.R;

public final class MicrophoneCalibratingView extends FrameLayout implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private final ToggleButton mButtonStart;
    private final SeekBar mThresholdBar;
    private final ProgressBar mIntensityBar;
    private IMicrophoneCalibratingController mController;

    public MicrophoneCalibratingView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.cht_microphone_view, this);
        mButtonStart = (ToggleButton) findViewById(R.id.cht_microphone_start_button);
        mThresholdBar = (SeekBar) findViewById(R.id.cht_microphone_treshold_bar);
        mIntensityBar = (ProgressBar) findViewById(R.id.cht_microphone_intensity_bar);

        mThresholdBar.setOnSeekBarChangeListener(this);
        mButtonStart.setOnCheckedChangeListener(this);
        // Starts unchecked, so no analyzer is running when the panel first shows.
        mButtonStart.setChecked(false);
    }

    public void setController(IMicrophoneCalibratingController controller) {
        this.mController = controller;
    }

    public void setIntensityBarValue(final int value) {
        mIntensityBar.setProgress(value);
    }

    public int getThresholdBarValue() {
        return mThresholdBar.getProgress();
    }

    public void setThresholdBarValue(final int value) {
        mThresholdBar.setProgress(value);
    }

    /**
     * Unchecking a checked toggle fires onCheckedChanged, so this also stops a running analyzer
     * before the threshold and intensity are reset.
     */
    public void refreshView(final int threshold) {
        mButtonStart.setChecked(false);
        setThresholdBarValue(threshold);
        setIntensityBarValue(0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only when the event comes from the start toggle.
        if (buttonView.getId() == mButtonStart.getId()) {
            if (isChecked) {
                mController.startAnalyzer();
            } else {
                mController.stopAnalyzer();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // do nothing
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    /**
     * The threshold is reported once, when the drag ends, so intermediate values and calls to
     * setThresholdBarValue never reach the controller.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mController.onThresholdChanged(this, seekBar.getProgress());
    }

}
