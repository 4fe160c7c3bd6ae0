/*
 * An audio player control bar with play, pause and stop buttons, a time label and a position seek
 * bar. Button taps and user seeks are forwarded to an optional PlayerController, which does the
 * playback; the view itself only swaps the play and pause buttons. The owner drives the display
 * through setDuration, setPosition, setTimeText and setPlaying. The seek bar's max and progress
 * hold the duration and position in whatever unit the owner uses.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldara.model.tab.text.player.AudioFileInfo;
import com.raldara.tabs.R;

public final class PlayerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final SeekBar mPositionSeekBar;
    private final ImageButton mPlayButton;
    private final ImageButton mPauseButton;
    private final TextView mTimeTextView;
    private final ImageButton mStopButton;
    private PlayerController mPlayerController;

    public interface PlayerController {

        void onPlayClick(final PlayerView playerView);

        void onPauseClick(final PlayerView playerView);

        void onStopClick(final PlayerView playerView);

        void onPlayerPositionChanged(final PlayerView playerView, final int position);

        void onAudioFileInfoChosen(final PlayerView playerView, final AudioFileInfo audioFileInfo);
    }

    public PlayerView(final Context context) {
        this(context, null);
    }

    public PlayerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.tab_text_play_music, this);
        mTimeTextView = (TextView) findViewById(R.id.tab_text_player_time_text);
        mPlayButton = (ImageButton) findViewById(R.id.tab_text_player_play_button);
        mPlayButton.setOnClickListener(this);
        mPauseButton = (ImageButton) findViewById(R.id.tab_text_player_pause_button);
        mPauseButton.setOnClickListener(this);
        mStopButton = (ImageButton) findViewById(R.id.tab_text_player_stop_button);
        mStopButton.setOnClickListener(this);
        mPositionSeekBar = (SeekBar) findViewById(R.id.tab_text_player_seekbar);
        mPositionSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Duration and position are read back from the seek bar, so they reflect its max and its
     * progress.
     */
    public int getDuration() {
        return mPositionSeekBar.getMax();
    }

    public void setDuration(final int duration) {
        mPositionSeekBar.setMax(duration);
    }

    public int getPosition() {
        return mPositionSeekBar.getProgress();
    }

    /**
     * The value is narrowed to int, and the seek bar clamps the progress to the range 0 to max.
     */
    public void setPosition(final long position) {
        mPositionSeekBar.setProgress((int)position);
    }

    public void setPlaying(final boolean isPlaying) {
        // Exactly one of play and pause is shown; GONE lets the visible button take the other's
        // place.
        mPlayButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        mPauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    public void setPositionSeekBarEnabled(final boolean enabled) {
        mPositionSeekBar.setEnabled(enabled);
    }

    public void setTimeText(final String time) {
        mTimeTextView.setText(time);
    }

    public void setPlayerController(final PlayerController playerController) {
        mPlayerController = playerController;
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == mStopButton.getId()) {
            handleOnStopClick();
        } else if (id == mPlayButton.getId()) {
            handleOnPlayClick();
        } else if (id == mPauseButton.getId()) {
            handleOnPauseClick();
        }
    }

    /**
     * The controller is told first, then the buttons switch to the stopped look, even when no
     * controller is set.
     */
    private void handleOnStopClick() {
        if (mPlayerController != null) {
            mPlayerController.onStopClick(this);
        }
        setPlaying(false);
    }

    /**
     * Switches to the pause button at once, without waiting for playback to start.
     */
    private void handleOnPlayClick() {
        if (mPlayerController != null) {
            mPlayerController.onPlayClick(this);
        }
        setPlaying(true);
    }

    private void handleOnPauseClick() {
        if (mPlayerController != null) {
            mPlayerController.onPauseClick(this);
        }
        setPlaying(false);
    }

    /**
     * Passes a chosen audio file on to the controller; nothing happens when no controller is set.
     */
    public void onAudioFileInfoChosen(final AudioFileInfo audioFileInfo) {
        if (mPlayerController != null) {
            mPlayerController.onAudioFileInfoChosen(this, audioFileInfo);
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only user drags are forwarded, so setPosition calls made during playback do not come
        // back as seeks.
        if (fromUser) {
            if (mPlayerController != null) {
                mPlayerController.onPlayerPositionChanged(this, progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

    }
}
