// Stand-in for the YouTube Android Player API (not served): a player that keeps the cued video and its
// state and reports them to the listeners as the real one does; it shows no picture and plays no sound.
package com.google.android.youtube.player;

import android.os.SystemClock;

final class StandInPlayer implements YouTubePlayer {
    private PlaybackEventListener playbackListener;
    private PlayerStateChangeListener stateListener;
    private String videoId;
    private int startMillis;
    private long playingSince = -1;
    private boolean released;

    @Override
    public void cueVideo(String videoId, int timeMillis) {
        checkReleased();
        this.videoId = videoId;
        this.startMillis = timeMillis;
        playingSince = -1;
        if (stateListener != null) {
            stateListener.onLoading();
            // Both callbacks come at once, inside cueVideo. The real player reports loading and
            // loaded later, from its service.
            stateListener.onLoaded(videoId);
        }
    }

    @Override
    public void play() {
        checkReleased();
        if (videoId == null || playingSince >= 0) {
            return;
        }
        playingSince = SystemClock.uptimeMillis();
        if (stateListener != null) {
            stateListener.onVideoStarted();
        }
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
    }

    @Override
    public void pause() {
        checkReleased();
        if (playingSince < 0) {
            return;
        }
        startMillis += (int) (SystemClock.uptimeMillis() - playingSince);
        playingSince = -1;
        if (playbackListener != null) {
            playbackListener.onPaused();
        }
    }

    @Override
    public void release() {
        released = true;
        playbackListener = null;
        stateListener = null;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    String getVideoId() {
        return videoId;
    }

    boolean isPlaying() {
        return playingSince >= 0;
    }

    private void checkReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
