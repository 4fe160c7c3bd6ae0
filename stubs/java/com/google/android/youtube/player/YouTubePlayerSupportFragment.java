// Stand-in for the YouTube Android Player API (not served): the support-library fragment that hosts a
// player. Its view is a plain box; initialize hands the listener a stand-in player once the view exists.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayerView playerView;
    private String pendingKey;
    private YouTubePlayer.OnInitializedListener pendingListener;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(inflater.getContext());
        if (pendingListener != null) {
            playerView.initialize(pendingKey, this, pendingListener);
            pendingListener = null;
        }
        return playerView;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (playerView == null) {
            pendingKey = developerKey;
            pendingListener = listener;
        } else {
            playerView.initialize(developerKey, this, listener);
        }
    }

    @Override
    public void onDestroyView() {
        playerView = null;
        super.onDestroyView();
    }
}
