// Stand-in for the Spotify player SDK (not served): hands out one player per owner.
package com.spotify.sdk.android.player;

import java.util.IdentityHashMap;
import java.util.Map;

public final class Spotify {
    private static final Map<Object, SpotifyPlayer> PLAYERS = new IdentityHashMap<>();

    private Spotify() {
    }

    /**
     * Ignores config and calls onInitialized before returning, where the SDK initializes the
     * player asynchronously.
     */
    public static synchronized SpotifyPlayer getPlayer(Config config, Object owner, SpotifyPlayer.InitializationObserver observer) {
        SpotifyPlayer player = PLAYERS.get(owner);
        if (player == null) {
            player = new SpotifyPlayer();
            PLAYERS.put(owner, player);
        }
        if (observer != null) {
            observer.onInitialized(player);
        }
        return player;
    }

    public static synchronized void destroyPlayer(Object owner) {
        SpotifyPlayer player = PLAYERS.remove(owner);
        if (player != null) {
            player.destroy();
        }
    }
}
