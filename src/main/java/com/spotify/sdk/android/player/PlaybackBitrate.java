package com.spotify.sdk.android.player;

/**
 * Describes bitrates that are available during playback.
 */

public enum PlaybackBitrate {
    BITRATE_LOW(0),
    BITRATE_NORMAL(1),
    BITRATE_HIGH(2);

    /**
     * Fixed int code returned by getValue, independent of declaration order.
     */
    private final int mType;

    PlaybackBitrate(int type) {
        this.mType = type;
    }

    public int getValue() {
        return mType;
    }}
