/*
 * Shared state and default behaviour for MIDI players. Holds the current song, track, tempo and
 * playing flag, and forwards per-track volume, solo and mute straight to the TuxGuitar song model.
 * prepare must run before anything that uses mHandler or mMidiPreparator. setSongContent must run
 * before any track or volume call, since those read mSong. generateMidi asks the preparator for a
 * new MIDI in the background, and the result arrives through the listener given to prepare.
 */
package com.raldara.model.tab.pro.midi;

import android.content.Context;
import android.os.Handler;

import com.raldara.entity.entities.ProTab;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.loader.TGSongPreparatorManager;

import org.herac.tuxguitar.song.models.TGSong;

public abstract class AbsMidiPlayerModel implements IMidiPlayer {
    /**
     * Told through onStop when SyncStop runs.
     */
    protected final IMidiPlayer.MidiCallback mSynchronizer;
    protected TGSong mSong;
    protected ProTab mProTab;
    protected String mMidiFileName;
    protected SongInfo mSongInfo;
    protected int mTrackIndex = 0;
    protected float mTempoScale;
    /**
     * prepare and setTempoPercent keep mTempoScale equal to this divided by 100, for example 150
     * gives 1.5.
     */
    protected int mTempoPercent = 100; //tempo scale in %

    protected TGSongPreparatorManager mMidiPreparator;

    protected Handler mHandler;

    /**
     * Volatile because SyncStop writes it outside the synchronized methods.
     */
    protected volatile boolean mPlaying;

    public AbsMidiPlayerModel(final IMidiPlayer.MidiCallback synchronizer) {
        mSynchronizer = synchronizer;
        mPlaying = false;
    }

    @Override
    public void prepare(Context context, TGSongPreparatorManager.TGSongPreparatorManagerListener preparatorListener) {
        // Binds to the thread that calls prepare; anything posted to it, and its removal in pause,
        // uses that thread's queue.
        mHandler = new Handler();
        mMidiPreparator = new TGSongPreparatorManager(context, preparatorListener);
        // Each prepare resets the tempo to 100 percent and discards any earlier setTempoPercent.
        mTempoPercent = 100;
        mTempoScale = mTempoPercent / 100f;
    }

    protected void generateMidi() {
        // Sends the current mTempoScale, so a tempo change reaches a new MIDI only if it was made
        // before this call.
        mMidiPreparator.loadMidiFileFromTg(mProTab, mMidiFileName, mTrackIndex, mTempoScale);
    }

    @Override
    public synchronized void play() {
        mPlaying = true;
    }

    @Override
    public synchronized boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public synchronized void pause() {
        // Drops everything pending on mHandler, such as a queued SyncStop, before the flag clears,
        // so no late onStop from earlier playback follows a pause.
        removeCallbacks();
        mPlaying = false;
    }

    protected void removeCallbacks() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        // pause uses mHandler, so it has to run before the fields below are set to null.
        pause();
        mProTab = null;
        mSong = null;
        mSongInfo = null;
        mMidiPreparator = null;
        mHandler = null;
    }

    @Override
    public synchronized void setSongContent(final Context context, ProTab proTab, String pathToStoredMidi, SongInfo songInfo, int trackIndex) {
        mProTab = proTab;
        mSong = proTab.getTgSong();
        mSongInfo = songInfo;
        mMidiFileName = pathToStoredMidi;
        mTrackIndex = trackIndex;
    }

    @Override
    public ProTab getProTab() {
        return mProTab;
    }

    @Override
    public TGSong getSong() {
        return mSong;
    }

    @Override
    public synchronized SongInfo getSongInfo() {
        return mSongInfo;
    }

    @Override
    public synchronized int getTempoPercent() {
        return mTempoPercent;
    }

    @Override
    public synchronized void setTempoPercent(final int tempoPercent) {
        // Values below 20 are raised to 20, so 5 becomes 20 and gives a scale of 0.2; there is no
        // upper bound.
        mTempoPercent = Math.max(tempoPercent, 20);// Set min amount to 20

        mTempoScale = mTempoPercent / 100f;
    }

    @Override
    public int getTracksCount() {
        return mSong.countTracks();
    }

    @Override
    public int getCurrentTrack() {
        return mTrackIndex;
    }

    @Override
    public synchronized void setCurrentTrack(final Context context, final int track, final SongInfo songInfo) {
        // Does not regenerate any MIDI; the caller supplies the SongInfo for the new track.
        mTrackIndex = track;
        mSongInfo = songInfo;
    }

    @Override
    public short getTrackVolume(int track) {
        return mSong.getTrack(track).getChannel().getVolume();
    }

    @Override
    public void setTrackVolume(int track, short volume) {
        mSong.getTrack(track).getChannel().setVolume(volume);
    }

    @Override
    public boolean isTrackSolo(int track) {
        return mSong.getTrack(track).isSolo();
    }

    @Override
    public boolean isTrackMute(int track) {
        return mSong.getTrack(track).isMute();
    }

    @Override
    public void setTrackSoloMute(int track, boolean solo, boolean mute) {
        // Only writes both flags to the model; turning them into sound is up to subclasses.
        mSong.getTrack(track).setSolo(solo);
        mSong.getTrack(track).setMute(mute);
    }

    /**
     * Clears the flag without touching any engine, then tells the synchronizer that playback
     * stopped.
     */
    protected class SyncStop implements Runnable {
        public void run() {
            mPlaying = false;
            mSynchronizer.onStop(AbsMidiPlayerModel.this);
        }
    }
}
