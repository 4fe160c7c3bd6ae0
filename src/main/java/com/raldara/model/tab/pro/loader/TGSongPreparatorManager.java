/*
 * Runs each MIDI preparation on its own new thread and relays the command's callbacks to a
 * listener on the thread that built the manager. Each callback is wrapped in a Runnable and posted
 * to that thread's Handler, in the order the command fired them. Overlapping requests run at the
 * same time, and their callbacks can interleave.
 */
package com.raldara.model.tab.pro.loader;

import android.content.Context;
import android.os.Handler;

import com.raldara.entity.entities.ProTab;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.rest.parser.CommandErrorInfo;

import java.util.ArrayList;

public final class TGSongPreparatorManager implements TGSongPreparatorCommand.TGSongPreparatorCommandListener {
    public interface TGSongPreparatorManagerListener {
        void onMidiPreparationStart(TGSongPreparatorManager sender);
        void onMidiPreparationFinish(TGSongPreparatorManager sender, ProTab proTab, ArrayList<SongInfo> songInfo, String pathToStoredMidi, int trackIndex, float tempoScale);
        void onMidiPreparationError(TGSongPreparatorManager sender, CommandErrorInfo error);
    }

    private final Handler mUiHandler;
    private final TGSongPreparatorManagerListener mListener;
    private final Context mContext;

    public TGSongPreparatorManager(final Context context, final TGSongPreparatorManagerListener listener) {
        mContext = context;
        mListener = listener;
        // Binds to the Looper of the constructing thread; the no-argument Handler constructor
        // throws if that thread has none.
        mUiHandler = new Handler();
    }

    /**
     * Returns at once and keeps no reference to the thread or the command, so results arrive only
     * through the listener and a started run cannot be cancelled here.
     */
    public void loadMidiFileFromTg(ProTab proTab, String pathToStoredMidi, int trackIndex, float tempoScale) {
        TGSongPreparatorCommand generator = new TGSongPreparatorCommand(mContext, this, proTab, trackIndex, tempoScale);
        Thread thread = new Thread(generator);
        thread.start();
    }

    @Override
    public void onSongPrepareStart(final TGSongPreparatorCommand sender) {
        // Called on the command's worker thread; the local Runnable moves the listener call onto
        // the handler's thread.
        class StartRunnable implements Runnable {
            public void run() {
                mListener.onMidiPreparationStart(TGSongPreparatorManager.this);
            }
        }

        Runnable runnable = new StartRunnable();
        mUiHandler.post(runnable);
    }

    @Override
    public void onSongPrepareFinish(final TGSongPreparatorCommand sender, final ProTab proTab, final ArrayList<SongInfo> songInfo, final String pathToStoredMidi, final int trackIndex, final float tempoScale) {
        // The parameters are final so that the posted runnable passes the listener exactly what
        // the command produced, even after this method returns.
        class FinishRunnable implements Runnable {
            public void run() {
                mListener.onMidiPreparationFinish(TGSongPreparatorManager.this, proTab, songInfo, pathToStoredMidi, trackIndex, tempoScale);
            }
        }

        Runnable runnable = new FinishRunnable();
        mUiHandler.post(runnable);
    }

    @Override
    public void onSongPrepareError(final TGSongPreparatorCommand sender, final CommandErrorInfo errorInfo) {
        class ErrorRunnable implements Runnable {
            public void run() {
                mListener.onMidiPreparationError(TGSongPreparatorManager.this, errorInfo);
            }
        }

        Runnable runnable = new ErrorRunnable();
        mUiHandler.post(runnable);
    }
}
