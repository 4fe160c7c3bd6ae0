/*
 * Shows a YouTube video in a container inside this frame, played by a video fragment held in the
 * activity's support fragment manager under a fixed tag. init finds that fragment by tag, or
 * creates and commits one, and then starts in the off state. showPlayer saves the chosen video,
 * switches to on, hands the video id to the fragment and then asks non-premium users to upgrade.
 * The off state hides the container and stops playback, and onBackPressed uses it to consume a
 * back press while a video is shown.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubePlayer;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.YoutubeVideoItem;
import com.raldara.tabs.R;
import com.raldara.ui.activity.texttab.TabTextActivity;
import com.raldara.ui.fragment.texttab.TabYoutubeVideoFragment;

public class TabVideoView extends FrameLayout implements YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.PlayerStateChangeListener {

    public static enum STATE {
        STATE_OFF, STATE_ON
    }

    private YoutubeVideoItem currentVideoData;
    private STATE currentState = STATE.STATE_OFF;
    private FrameLayout videoContainer;
    private TabYoutubeVideoFragment videoFragment;


    public TabVideoView(Context context) {
        super(context);
        init();
    }

    public TabVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only opens the premium screen; by the time it runs, the video has already been loaded and
     * shown.
     */
    private void showSplashIfNeed() {
        if (!((AbsActivity)(getContext())).productManager.hasPremium())
            ((TabTextActivity)(getContext())).showPremiumActivity(AnalyticNames.FEATURE_VIDEO);
    }

    public void showPlayer(final YoutubeVideoItem data) {
        // A null item is ignored and leaves the state unchanged. Otherwise the item is stored
        // through the DAO before the view switches on, and the premium check comes last.
        if (data != null) {
            currentVideoData = data;
            HelperFactory.getHelper().getYoutubeTabVideoDAO().addItem(currentVideoData);//Save video in DB
            updateState(STATE.STATE_ON);
            updateViewWithData();
            showSplashIfNeed();
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_video_view_layout, this);
        videoContainer = (FrameLayout) findViewById(R.id.videoContainer);

        // Looking up the tag first reuses a fragment that already exists in the activity, and in
        // that case only rebinds this view as its playback listener. Otherwise a new fragment is
        // created with this view and placed in the container; commitAllowingStateLoss lets the
        // commit proceed even after the activity state has been saved.
        videoFragment = (TabYoutubeVideoFragment) ((AbsActivity) getContext())
                .getSupportFragmentManager().findFragmentByTag(TabYoutubeVideoFragment.TAG);

        if (videoFragment == null) {
            videoFragment = TabYoutubeVideoFragment.newInstance(this);
            ((AbsActivity) getContext()).getSupportFragmentManager()
                    .beginTransaction().replace(videoContainer.getId(),
                    videoFragment, TabYoutubeVideoFragment.TAG).commitAllowingStateLoss();
        } else {
            videoFragment.setPlayBackListener(this);
        }

        // Every new view starts hidden, which also asks any reused fragment to stop playing.
        updateState(STATE.STATE_OFF);
    }

    private void updateViewWithData() {
        if (currentVideoData != null) {
            videoFragment.setVideo(currentVideoData.srcVideoId);
        }
    }

    public void updateState(STATE state) {
        currentState = state;
        switch (state) {
            case STATE_ON:
                videoContainer.setVisibility(VISIBLE);
                break;

            case STATE_OFF:
                videoContainer.setVisibility(GONE);

                if (videoFragment != null) {
                    videoFragment.stopPlaying();
                }

                break;
        }
    }

    public boolean handleErrorDialogResult(int requestCode, int resultCode, Intent data) {
        // The fragment is looked up again by tag rather than read from the field, and false is
        // returned when none is found, so the caller can try other handlers.
        videoFragment = (TabYoutubeVideoFragment) ((AbsActivity) getContext())
                .getSupportFragmentManager().findFragmentByTag(TabYoutubeVideoFragment.TAG);
        return videoFragment == null ? false
                : videoFragment.handleErrorDialogResult(requestCode, resultCode, data);
    }

    public boolean onBackPressed() {
        // If state of View is ON -> then we need to disable it
        if (currentState == STATE.STATE_ON) {
            updateState(STATE.STATE_OFF);
            // true tells the caller the back press was consumed; false means the player was
            // already off.
            return true;
        }

        return false;
    }

    /**
     * The playback and player state callbacks do nothing; only onError acts.
     */
    @Override
    public void onPlaying() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onBuffering(boolean b) {

    }

    @Override
    public void onSeekTo(int i) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String s) {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        // Logs the error reason's enum name under the YOUTUBE tag and leaves the view state
        // unchanged.
        Log.e("YOUTUBE", errorReason.name());
    }
}
