// Stand-in for the YouTube Android Player API (not served): the player's view, a plain dark box.
// initialize reports failure for an empty developer key and otherwise hands over a stand-in player.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        initialize(developerKey, this, listener);
    }

    void initialize(String developerKey, YouTubePlayer.Provider provider, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any non-empty key succeeds. The library's view also needs the YouTube app and its
            // service before it can start.
            if (TextUtils.isEmpty(developerKey)) {
                listener.onInitializationFailure(provider, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            } else {
                listener.onInitializationSuccess(provider, new StandInPlayer(), false);
            }
        });
    }
}
