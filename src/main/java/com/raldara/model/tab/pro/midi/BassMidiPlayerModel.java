/*
 * Plays the prepared MIDI file through the BASS and BASSMIDI native libraries, mapping play,
 * pause, seek, tempo and per-track volume onto one stream handle. setSongContent recreates the
 * stream and registers sync callbacks. Two of them reapply volumes or tempo, and one posts
 * SyncStop. Tempo changes are applied to the live stream by applyTempo instead of by regenerating
 * the MIDI, since the generator scale is fixed at 1. For that reason positions are rescaled by the
 * tempo percent while playing. isAvailable tells callers whether the native library could be
 * linked.
 */
package com.raldara.model.tab.pro.midi;

import android.content.Context;
import android.os.Build;

import com.raldara.entity.entities.ProTab;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.loader.TGSongPreparatorManager;
import com.raldara.utils.AppUtils;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import java.util.HashSet;
import java.util.Set;

import org.herac.tuxguitar.song.models.TGChannel;
import org.herac.tuxguitar.song.models.TGTrack;

public final class BassMidiPlayerModel extends AbsMidiPlayerModel {

    /**
     * Stream from BASS_MIDI_StreamCreateFile; it is 0 until setSongContent runs, and every stream
     * call below uses it.
     */
    private int mHandle = 0;
    private int mFont = 0;
    /**
     * Last value read from event 62 on channel 0; applyTempo divides it by mTempoScale before
     * writing it back.
     */
    private int mMidiTempo = 0;
    /**
     * Raw position in ms when play or a seek last ran; getPositionInMS scales only the distance
     * played since then.
     */
    private double mMillisAtStartPlay;

    private static boolean mAvailable;
    static {
        // Below Gingerbread the native call is never tried; otherwise a cheap BASS call checks
        // linking, and a LinkageError marks the player unavailable instead of crashing.
        mAvailable = AppUtils.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD;
        if (mAvailable) {
            try {
                BASS.BASS_GetDevice();
            } catch (LinkageError le) {
                mAvailable = false;
            }
        }
    }

    public static boolean isAvailable() {
        return mAvailable;
    }

    public BassMidiPlayerModel(final MidiCallback synchronizer) {
        super(synchronizer);
    }

    @Override
    public void prepare(Context context, TGSongPreparatorManager.TGSongPreparatorManagerListener preparatorListener) {
        super.prepare(context, preparatorListener);
        // Same 44100 rate that setSongContent uses for the stream.
        BASS.BASS_Init(-1, 44100, 0);
    }

    @Override
    public synchronized void play() {
        BASS.BASS_ChannelSetAttribute(mHandle, 73729, 70.0f);
        BASS.BASS_ChannelPlay(mHandle, false);

        // Recorded after playback starts so that the rescaling in getPositionInMS measures from
        // here.
        mMillisAtStartPlay = getPositionInMSInternal();

        super.play();
    }

    @Override
    public synchronized void pause() {
        super.pause();
        BASS.BASS_ChannelPause(mHandle);
    }

    @Override
    public void release() {
        super.release();
        // All BASS resources are freed, so the stored handle and font ids are reset to 0 to match.
        BASS.BASS_Free();
        mHandle = 0;
        mFont = 0;
    }

    @Override
    public synchronized void setSongContent(final Context context, ProTab proTab, String pathToStoredMidi, SongInfo songInfo, int trackIndex) {
        super.setSongContent(context, proTab, pathToStoredMidi, songInfo, trackIndex);

        // The old stream is freed before the new file opens, so only one stream is held; on the
        // first call mHandle is still 0.
        BASS.BASS_StreamFree(mHandle);
        mHandle = BASSMIDI.BASS_MIDI_StreamCreateFile(pathToStoredMidi, 0, 0, 0, 44100);
        // Starting value for applyTempo; the tempo sync later refreshes it through
        // applyTempo(true).
        mMidiTempo = BASSMIDI.BASS_MIDI_StreamGetEvent(mHandle, 0, 62);
        int sync = 1073807364;
        VolumeSyncProc volumeSync = new VolumeSyncProc();
        BASS.BASS_ChannelSetSync(mHandle, sync, 12, volumeSync, null);
        TempoSyncProc tempoSync = new TempoSyncProc();
        BASS.BASS_ChannelSetSync(mHandle, sync, 62, tempoSync, null);
        sync = 1073741835;
        // The same tempo sync object is registered again under a second sync type, so either
        // trigger refreshes mMidiTempo and reapplies the scale.
        BASS.BASS_ChannelSetSync(mHandle, sync, 0, tempoSync, null);
        sync = BASS.BASS_SYNC_END;
        EndSyncProc endSync = new EndSyncProc();
        // The end callback does not change player state itself; it posts SyncStop to mHandler.
        BASS.BASS_ChannelSetSync(mHandle, sync, 12, endSync, null);
    }

    @Override
    public boolean areSoundFontsSupported() {
        return true;
    }

    @Override
    public void setSoundFontName(String soundFontFileName) {
        BASSMIDI.BASS_MIDI_FontFree(mFont);
        int newFont = BASSMIDI.BASS_MIDI_FontInit(soundFontFileName, 0);
        if (newFont != 0) {
            BASSMIDI.BASS_MIDI_FONT sf[] = {new BASSMIDI.BASS_MIDI_FONT()};
            sf[0].font = newFont;     // soundfont
            sf[0].preset = -1;    // preset (-1=all)
            sf[0].bank = 0;     // bank
            // Handle 0 sets the default font, which streams created by later setSongContent calls
            // pick up.
            BASSMIDI.BASS_MIDI_StreamSetFonts(0, sf, 1); // set default soundfont
            // setting the fonts to the stream, replaces the default soundfont
            BASSMIDI.BASS_MIDI_StreamSetFonts(mHandle, sf, 1);
            // Replaced only when the new font loaded; a failed load leaves the stream's fonts as
            // they were.
            mFont = newFont;
        }
    }

