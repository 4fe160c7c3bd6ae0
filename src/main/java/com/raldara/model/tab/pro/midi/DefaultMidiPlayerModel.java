/*
 * Plays a generated MIDI file through Android's MediaPlayer; MidiPlayerWrapper picks this model
 * when BassMidiPlayerModel is not available. prepare creates the MediaPlayer and registers this
 * object for completion and prepared events, so it must run before any other call here.
 * setSongContent resets the player and prepares the given file synchronously. Tempo, volume and
 * solo/mute changes record whether playback was running, pause, then call generateMidi; onPrepared
 * then seeks to the saved position and resumes.
 */
package com.raldara.model.tab.pro.midi;

import android.content.Context;
import android.media.MediaPlayer;

import com.raldara.entity.entities.ProTab;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.loader.TGSongPreparatorManager;
import com.raldara.rest.parser.CommandErrorInfo;

import java.io.FileInputStream;
import java.io.IOException;

public final class DefaultMidiPlayerModel extends AbsMidiPlayerModel
                                          implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Message thrown by setSoundFontName, because areSoundFontsSupported reports false for this
     * model.
     */
    private static final String SOUND_FONTS_NOT_SUPPORTED_MESSAGE = "default midi player model doesn't support sound fonts";

    private MediaPlayer mMediaPlayer;
    private TGSongPreparatorManager.TGSongPreparatorManagerListener mPreparatorListener;

    /**
     * Set by the change handlers when playback was running before they paused; onPrepared reads it
     * and clears it.
     */
    private boolean mResumePlayback = false;
    /**
     * Position captured by pause, rescaled by setTempoPercent and restored in onPrepared.
     */
    private double mCurrentPositionInMillis = 0;

    public DefaultMidiPlayerModel(IMidiPlayer.MidiCallback synchronizer) {
        super(synchronizer);
    }

    @Override
    public void prepare(Context context, TGSongPreparatorManager.TGSongPreparatorManagerListener preparatorListener) {
        super.prepare(context, preparatorListener);
        mPreparatorListener = preparatorListener;

        // Until this runs mMediaPlayer is null, and after release it is null again, so prepare
        // must be called before any playback or song method.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
    }

    public synchronized void play() {
        mMediaPlayer.start();
        super.play();
    }

    public synchronized void pause() {
        super.pause();
        // The position is captured only while sound is playing, so pausing an already paused
        // player keeps the position saved earlier.
        if (mMediaPlayer.isPlaying()) {
            mCurrentPositionInMillis = getPositionInMS();
            mMediaPlayer.pause();
        }
    }

    public void release() {
        super.release();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }


    public synchronized void setSongContent(Context context, ProTab proTab, String midiFilePath, SongInfo songInfo, int trackIndex) {
        super.setSongContent(context, proTab, midiFilePath, songInfo, trackIndex);

        // reset returns a player that already had a source to the idle state, which setDataSource
        // requires.
        mMediaPlayer.reset();

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(midiFilePath);
            // The source is given as a file descriptor, and the stream is closed in finally only
            // after the synchronous prepare has finished.
            mMediaPlayer.setDataSource(fis.getFD());

            mMediaPlayer.prepare();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // The player stays unprepared, so this is reported as a failed MIDI preparation.
            mPreparatorListener.onMidiPreparationError(mMidiPreparator, new CommandErrorInfo(3, "", e));
        } finally {
            // Errors on close are ignored, since the player has already read what it needs or has
            // reported an error.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean areSoundFontsSupported() {
        return false;
    }

    @Override
    public void setSoundFontName(String soundFontFileName) {
        throw new UnsupportedOperationException(SOUND_FONTS_NOT_SUPPORTED_MESSAGE);
    }

    public double getLengthInMS() {
        return mMediaPlayer.getDuration();
    }

    public synchronized double getPositionInMS() {
        return mMediaPlayer.getCurrentPosition();
    }

    public synchronized void setPositionInMS(double positionInMS) {
        // seekTo takes whole milliseconds, so any fractional part of the position is truncated.
        mMediaPlayer.seekTo((int) positionInMS);
    }

    /**
     * The synchronizer always gets an unscaled factor of 1.0; the tempo scale goes only to the
     * generator.
     */
    public synchronized float getTempoScaleForSynchronizer() {
        return 1.0f;
    }
    public synchronized float getTempoScaleForGenerator() {
        return mTempoScale;
    }

    @Override
    public synchronized void setTempoPercent(int tempoPercent) {
        // The running state is recorded before pause, so onPrepared knows whether to resume after
        // the file is rebuilt.
        mResumePlayback = isPlaying();
        pause();

        // The saved position is multiplied by the tempo percent before the base call and divided
        // by the field's value after it. With 100 before and 50 after, a saved 10000 ms becomes
        // 20000 ms.
        mCurrentPositionInMillis *= mTempoPercent;
        super.setTempoPercent(tempoPercent);
        mCurrentPositionInMillis /= mTempoPercent;

        // generateMidi is called after the flag and position are set, so onPrepared can resume
        // playback where it stopped.
        generateMidi();
    }

    @Override
    public void setTrackVolume(int trackIndex, short volumePercent) {
        super.setTrackVolume(trackIndex, volumePercent);

        mResumePlayback = isPlaying();
        pause();

        generateMidi();
    }

    @Override
    public void setTrackSoloMute(int trackIndex, boolean solo, boolean mute) {
        super.setTrackSoloMute(trackIndex, solo, mute);

        mResumePlayback = isPlaying();
        pause();

        generateMidi();
    }

    public void onCompletion(MediaPlayer mp) {
        // Pending callbacks are removed first, and the stop handling is posted to mHandler instead
        // of being run on the MediaPlayer callback.
        removeCallbacks();
        mHandler.post(new SyncStop());
    }

    public void onPrepared(MediaPlayer mp) {
        // Playback resumes only if a change handler paused running playback; the flag is cleared
        // in every case, so a later prepare does not start playback by itself.
        if (mResumePlayback) {
            setPositionInMS(mCurrentPositionInMillis);
            play();
        }

        mResumePlayback = false;
    }



}
