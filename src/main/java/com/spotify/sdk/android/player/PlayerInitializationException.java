package com.spotify.sdk.android.player;

/**
 * Exception thrown when failing to initialize spotify sdk player.
 * Contains relevant message for initialization errors.
 */
public class PlayerInitializationException extends Exception {

    public PlayerInitializationException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Wraps an underlying cause; the message becomes cause.toString() when the cause isn't null.
     */
    public PlayerInitializationException(Throwable throwable) {
        super(throwable);
    }
}
