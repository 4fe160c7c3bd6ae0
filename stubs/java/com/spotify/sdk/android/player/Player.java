// Stand-in for the Spotify player SDK (not served): the player interface with the members the app calls.
package com.spotify.sdk.android.player;

public interface Player {
    void playUri(OperationCallback callback, String uri, int index, int positionMs);

    void pause(OperationCallback callback);

    PlaybackState getPlaybackState();

    Metadata getMetadata();

    void addNotificationCallback(NotificationCallback callback);

    void removeNotificationCallback(NotificationCallback callback);

    interface OperationCallback {
        void onSuccess();

        void onError(Error error);
    }

    interface NotificationCallback {
        void onPlaybackEvent(PlayerEvent event);

        void onPlaybackError(Error error);
    }
}