    private long getLenghtInBytes() {
        return BASS.BASS_ChannelGetLength(mHandle, BASS.BASS_POS_BYTES);
    }

    @Override
    public double getLengthInMS() {
        return BASS.BASS_ChannelBytes2Seconds(mHandle, getLenghtInBytes()) * 1000;
    }

    private long getPositionInBytes() {
        return BASS.BASS_ChannelGetPosition(mHandle, BASS.BASS_POS_BYTES);
    }

    private double getPositionInMSInternal() {
        return BASS.BASS_ChannelBytes2Seconds(mHandle, getPositionInBytes()) * 1000;
    }

    @Override
    public synchronized double getPositionInMS() {
        double result = getPositionInMSInternal();
        if (isPlaying()) {
            // Only time played since the last start is scaled: started at 1000 ms, raw 3000 ms, at
            // 50 percent gives 1000 + 2000 × 0.5 = 2000 ms; when paused the raw value is returned.
            result = mMillisAtStartPlay + (result - mMillisAtStartPlay) * mTempoPercent / 100f;
        }
        return result;
    }

    @Override
    public synchronized void setPositionInMS(double ms) {
        final boolean playingNow = isPlaying();
        if (playingNow) {
            // Pausing stops playback during the jump; play afterwards records a new start
            // position.
            pause();
        }
        final long posBytes = BASS.BASS_ChannelSeconds2Bytes(mHandle, 1.0 * ms / 1000);
        BASS.BASS_ChannelSetPosition(mHandle, posBytes, BASS.BASS_POS_BYTES);
        //set proper volume before start of playing
        resetVolumes();

        // Covers the paused case, where play is not called to record the new start position.
        mMillisAtStartPlay = getPositionInMSInternal();

        if (playingNow) {
            play();
        }
    }

    @Override
    public synchronized float getTempoScaleForSynchronizer() {
        return mTempoScale;
    }

    @Override
    public synchronized float getTempoScaleForGenerator() {
        // The MIDI is generated at normal speed; tempo is applied to the stream instead.
        return 1f;
    }

    @Override
    public synchronized void setTempoPercent(final int tempoPercent) {
        // Read under the old percent, before super changes it, so the seek below restores the
        // position as measured before the change.
        double positionInMs = getPositionInMS();

        super.setTempoPercent(tempoPercent);

        // Passing false keeps mMidiTempo, so the new scale divides the stored value and not one
        // already scaled: 600 at scale 0.5 writes 1200.
        applyTempo(false);

        // The seek also resets mMillisAtStartPlay, so rescaling starts over under the new percent.
        setPositionInMS(positionInMs);
    }

    private void applyTempo(boolean resetCurrentTempo) {
        if (resetCurrentTempo) {
            mMidiTempo = BASSMIDI.BASS_MIDI_StreamGetEvent(mHandle, 0, 62);
        }
        BASSMIDI.BASS_MIDI_StreamEvent(mHandle, 0, 62, (int) (mMidiTempo / mTempoScale));
    }

    @Override
    public void setTrackVolume(int track, short volume) {
        super.setTrackVolume(track, volume);
        resetVolumes();
    }

    @Override
    public void setTrackSoloMute(int track, boolean solo, boolean mute) {
        super.setTrackSoloMute(track, solo, mute);
        resetVolumes();
    }

    private void resetVolumes() {
        boolean hasSolo = hasAnySolo();

        int tracksCount = mSong.countTracks();
        // A set, so that a track whose effect channel equals its main channel sends only one
        // event; it is cleared for each track.
        Set<Short> allChannels = new HashSet<Short>();
        for (int i = 0; i < tracksCount; i++) {
            short volume = 0;
            TGTrack track = mSong.getTrack(i);
            TGChannel channel = track.getChannel();
            // With any solo track, only solo tracks keep their volume; without one, every unmuted
            // track does; all others get 0. For example, with A solo and B unmuted, only A sounds.
            if (track.isSolo() || (!hasSolo && !track.isMute())) {
                volume = channel.getVolume();
            }
            allChannels.clear();
            allChannels.add(channel.getChannel());
            allChannels.add(channel.getEffectChannel());
            resetVolumeForChannels(allChannels, volume);
        }
    }

    private void resetVolumeForChannels(Set<Short> allChannels, short volume) {
        for (short channel : allChannels) {
            BASSMIDI.BASS_MIDI_StreamEvent(mHandle, channel, 12, volume);
        }
    }

    private boolean hasAnySolo() {
        boolean result = false;

        int tracksCount = mSong.countTracks();
        for (int i = 0; i < tracksCount; i++) {
            if (mSong.getTrack(i).isSolo()) {
                result = true;
                break;
            }
        }

        return result;
    }

    private class VolumeSyncProc implements BASS.SYNCPROC {
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            // Reapplies the solo and mute volumes whenever the sync registered with 12 fires.
            resetVolumes();
        }
    }

    private class TempoSyncProc implements BASS.SYNCPROC {
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            // Passing true rereads the stored value from the stream before scaling, so the value
            // just reached is scaled instead of the old one.
            applyTempo(true);
        }
    }

    private class EndSyncProc implements BASS.SYNCPROC {
        public void SYNCPROC(final int handle, final int channel, final int data, final Object user) {
            //Should clear callbacks before posted stop.
            removeCallbacks();
            // SyncStop runs on mHandler's thread, where it clears mPlaying and notifies the
            // synchronizer.
            mHandler.post(new SyncStop());
        }
    }
}
