/*
 * Embeds a YouTube player in the fragment and starts a given video when setVideo is called.
 * Initialization starts only once a playback listener is present and no player exists yet, either
 * from onViewCreated or from setPlayBackListener once the view is up. The API key is chosen by app
 * variant. On success the player is stored and the one listener object is attached both as
 * playback-event listener and as state-change listener. On failure a recovery dialog with request
 * code 16 or a toast is shown. The listener sits in a static field shared by all instances, and
 * releasePlayer clears it together with the player when the view or fragment is destroyed.
 */
package com.raldara.ui.fragment.texttab;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.raldara.core.HostApplication;
import com.raldara.model.tab.text.youtube.IYoutubeVideoListClickListener;

/**
 * Fragment, that have responsibility for showing app music video
 */
public class TabYoutubeVideoFragment extends AbsYouTubePlayerFragment implements IYoutubeVideoListClickListener,
        YouTubePlayer.OnInitializedListener {

    public static final String TAG = TabYoutubeVideoFragment.class.getSimpleName();

    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";


    /**
     * Static, so the listener set by newInstance or setPlayBackListener is shared by every
     * instance of this fragment; it must implement both YouTubePlayer.PlaybackEventListener and
     * PlayerStateChangeListener, or the casts in onInitializationSuccess throw ClassCastException.
     */
    private static Object mPlaybackListener;

    /**
     * Null until onInitializationSuccess runs; doInitialize also checks it so a second
     * initialization is not started while a player exists.
     */
    private YouTubePlayer mPlayer = null;

    /**
     * Instantiates TabYoutubeVideoFragment
     *
     */
    public static TabYoutubeVideoFragment newInstance(Object playbackListener) {
        TabYoutubeVideoFragment sPlayerYouTubeFrag = new TabYoutubeVideoFragment();
        // Writes the static field rather than anything on the new instance, so creating another
        // fragment replaces the listener for existing ones too.
        mPlaybackListener = playbackListener;
        return sPlayerYouTubeFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream, the one the video plays on,
        // while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doInitialize();
    }

    /**
     * Set play back listener for Youtube player
     */
    public void setPlayBackListener(Object playbackListener) {
        mPlaybackListener = playbackListener;

        // If the view already exists, onViewCreated has run and may have skipped initialization
        // for lack of a listener, so it is started here instead.
        if (getView() != null) { //view already added.
            doInitialize();
        }
    }

    public void doInitialize() {
        // With no listener yet, nothing happens; initialization waits for setPlayBackListener.
        if (mPlaybackListener != null && mPlayer == null) {

            String developerKey;
            if(HostApplication.getInstance().isUGTCApp()) {
                developerKey = "YOUR_UGTC_YOUTUBE_API_KEY";
            } else {
                developerKey = TabYoutubeVideoFragment.DEVELOPER_KEY;
            }

            initialize(developerKey, this);
        }
    }

    /**
     * Try to set new video and start playing from callback
     */
    @Override
    public void setVideo(String youTubeId) {
        // Any exception from the player is only printed, so a call before initialization or after
        // release is silently ignored.
        try {
            if(mPlayer != null) {
                // Cues the video at 0 ms, then play starts it immediately.
                mPlayer.cueVideo(youTubeId, 0);
                mPlayer.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle result of the youtube error recovery dialog
     */
    public boolean handleErrorDialogResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // 16 is the request code given to the error dialog in onInitializationFailure; on a match
        // initialization is retried with DEVELOPER_KEY, whatever resultCode and data hold.
        if (requestCode == 16) {
            initialize(DEVELOPER_KEY, this);
            handled = true;
        }
        return handled;
    }

    /**
     * Callback from youtube service for initialization error
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A recoverable error shows the library's dialog, whose result comes back under
            // request code 16; any other error is shown as its toString text in a long toast.
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(activity, 16).show();
            } else {
                String errorMessage = errorReason.toString();
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Callback from youtube service for initialization success
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        mPlayer = player;
        // The same listener object is cast to two interfaces; see the rule on mPlaybackListener.
        mPlayer.setPlaybackEventListener((YouTubePlayer.PlaybackEventListener) mPlaybackListener);
        mPlayer.setPlayerStateChangeListener((YouTubePlayer.PlayerStateChangeListener) mPlaybackListener);
        mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
    }

    /**
     * release resources
     */
    public void releasePlayer() {
        // Exceptions from release are swallowed, and both fields are cleared regardless, so a
        // later doInitialize can run only after a new listener has been set.
        try {
            if (mPlayer != null) {
                mPlayer.release();
            }
        } catch (Exception ex) {
        }

        mPlayer = null;
        mPlaybackListener = null;
    }

    @Override
    public void onDestroyView() {
        releasePlayer();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // releasePlayer runs again here after onDestroyView; the second call finds mPlayer null
        // and only clears the fields again.
        releasePlayer();
        super.onDestroy();
    }
}
