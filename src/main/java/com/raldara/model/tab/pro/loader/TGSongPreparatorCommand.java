/*
 * Turns a ProTab's TuxGuitar song into a MIDI file on disk and builds one SongInfo per track. run
 * reports start to the listener, then execute writes the MIDI through generateMidi before it
 * builds the song info. Exactly one of finish or error follows. Failures come back as a
 * CommandErrorInfo instead of being thrown: a missing song or any IOException gives code 3, and
 * any other exception gives code 30 after an analytics event is logged. Every listener call
 * happens on the thread that runs the command.
 */
package com.raldara.model.tab.pro.loader;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.entity.entities.ProTab;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.rest.parser.CommandErrorInfo;
import com.raldara.rest.parser.CommandResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.herac.tuxguitar.io.midi.MidiSequenceHandler;
import org.herac.tuxguitar.io.midi.MidiSequenceParser;
import org.herac.tuxguitar.song.TGSongManager;
import org.herac.tuxguitar.song.models.TGSong;

public final class TGSongPreparatorCommand implements Runnable {
    /**
     * Only carried through to the finish callback; the MIDI and the song info always cover every
     * track.
     */
    private final int mTrackIndex;
    private final TGSongPreparatorCommandListener mListener;
    /**
     * Playback speed multiplier; generateMidi turns it into a whole percent, and it is passed
     * unchanged to each SongInfo and to the finish callback.
     */
    private final float mTempoScale;

    public interface TGSongPreparatorCommandListener {
        void onSongPrepareStart(TGSongPreparatorCommand command);
        void onSongPrepareFinish(TGSongPreparatorCommand command, ProTab proTab, ArrayList<SongInfo> songInfo, String pathToStoredMidi, int trackIndex, float tempoScale);
        void onSongPrepareError(TGSongPreparatorCommand command, CommandErrorInfo error);
    }

    private final Context mContext;
    private final ProTab mProTab;
    private final String mMidiFilePath;

    public TGSongPreparatorCommand(final Context context, final TGSongPreparatorCommandListener listener, final ProTab proTab, final int trackIndex, final float tempoScale) {
        mContext = context;
        mListener = listener;
        mProTab = proTab;
        // Every command ends with its MIDI under the same file name, so each run replaces the MIDI
        // written by the previous one.
        mMidiFilePath = context.getFileStreamPath("file.midi").toString();
        mTrackIndex = trackIndex;
        mTempoScale = tempoScale;
    }

    public void run() {
        mListener.onSongPrepareStart(this);

        // A null errorInfo marks success, and result then holds the per-track list.
        final CommandResponse<ArrayList<SongInfo>> response = execute();

        if (response.errorInfo == null) {
            mListener.onSongPrepareFinish(this, mProTab, response.result, mMidiFilePath, mTrackIndex, mTempoScale);
        } else {
            mListener.onSongPrepareError(this, response.errorInfo);
        }
    }

    private CommandResponse<ArrayList<SongInfo>> execute() {
        CommandResponse<ArrayList<SongInfo>> response = new CommandResponse<ArrayList<SongInfo>>();

        try {
            generateMidi();
            ArrayList<SongInfo> songInfoList = new ArrayList<SongInfo>();
            // One entry per track index from 0 to countTracks minus 1, so an empty song yields an
            // empty list.
            for (int i = 0; i < mProTab.getTgSong().countTracks(); i++) {
                songInfoList.add(SongInfoParser.generateSongInfoFromTGSong(mContext, mProTab, i, mTempoScale));
            }
            response.result = songInfoList;
        } catch (FileNotFoundException ex) {
            response.errorInfo = new CommandErrorInfo(3, "", ex);
        } catch (IOException ex) {
            response.errorInfo = new CommandErrorInfo(3, "", ex);
        } catch (Exception ex) {
            long tabId = mProTab.getTabDescriptor().id;
            Answers.getInstance().logCustom(new CustomEvent("removeProTabFile " + tabId));
            response.errorInfo = new CommandErrorInfo(30, "", ex);
        }

        return response;
    }

    private void generateMidi() throws IOException {
        // Raised as an IOException so that execute reports it as code 3, and no temp file is
        // created.
        if (mProTab.getTgSong() == null) {
            throw new IOException("tg song=null");
        }

        // Written to a file of this run's own and then moved over the MIDI path, so overlapping
        // runs never write the same file and the path always holds a whole MIDI.
        File tempFile = File.createTempFile("file", ".midi", mContext.getFilesDir());
        OutputStream os = null;

        try {
            os = new FileOutputStream(tempFile);
            TGSongManager songManager = new TGSongManager();
            TGSong tgSong = mProTab.getTgSong();
            songManager.setSong(tgSong);
            // The cast truncates rather than rounds, so a scale of 0.755 gives 75.
            final int speedPercent = (int) (mTempoScale * 100);
            MidiSequenceParser parser = new MidiSequenceParser(songManager, speedPercent);
            // Sized one above the track count, for example 4 for a three-track song.
            MidiSequenceHandler handler = new MidiSequenceHandler(tgSong.countTracks() + 1, os);
            parser.parse(handler);
            // Flushed before the rename so that buffered bytes are in the temp file before it
            // takes the shared name.
            os.flush();
            // renameTo signals failure only by its return value, so failure is turned into an
            // IOException that reaches the error callback.
            if (!tempFile.renameTo(new File(mMidiFilePath))) {
                throw new IOException("midi file not moved to " + mMidiFilePath);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {

                }
            }
            // Once moved, the file is no longer under this name; a failed run leaves none behind.
            tempFile.delete();
        }
    }
}
