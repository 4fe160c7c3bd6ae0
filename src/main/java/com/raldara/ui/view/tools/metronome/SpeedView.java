/*
 * Metronome speed control built in code. The -1 and +1 buttons, the seek bar and the tap button
 * all go through changeSpeed. changeSpeed clamps the value to 30..250, shows it in the text and
 * the bar, and tells the controller only when the value really changed. setParams shows a speed
 * without telling the controller, and until it is called no controller is reached.
 */
package com.raldara.ui.view.tools.metronome;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldara.model.guitartools.metronome.IMetronomeController;
import com.raldara.tabs.R;

/**
 * View for setting the metronome speed (beats per minute): -1 and +1 buttons, a seek bar and a tap
 * button that plays the drum and takes the speed from the time between taps.
 */
public class SpeedView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final int MIN_SPEED = 30;
    /**
     * The seek bar runs 0..220, and its progress is the speed minus MIN_SPEED.
     */
    public static final int MAX_SPEED = 250;
    /** Taps further apart than this start a new measurement. */
    private static final long TAP_RESET_MSEC = 2000;

    private final TextView mSpeedText;
    private final SeekBar mSeekBar;
    private IMetronomeController mController;
    private int mSpeed;
    /**
     * Time of the previous tap on the uptime clock; 0 before the first tap.
     */
    private long mLastTapTime;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        final LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(createButton(context, R.id.met_speed_minus, "\u22121"));
        mSpeedText = new TextView(context);
        mSpeedText.setId(R.id.met_speed_text);
        mSpeedText.setGravity(Gravity.CENTER);
        // The dimension comes in pixels and setTextSize takes sp, so it is divided by the scaled
        // density.
        mSpeedText.setTextSize(getResources().getDimension(R.dimen.text_size_large) / getResources().getDisplayMetrics().scaledDensity);
        row.addView(mSpeedText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(createButton(context, R.id.met_speed_plus, "+1"));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSeekBar = new SeekBar(context);
        mSeekBar.setId(R.id.met_speed_seekbar);
        mSeekBar.setMax(MAX_SPEED - MIN_SPEED);
        mSeekBar.setOnSeekBarChangeListener(this);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final Button tap = createButton(context, R.id.met_speed_tap, context.getString(R.string.met_tap));
        addView(tap, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private Button createButton(Context context, int id, String text) {
        final Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    public void setParams(IMetronomeController controller, int speed) {
        mController = controller;
        showSpeed(speed);
    }

    public int getSpeed() {
        return mSpeed;
    }

    private void showSpeed(int speed) {
        // Clamps the speed: 300 shows 250 and 10 shows 30.
        mSpeed = Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed));
        mSpeedText.setText(getContext().getString(R.string.met_bpm, mSpeed));
        // Setting the bar here calls onProgressChanged with fromUser false, which is ignored, so
        // changeSpeed is not entered again.
        mSeekBar.setProgress(mSpeed - MIN_SPEED);
    }

    private void changeSpeed(int speed) {
        final int old = mSpeed;
        showSpeed(speed);
        if (mSpeed != old && mController != null) {
            mController.onSpeedChanged(mSpeed);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.met_speed_minus) {
            changeSpeed(mSpeed - 1);
        } else if (id == R.id.met_speed_plus) {
            changeSpeed(mSpeed + 1);
        } else if (id == R.id.met_speed_tap) {
            if (mController != null) {
                // The drum plays on every tap, even when the speed does not change.
                mController.playDrumTic();
            }
            final long now = SystemClock.uptimeMillis();
            final long interval = now - mLastTapTime;
            mLastTapTime = now;
            if (interval > 0 && interval < TAP_RESET_MSEC) {
                // The speed is one minute divided by the interval: taps 500 ms apart give 120, and
                // 100 ms gives 600, clamped to 250. Intervals of 2 s or more only restart the
                // measurement.
                changeSpeed((int) Math.round(60000.0 / interval));
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress 90 means 120 beats per minute.
            changeSpeed(MIN_SPEED + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
