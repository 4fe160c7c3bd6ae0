/*
 * Polls a MIDI player every 17 ms on a java.util.Timer thread and turns its playback time into
 * pixel-position info for the tablature UI. Between polls the position is extrapolated from
 * wall-clock time and the player's tempo scale. The extrapolation is re-anchored on the player's
 * reported position when playback resumes or drift grows past 100 ms. Each tick either reports the
 * position through onPlaying or, if an active loop's bounds were left, posts onRequestStartLoop to
 * the main thread. initLoopInfo and deleteLoopInfo create and clear the loop that each tick
 * checks.
 */
package com.raldara.model.tab.pro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raldara.model.tab.pro.entities.LoopInfo;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.entities.SongInfo.PixelPositionPlayingInfo;
import com.raldara.model.tab.pro.midi.IMidiPlayer;
import com.raldara.ui.view.tabpro.UniversalTablatureView;

import java.util.Timer;
import java.util.TimerTask;

public final class MidiUiSynchronizer {

    public interface SynchronizerHost {
        void onRequestStartLoop(MidiUiSynchronizer mus, boolean next, PixelPositionPlayingInfo pixelPositionPlayingInfo);
        void onPlaying(MidiUiSynchronizer mus, SongInfo info, PixelPositionPlayingInfo pixelPositionPlayingInfo, boolean inMainThread);
    }

    /**
     * Timer period in milliseconds, about 59 ticks per second.
     */
    public static final int PLAYING_DELAY = 17;

    public MidiUiSynchronizer(Context context, SynchronizerHost host, IMidiPlayer midiPlayer) {
        // The application context is kept, so the synchronizer holds no reference to the caller's
        // possibly short-lived context.
        mContext = context.getApplicationContext();
        mMidiPlayer = midiPlayer;
        mHost = host;
        mUiHandler = new Handler(Looper.getMainLooper());
        // Stored so OnPlayingRunnable can tell on which thread it is being run.
        mMainThreadId = Looper.getMainLooper().getThread().getId();
    }

    /**
     * Replaces the stored timer with a new one each call; the task first runs at once and then
     * every PLAYING_DELAY ms on the timer's own thread.
     */
    public void startListen() {
        mSynchronizingTimer = new Timer();
        TimerTask synchronizingTask = new SynchronizerTimerTask();

        mSynchronizingTimer.schedule(synchronizingTask, 0L, PLAYING_DELAY);
    }

    /**
     * A cancelled Timer cannot be rescheduled, so the reference is dropped and startListen builds
     * a new one.
     */
    public void stopListen() {
        if (mSynchronizingTimer != null) {
            mSynchronizingTimer.cancel();
            mSynchronizingTimer = null;
        }
    }

    public LoopInfo getLoopInfo() {
        return mLoopInfo;
    }

    /**
     * Creates a loop covering the whole current measure. For example, measure 4 with 6 beats gives
     * start (4, 0) and end (4, 5); the loop is handed to the view before the redraw.
     */
    public void initLoopInfo(UniversalTablatureView tablatureView) {
        mLoopInfo = new LoopInfo(mContext.getResources());
        SongInfo songInfo = mMidiPlayer.getSongInfo();
        int measureIndex = songInfo.currentMeasureIndex;
        mLoopInfo.startMeasureIndex = measureIndex;
        mLoopInfo.startBeatIndex = 0;
        mLoopInfo.endMeasureIndex = measureIndex;
        mLoopInfo.endBeatIndex = songInfo.measures.get(measureIndex).beats.size() - 1;
        tablatureView.setLoopInfo(mLoopInfo);

        tablatureView.drawTablature();
    }

    /**
     * With mLoopInfo null the timer task stops checking loop bounds; the view is cleared and
     * redrawn without the loop.
     */
    public void deleteLoopInfo(UniversalTablatureView tablatureView) {
        mLoopInfo = null;
        tablatureView.setLoopInfo(mLoopInfo);
        tablatureView.clearLoop();

        tablatureView.drawTablature();
    }

    // presets

    private final Context mContext;

    private final IMidiPlayer mMidiPlayer;
    private final SynchronizerHost mHost;

    // cycle

    private Timer mSynchronizingTimer;
    private final Handler mUiHandler;
    private final long mMainThreadId;

    /**
     * Read on the timer thread every tick and replaced by initLoopInfo and deleteLoopInfo from
     * their calling thread.
     */
    private LoopInfo mLoopInfo;

    /**
     * Delivers a loop-restart request to the host; always posted through mUiHandler, so it runs on
     * the main thread.
     */
    private class RequestStartLoopRunnable implements Runnable {

        public RequestStartLoopRunnable(boolean forceStartPlay, PixelPositionPlayingInfo pixelPositionPlayingInfo) {
            mForceStartPlay = forceStartPlay;
            mPixelPositionPlayingInfo = pixelPositionPlayingInfo;
        }

        @Override
        public void run() {
            mHost.onRequestStartLoop(MidiUiSynchronizer.this, mForceStartPlay, mPixelPositionPlayingInfo);
        }

        private final boolean mForceStartPlay;
        private final PixelPositionPlayingInfo mPixelPositionPlayingInfo;
    }

    private class OnPlayingRunnable implements Runnable {

        public OnPlayingRunnable(SongInfo info, PixelPositionPlayingInfo pixelPositionPlayingInfo) {
            mSongInfo = info;
            mPixelPositionPlayingInfo = pixelPositionPlayingInfo;
        }

