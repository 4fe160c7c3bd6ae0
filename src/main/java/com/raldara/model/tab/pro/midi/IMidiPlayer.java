/*
 * Defines the contract for MIDI playback models: lifecycle, song content, position in
 * milliseconds, tempo in percent, and per-track volume, solo and mute. In the implementations
 * shown, prepare has to be called before playback and song methods, and release ends the use of
 * the model.
 */
package com.raldara.model.tab.pro.midi;

import android.content.Context;

import com.raldara.entity.entities.ProTab;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.loader.TGSongPreparatorManager;

import org.herac.tuxguitar.song.models.TGSong;

public interface IMidiPlayer {

    /**
     * Tempo is given in percent of the song's own speed; these constants give the default value
     * and the lower and upper bounds.
     */
    public static final int DEFAULT_TEMPO_PERSENT = 100;
    public static final int MIN_TEMPO_PERSENT = 20;
    public static final int MAX_TEMPO_PERSENT = 150;

    public static final int DEFAULT_TRACK_INDEX = 0;

    /**
     * Callback through which a model reports that playback has stopped.
     */
    interface MidiCallback {
        void onStop(IMidiPlayer midiPlayer);
    }

    void prepare(Context context, TGSongPreparatorManager.TGSongPreparatorManagerListener preparatorListener);
    void play();
    boolean isPlaying();
    void pause();
    void release();

    /**
     * DefaultMidiPlayerModel opens the string passed here as a file path.
     */
    void setSongContent(Context context, ProTab proTab, String songHash, SongInfo songInfo, int trackPosition);
    ProTab getProTab();
    TGSong getSong();
    SongInfo getSongInfo();

    boolean areSoundFontsSupported();
    void setSoundFontName(String soundFontName);

    double getLengthInMS();
    double getPositionInMS();
    void setPositionInMS(double positionInMS);
    /**
     * The synchronizer and the generator get separate scale factors; the default model returns 1.0
     * for the synchronizer.
     */
    float getTempoScaleForSynchronizer();
    float getTempoScaleForGenerator();
    int getTempoPercent();
    void setTempoPercent(int tempoPercent);

    int getTracksCount();
    int getCurrentTrack();
    void setCurrentTrack(Context context, int trackIndex, SongInfo songInfo);

    short getTrackVolume(int trackIndex);
    void setTrackVolume(int trackIndex, short volumePercent);

    boolean isTrackSolo(int trackIndex);
    boolean isTrackMute(int trackIndex);
    void setTrackSoloMute(int trackIndex, boolean solo, boolean mute);
}
