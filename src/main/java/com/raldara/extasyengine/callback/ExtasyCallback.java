/*
 * Defines the listener that ExtasyController calls on the main thread with score load results,
 * errors, score size and scroll, playback position, playing info and status changes. The STATE
 * constants are the status values the controller compares against.
 */
package com.raldara.extasyengine.callback;

import android.support.annotation.NonNull;

import com.raldara.extasy.data.ScoreHolder;

public interface ExtasyCallback {

    int STATE_PLAYING = 0;
    int STATE_PAUSED = 1;
    int STATE_STOPPED = 2;
    int STATE_EMPTY = 3;

    enum ERROR {
        INITIALIZATION, LOAD_SCORE, GET_META
    }

    void onScoreLoaded(@NonNull ScoreHolder metadata);

    void onError(ERROR errorType);

    void onScoreSizeScrollChanged(int scoreWidth, int scoreHeight, int scrollOffsetX, int scrollOffsetY);

    void onPlaybackPositionChanged(float seconds, int measureIndex, int eventIndex);

    void onProgressEnable(boolean isEnable);

    void onPlayingInfo(int measureIndex, int[] fsbIsBendRelease);

    void onPlaybackStatusChanged(int newStatus);
}
