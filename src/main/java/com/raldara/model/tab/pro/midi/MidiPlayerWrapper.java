/*
 * Picks one MIDI playback model when it is built and sends every IMidiPlayer call to that model.
 * It uses BassMidiPlayerModel when BassMidiPlayerModel.isAvailable() is true, and
 * DefaultMidiPlayerModel otherwise. Playback, position, tempo, song-info and current-track calls
 * are synchronized on the wrapper, so they are serialized with each other. Prepare, release, the
 * track mixer calls and the plain getters are forwarded without taking the wrapper's lock.
 */
package com.raldara.model.tab.pro.midi;

import android.content.Context;

import com.raldara.entity.entities.ProTab;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.loader.TGSongPreparatorManager;

import org.herac.tuxguitar.song.models.TGSong;

public final class MidiPlayerWrapper implements IMidiPlayer {

    /**
     * Chosen once in the constructor and never replaced, so all calls go to the same model for the
     * wrapper's lifetime.
     */
    private final AbsMidiPlayerModel mWrappedPlayer;

    public MidiPlayerWrapper(MidiCallback synchronizer) {
        // The availability check runs only here; a player built while the BASS model is
        // unavailable keeps the default model.
        if (BassMidiPlayerModel.isAvailable()) {
            mWrappedPlayer = new BassMidiPlayerModel(synchronizer);
        } else {
            mWrappedPlayer = new DefaultMidiPlayerModel(synchronizer);
        }
    }

    @Override
    public void prepare(Context context, TGSongPreparatorManager.TGSongPreparatorManagerListener preparatorListener) {
        mWrappedPlayer.prepare(context, preparatorListener);
    }

    @Override
    public synchronized void play() {
        mWrappedPlayer.play();
    }

    @Override
    public synchronized boolean isPlaying() {
        return mWrappedPlayer.isPlaying();
    }

    @Override
    public synchronized void pause() {
        mWrappedPlayer.pause();
    }

    public void release() {
        mWrappedPlayer.release();
    }

    /**
     * The string is passed on as is; DefaultMidiPlayerModel treats it as the path of the MIDI file
     * to open.
     */
    public synchronized void setSongContent(Context context, ProTab proTab, String songHash, SongInfo songInfo, int trackPosition) {
        mWrappedPlayer.setSongContent(context, proTab, songHash, songInfo, trackPosition);
    }

    @Override
    public ProTab getProTab() {
        return mWrappedPlayer.getProTab();
    }

    @Override
    public TGSong getSong() {
        return mWrappedPlayer.getSong();
    }
    public synchronized SongInfo getSongInfo() {
        return mWrappedPlayer.getSongInfo();
    }

    @Override
    public boolean areSoundFontsSupported() {
        return mWrappedPlayer.areSoundFontsSupported();
    }

    @Override
    public void setSoundFontName(String soundFontName) {
        // With DefaultMidiPlayerModel this throws UnsupportedOperationException, and
        // areSoundFontsSupported returns false for that model.
        mWrappedPlayer.setSoundFontName(soundFontName);
    }

    public double getLengthInMS() {
        return mWrappedPlayer.getLengthInMS();
    }

    public synchronized double getPositionInMS() {
        return mWrappedPlayer.getPositionInMS();
    }

    public synchronized void setPositionInMS(double positionInMS) {
        mWrappedPlayer.setPositionInMS(positionInMS);
    }

    @Override
    public synchronized float getTempoScaleForSynchronizer() {
        return mWrappedPlayer.getTempoScaleForSynchronizer();
    }

    @Override
    public synchronized float getTempoScaleForGenerator() {
        return mWrappedPlayer.getTempoScaleForGenerator();
    }

    @Override
    public synchronized int getTempoPercent() {
        return mWrappedPlayer.getTempoPercent();
    }

    @Override
    public synchronized void setTempoPercent(int tempoPercent) {
        // With DefaultMidiPlayerModel this pauses playback, rescales the saved position and
        // regenerates the MIDI file, resuming only once the player is prepared again.
        mWrappedPlayer.setTempoPercent(tempoPercent);
    }

    @Override
    public int getTracksCount() {
        return mWrappedPlayer.getTracksCount();
    }

    @Override
    public int getCurrentTrack() {
        return mWrappedPlayer.getCurrentTrack();
    }

    @Override
    public synchronized void setCurrentTrack(Context context, int trackIndex, SongInfo songInfo) {
        mWrappedPlayer.setCurrentTrack(context, trackIndex, songInfo);
    }

    @Override
    public short getTrackVolume(int trackIndex) {
        return mWrappedPlayer.getTrackVolume(trackIndex);
    }

    @Override
    public void setTrackVolume(int trackIndex, short volumePercent) {
        // With DefaultMidiPlayerModel a volume change also pauses and regenerates the MIDI file.
        mWrappedPlayer.setTrackVolume(trackIndex, volumePercent);
    }

    @Override
    public boolean isTrackSolo(int trackIndex) {
        return mWrappedPlayer.isTrackSolo(trackIndex);
    }

    @Override
    public boolean isTrackMute(int trackIndex) {
        return mWrappedPlayer.isTrackMute(trackIndex);
    }

    @Override
    public void setTrackSoloMute(int trackIndex, boolean solo, boolean mute) {
        // With DefaultMidiPlayerModel solo and mute changes also pause playback and regenerate the
        // MIDI file.
        mWrappedPlayer.setTrackSoloMute(trackIndex, solo, mute);
    }

}
