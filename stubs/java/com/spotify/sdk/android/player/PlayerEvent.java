// Stand-in for the Spotify player SDK (not served): the player's playback events.
package com.spotify.sdk.android.player;

public enum PlayerEvent {
    kSpPlaybackNotifyPlay, kSpPlaybackNotifyPause, kSpPlaybackNotifyTrackChanged, kSpPlaybackNotifyTrackDelivered,
    kSpPlaybackEventAudioFlush, UNKNOWN
}
