/*
 * Holds an unchanging snapshot of the player's four state flags and play position, built either
 * directly through the public constructor or rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor must handle the same five values in the same order: four booleans as one byte each,
 * then the position as a long.
 */
package com.spotify.sdk.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.spotify.jni.annotations.UsedByNativeCode;

/**
 * Provides current playback state of player.
 */
public class PlaybackState implements Parcelable {

    /**
     * State flags
     */
    public final boolean isPlaying;

    public final boolean isRepeating;

    public final boolean isShuffling;

    public final boolean isActiveDevice;

    /**
     * Current play position
     */
    public final long positionMs;

    @UsedByNativeCode
    public PlaybackState(boolean isPlaying, boolean isRepeating, boolean isShuffling,
                         boolean isActiveDevice, long positionMs) {
        this.isPlaying = isPlaying;
        this.isRepeating = isRepeating;
        this.isShuffling = isShuffling;
        this.isActiveDevice = isActiveDevice;
        this.positionMs = positionMs;
    }

    /**
     * Reads fields in the order writeToParcel writes them; any nonzero byte counts as true.
     */
    protected PlaybackState(Parcel in) {
        this.isPlaying = in.readByte() != 0;
        this.isRepeating = in.readByte() != 0;
        this.isShuffling = in.readByte() != 0;
        this.isActiveDevice = in.readByte() != 0;
        this.positionMs = in.readLong();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR field to rebuild instances and
     * arrays.
     */
    public static final Creator<PlaybackState> CREATOR = new Creator<PlaybackState>() {
        @Override
        public PlaybackState createFromParcel(Parcel in) {
            return new PlaybackState(in);
        }

        @Override
        public PlaybackState[] newArray(int size) {
            return new PlaybackState[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes byte 1 or 0, since Parcel has no boolean write here.
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isRepeating ? 1 : 0));
        dest.writeByte((byte) (isShuffling ? 1 : 0));
        dest.writeByte((byte) (isActiveDevice ? 1 : 0));
        dest.writeLong(positionMs);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PlaybackState{");
        sb.append("isPlaying=").append(isPlaying);
        sb.append(", isRepeating=").append(isRepeating);
        sb.append(", isShuffling=").append(isShuffling);
        sb.append(", isActiveDevice=").append(isActiveDevice);
        sb.append(", positionMs=").append(positionMs);
        sb.append('}');
        return sb.toString();
    }
}
