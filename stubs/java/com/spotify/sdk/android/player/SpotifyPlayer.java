// Stand-in for the Spotify player SDK (not served). Spotify's streaming service is not rebuilt: this
// player keeps the login, the track and the play position and reports them as the real one does, but
// streams no sound. A login with an empty token fails as bad credentials.
package com.spotify.sdk.android.player;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SpotifyPlayer implements Player {
    private final List<ConnectionStateCallback> connectionCallbacks = new ArrayList<>();
    private final List<NotificationCallback> notificationCallbacks = new ArrayList<>();
    private boolean loggedIn;
    private String uri;
    private long positionMs;
    private long playingSince = -1;

    SpotifyPlayer() {
    }

    /**
     * Callbacks hear the outcome before this returns, where the SDK logs in asynchronously and
     * reports through them later.
     */
    public boolean login(String accessToken) {
        for (ConnectionStateCallback callback : new ArrayList<>(connectionCallbacks)) {
            if (TextUtils.isEmpty(accessToken)) {
                callback.onLoginFailed(Error.kSpErrorBadCredentials);
            } else {
                callback.onLoggedIn();
            }
        }
        loggedIn = !TextUtils.isEmpty(accessToken);
        return loggedIn;
    }

    public boolean logout() {
        boolean was = loggedIn;
        loggedIn = false;
        stop();
        if (was) {
            for (ConnectionStateCallback callback : new ArrayList<>(connectionCallbacks)) {
                callback.onLoggedOut();
            }
        }
        return was;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        connectionCallbacks.add(callback);
    }

    public void removeConnectionStateCallback(ConnectionStateCallback callback) {
        connectionCallbacks.remove(callback);
    }

    /**
     * The index argument is ignored here, unlike the SDK, which starts playback at that track
     * within the context the URI names.
     */
    @Override
    public void playUri(OperationCallback callback, String uri, int index, int positionMs) {
        if (!loggedIn) {
            if (callback != null) callback.onError(Error.kSpErrorUninitialized);
            return;
        }
        boolean changed = !TextUtils.equals(this.uri, uri);
        this.uri = uri;
        this.positionMs = positionMs;
        this.playingSince = SystemClock.uptimeMillis();
        if (callback != null) callback.onSuccess();
        if (changed) notifyEvent(PlayerEvent.kSpPlaybackNotifyTrackChanged);
        notifyEvent(PlayerEvent.kSpPlaybackNotifyPlay);
    }

    @Override
    public void pause(OperationCallback callback) {
        if (playingSince >= 0) {
            stop();
            notifyEvent(PlayerEvent.kSpPlaybackNotifyPause);
        }
        if (callback != null) callback.onSuccess();
    }

    @Override
    public PlaybackState getPlaybackState() {
        long position = positionMs + (playingSince >= 0 ? SystemClock.uptimeMillis() - playingSince : 0);
        return new PlaybackState(playingSince >= 0, false, false, loggedIn, position);
    }

    @Override
    public Metadata getMetadata() {
        // The length of a track is known only to the streaming service.
        return new Metadata(uri == null ? null : new Metadata.Track(uri, 0));
    }

    @Override
    public void addNotificationCallback(NotificationCallback callback) {
        notificationCallbacks.add(callback);
    }

    @Override
    public void removeNotificationCallback(NotificationCallback callback) {
        notificationCallbacks.remove(callback);
    }

    void destroy() {
        stop();
        connectionCallbacks.clear();
        notificationCallbacks.clear();
    }

    private void stop() {
        if (playingSince >= 0) {
            positionMs += SystemClock.uptimeMillis() - playingSince;
            playingSince = -1;
        }
    }

    private void notifyEvent(PlayerEvent event) {
        for (NotificationCallback callback : new ArrayList<>(notificationCallbacks)) {
            callback.onPlaybackEvent(event);
        }
    }

    public interface InitializationObserver {
        void onInitialized(SpotifyPlayer player);

        void onError(Throwable error);
    }
}