        @Override
        public void run() {
            // The same runnable is run once on the timer thread and once from the main-thread
            // queue, and this flag tells the host which delivery it is.
            long threadId = Thread.currentThread().getId();
            boolean inMainThread = (threadId == mMainThreadId);
            mHost.onPlaying(MidiUiSynchronizer.this, mSongInfo, mPixelPositionPlayingInfo, inMainThread);
        }

        private final SongInfo mSongInfo;
        private final PixelPositionPlayingInfo mPixelPositionPlayingInfo;
    }

    private class SynchronizerTimerTask extends TimerTask {

        private static final int MAX_ITERATION = 120;
        /**
         * Allowed gap in milliseconds between the extrapolated and the reported player position
         * before re-anchoring.
         */
        private static final int MAX_DIFF_FOR_POSITIONS = 100;

        private boolean mPlayerPlaying;
        private int mIteration;
        private double mBasePlayerPosition;
        private long mBaseTimeValue;

        /**
         * Records the wall-clock time and the player's reported position together as the base for
         * extrapolation, and resets the iteration count.
         */
        private synchronized void recalcPlayerTime() {
            mBaseTimeValue = System.currentTimeMillis();
            mBasePlayerPosition = mMidiPlayer.getPositionInMS();
            mIteration = 0;
        }

        /**
         * Re-anchors if the previous tick saw the player stopped, if mIteration exceeds
         * MAX_ITERATION, or on drift. For example, base 5000 plus increment 300 against a reported
         * 5450 gives a difference of 150, which is over 100, so it re-anchors.
         */
        private boolean shouldRecalcPlayerTime(double playerPositionIncrement) {
            double positionsDiff = Math.abs(mBasePlayerPosition + playerPositionIncrement - mMidiPlayer.getPositionInMS());
            return !mPlayerPlaying || mIteration > MAX_ITERATION || positionsDiff > MAX_DIFF_FOR_POSITIONS;
        }

        /**
         * Elapsed wall-clock milliseconds scaled by tempo; 200 ms at tempo scale 0.5 advances the
         * position by 100 ms.
         */
        private double getPlayerPositionIncrement() {
            float tempoScale = mMidiPlayer.getTempoScaleForSynchronizer();
            return (System.currentTimeMillis() - mBaseTimeValue) * tempoScale;
        }

        @Override
        public void run() {
            // Thread.interrupted also clears the flag, and a tick that sees it set skips
            // everything, including the update of mPlayerPlaying.
            if (!Thread.interrupted()) {
                boolean newPlayerPlaying = mMidiPlayer.isPlaying();

                if (newPlayerPlaying) {
                    double playerPositionIncrement = getPlayerPositionIncrement();

                    if (shouldRecalcPlayerTime(playerPositionIncrement)) {
                        recalcPlayerTime();
                        // Recomputed from the new base, so the increment is close to zero right
                        // after re-anchoring.
                        playerPositionIncrement = getPlayerPositionIncrement();
                    }

                    int playerTimePosition = (int) (mBasePlayerPosition + playerPositionIncrement);
                    synchronizePlayingAndUi(playerTimePosition);
                }

                // Remembered so that the first playing tick after a pause re-anchors instead of
                // extrapolating from a stale base.
                mPlayerPlaying = newPlayerPlaying;
            }
        }

        /**
         * Does nothing until the player has song info; otherwise it maps the extrapolated time to
         * a pixel position and checks it against the loop.
         */
        private void synchronizePlayingAndUi(int playerTimePosition) {
            SongInfo songInfo = mMidiPlayer.getSongInfo();
            if (songInfo != null) {
                PixelPositionPlayingInfo pixelPositionPlayingInfo =
                        songInfo.getPixelPositionFromPlayerTimePosition(playerTimePosition, 0, 0);

                boolean needRestartLoop;

                if (mLoopInfo != null) {
                    needRestartLoop = false;
                    boolean forceStartPlay = false;
                    // Past the loop end: the current measure is later than the end measure, or it
                    // is the end measure and the beat is beyond the end beat.
                    if ((mLoopInfo.endMeasureIndex < songInfo.currentMeasureIndex) ||
                            (mLoopInfo.endMeasureIndex == songInfo.currentMeasureIndex && pixelPositionPlayingInfo.beatIndex > mLoopInfo.endBeatIndex)) {
                        needRestartLoop = true;
                    }

                    // Before the loop start, by the mirrored test on the start measure and beat.
                    if (mLoopInfo.startMeasureIndex > songInfo.currentMeasureIndex ||
                            (mLoopInfo.startMeasureIndex == songInfo.currentMeasureIndex && pixelPositionPlayingInfo.beatIndex < mLoopInfo.startBeatIndex)) {
                        needRestartLoop = true;
                    }
                    if (needRestartLoop) {
                        // forceStartPlay stays false here, and the early return means no onPlaying
                        // is sent on a tick that requests a restart.
                        RequestStartLoopRunnable runnable = new RequestStartLoopRunnable(forceStartPlay, pixelPositionPlayingInfo);
                        mUiHandler.post(runnable);
                        return;
                    }
                }

                OnPlayingRunnable runnable = new OnPlayingRunnable(songInfo, pixelPositionPlayingInfo);
                // The host receives onPlaying twice per tick: directly with inMainThread false,
                // then from the handler with true.
                runnable.run();
                mUiHandler.post(runnable);
            }
        }
    }

    @Deprecated private static final int sEps = 1;
}
