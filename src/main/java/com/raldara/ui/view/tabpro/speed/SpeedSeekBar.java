/*
 * Seek bar that can snap to the nearest of six evenly spaced dashes and reports changes with
 * itself as the source. The dash spacing follows getMax, so max must be set before the dash checks
 * mean anything. Callers can ask isNearDash before moving with moveToNearDash.
 */
package com.raldara.ui.view.tabpro.speed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar with evenly spaced dashes, from 0 to max, that a released thumb snaps to when it
 * ends near one.
 */
public class SpeedSeekBar extends SeekBar {

    private static final int DASH_COUNT = 6;
    /**
     * How near a dash counts, as a part of the distance between two dashes.
     */
    private static final float NEAR_PART = 0.2f;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SpeedSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SpeedSeekBar seekBar);

        void onStopTrackingTouch(SpeedSeekBar seekBar);
    }

    public SpeedSeekBar(Context context) {
        super(context);
    }

    public SpeedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // The wrapper hands listeners this SpeedSeekBar instead of the plain SeekBar; null removes
        // the listener.
        super.setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SpeedSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(SpeedSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(SpeedSeekBar.this);
            }
        });
    }

    public int getDashCount() {
        return DASH_COUNT;
    }

    private float getDashStep() {
        // With max 100 the step is 20, which puts dashes at 0, 20, 40, 60, 80 and 100.
        return getMax() / (float) (DASH_COUNT - 1);
    }

    private int getNearDashProgress() {
        // The inner round picks the dash index and the outer one turns its position into a whole
        // progress: progress 47 with step 20 gives index 2 and so 40.
        return Math.round(Math.round(getProgress() / getDashStep()) * getDashStep());
    }

    public boolean isNearDash() {
        // Near means within a fifth of a step: with step 20, progress 43 is near 40 and progress
        // 47 is not.
        return Math.abs(getProgress() - getNearDashProgress()) <= getDashStep() * NEAR_PART;
    }

    public void moveToNearDash() {
        setProgress(getNearDashProgress());
    }
}
