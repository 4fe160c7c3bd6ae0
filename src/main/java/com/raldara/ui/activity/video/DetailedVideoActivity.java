/*
 * Shows one tracker video with its author, song, date, view count and like count, plays it, and
 * lets the user like it, delete their own copy, record a new one or switch to fullscreen. The
 * video to show arrives through static fields that init fills before the activity starts, and
 * onCreate finishes at once when none was set. onCreate finds the views, fills in the metadata,
 * starts the player, wires the clicks and decides which of the record and delete buttons to show.
 * Fullscreen state lives in isFullscreen and the saved container height, and only backToFullscreen
 * and backToNormalSize change them.
 */
package com.raldara.ui.activity.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.VideoItemBase;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.activity.tabtracker.TrackerAccountActivity;
import com.raldara.ui.view.guitaristprogress.FullscreenMediaController;
import com.raldara.ui.view.guitaristprogress.MutableTextureVideoView;
import com.raldara.utils.DialogsHelper;
import com.raldara.utils.FullscreenLayoutHelper;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.UgLogger;
import com.raldara.utils.VideoHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class DetailedVideoActivity extends AbsActivity {

    /**
     * Receives the new liked state right after the local toggle in onLikeClick, before the server
     * request for it has been answered.
     */
    public interface OnLikeUpdatedCallback {
        void likeUpdated(boolean isLiked);
    }

    /**
     * These statics carry the launch arguments across startActivity. They outlive any one activity
     * instance, so init must run again before each launch, or the previous video's values are
     * shown.
     */
    private static OnLikeUpdatedCallback onLikeUpdatedCallback;
    private static VideoItemBase item;
    private static boolean isVideoLiked;
    private static boolean allowDelete;

    /**
     * Clears first, then stores the new values. The callback may be null, and every use of it
     * checks for that.
     */
    public static void init(VideoItemBase item, boolean isVideoLiked,
                     boolean allowDelete, @Nullable OnLikeUpdatedCallback onLikeUpdatedCallback) {
        clearStatic();
        DetailedVideoActivity.item = item;
        DetailedVideoActivity.isVideoLiked = isVideoLiked;
        DetailedVideoActivity.onLikeUpdatedCallback = onLikeUpdatedCallback;
        DetailedVideoActivity.allowDelete = allowDelete;
    }

    /**
     * Puts all four statics back to their defaults so that nothing from an earlier launch remains.
     */
    private static void clearStatic() {
        item = null;
        isVideoLiked = false;
        allowDelete = false;
        onLikeUpdatedCallback = null;
    }

    @Inject
    GuitarProgressNetworkClient guitarProgressNetworkClient;
    @Inject
    IProgressVideoManager videoManager;
    @Inject
    MarketingManager marketingManager;

    private TextView likesTv;
    /**
     * Formats the upload time in setMetaData, using the device's default locale for the month
     * name.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, hh:mm", Locale.getDefault());
    private ProgressBar progressBar; //buffering indication for video player controller
    private MutableTextureVideoView videoView;
    private ViewGroup videoPlayerContainer;
    private ViewGroup userInfoContainer;
    private View deleteButton;
    /**
     * True while the player container fills the screen. onBackPressed, onWindowFocusChanged and
     * the controller's back-button listener all read it.
     */
    private boolean isFullscreen;
    /**
     * Container height captured on entering fullscreen and restored by backToNormalSize. It stays
     * 0 until fullscreen has been entered once.
     */
    private int oldHeight;
    private int oldWidth;
    FullscreenMediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a video there is nothing to bind, and every later step dereferences item, so the
        // activity closes before a layout is even set.
        if (item == null) {
            UgLogger.logWarning("DetailedVideoActivity item is null. Call init before startActivity");
            finish();
            return;
        }

        setContentView(R.layout.activity_detailed_video);

        initToolbar();
        videoPlayerContainer = (ViewGroup) findViewById(R.id.video_player_container);
        userInfoContainer = (ViewGroup) findViewById(R.id.user_info_container);
        progressBar = (ProgressBar) findViewById(R.id.buffer_progress_bar);
        videoView = (MutableTextureVideoView) findViewById(R.id.video_view);
        likesTv = (TextView) findViewById(R.id.likes_tv);
        deleteButton = findViewById(R.id.delete_video_btn);

        // The views must be looked up first: setMetaData writes to likesTv, and the button and
        // fullscreen helpers use deleteButton and videoPlayerContainer.
        setMetaData();

        initMediaPlayer();

        setOnClickListeners();

        setDeleteAndRecordButtonsState();

        // Applies whichever layout mode isFullscreen currently holds. In normal mode this also
        // re-runs the button-state check.
        if (isFullscreen) {
            backToFullscreen();
        } else {
            backToNormalSize();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs the controller through an immediate hide and a fresh show before hiding it again,
        // so after a configuration change it ends hidden and has just been shown once in the new
        // configuration.
        if (mediaController != null) {
            mediaController.hideNow();
            mediaController.show();
            mediaController.hide();
        }
    }

    public void setDeleteAndRecordButtonsState() {
        View recordVideoButton = findViewById(R.id.record_video_btn);
        // Looks up in the local database the user's own videos for the same tab.
        List<VideoMyItem> userVideos = HelperFactory.getHelper().getVideoDAO().getVideosByTabId(item.tabId);

        // Any saved video for this tab hides the record button. When the list is empty, the button
        // stays and gets its click handler instead.
        if (userVideos.size() > 0) {
            recordVideoButton.setVisibility(View.GONE);
            if (allowDelete) {
                for (VideoMyItem userVideo : userVideos) {
                    // Matches on video URL. Only the first match is bound to the delete button,
                    // and the loop stops there.
                    if (item.videoUrl.equals(userVideo.videoUrl)) {
                        findViewById(R.id.anchor_delete_button).setVisibility(View.VISIBLE);

                        deleteButton.setVisibility(View.VISIBLE);
                        // The lambda captures the matching local record, so the dialog deletes
                        // that entry rather than the static item.
                        deleteButton.setOnClickListener(v -> createDeleteDialog(userVideo));
                        break;
                    }
                }
            }
        } else {
            recordVideoButton.setOnClickListener(v -> onRecordButtonClick());
        }
    }

    private void createDeleteDialog(VideoMyItem item) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.sure_delete_video)
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                    // The progress dialog is hidden in both callbacks, so the user stays blocked
                    // until the manager answers.
                    showProgressDialog();
                    videoManager.deleteVideo(item, new IProgressVideoManager.VideoDeleteCallback() {
                        @Override
                        public void onSuccess() {
                            // The manager may call back on another thread, so all view and toast
                            // work is posted to the UI thread.
                            runOnUiThread(() -> {
                                Toast.makeText(DetailedVideoActivity.this, R.string.video_deleted, Toast.LENGTH_SHORT).show();
                                hideProgressDialog();
                                // The video shown is gone after a successful delete, so the screen
                                // closes instead of staying on it.
                                finish();
                            });
                        }
                        @Override
                        public void onError() {
                            runOnUiThread(() -> {
                                Toast.makeText(DetailedVideoActivity.this,
                                        R.string.error_deleting_video,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                hideProgressDialog();
                            });
                        }
                    });
                })
                .setNegativeButton(R.string.no, (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    private void onRecordButtonClick() {
        // productManager is an inherited field filled by the injector. Users without the tracker
        // get the marketing splash instead of the capture dialog.
        if (!productManager.hasTracker()) {
            marketingManager.showMarketingSplash(this, AnalyticNames.TRACKER_VIDEO_DETAILED, AnalyticNames.FEATURE_TRACKER, "guitar_progress.html");
        } else {
            // Passes "artist - song" to the camera-or-pick dialog as a label.
            VideoHelper.showCameraOrPickDialog(this, item.artistName + " - " + item.songName);
        }
    }

    private void setOnClickListeners() {
        findViewById(R.id.like_button).setOnClickListener((view) -> onLikeClick(item, view));
        userInfoContainer.setOnClickListener((view) -> openUserInfo());
    }

    void openUserInfo() {
        Intent intent = new Intent(this, TrackerAccountActivity.class);
        // The receiving screen reads these string keys. FLAG_ACTIVITY_CLEAR_TOP reuses that screen
        // if it is already in the back stack, and removes the screens above it.
        intent.putExtra("TrackerAccountActivity.KEY_USER_ID", item.userId);
        intent.putExtra("TrackerAccountActivity.KEY_USER_AVATAR", item.userAvatar);
        intent.putExtra("TrackerAccountActivity.KEY_USER_NAME", item.userName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, 
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 537 launches the camera only when exactly two permissions came back and both
        // were granted. Any other result does nothing.
        if (requestCode == 537) {
            if (grantResults.length == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                VideoHelper.launchCameraIntent(this);
            }
        }

        else if (requestCode == 538){
            // Request 538 needs only the first permission. An empty result array, which comes back
            // when the request was cancelled, is ignored.
            if (grantResults.length > 0) {
                int permission = grantResults[0];
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    VideoHelper.launchMediaPickIntent(this);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the tab from the static item so that VideoHelper can tie a recorded or picked
        // video to this song.
        TabDescriptor tab = new TabDescriptor(item.artistName, item.songName, item.tabId, TabDescriptor.TabType.ALL);
        VideoHelper.processVideoChooseResult(this, tab, requestCode, resultCode, data);
    }

    private void initMediaPlayer() {
        mediaController = new FullscreenMediaController(this);

        // Pressing back while the controller is open leaves fullscreen instead of closing the
        // screen.
        mediaController.setOnUserHideByBackButtonListener(new Runnable() {
            @Override
            public void run() {
                if (isFullscreen) {
                    backToNormalSize();
                }
            }
        });

        mediaController.setOnFullScreenClickListener((view) -> onFullscreenClick());

        // If no video file can be picked for the item, the activity closes. Otherwise playback
        // uses item.videoUrl directly.
        VideoItemBase.VideoFile videoItem = VideoItemBase.VideoFile.pickOptimalVideoSizeForContainer(item, 16000, 9000, true);
        if (videoItem == null) {
            finish();
            return;
        }

        videoView.setVideoURL(item.videoUrl);
        videoView.start();

        // The player shows a page, so the buffer spinner covers the load. The view stays invisible
        // from page start until the page has finished.
        videoView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
            }
        });

        // This listener is set only on API 17 and later, where MEDIA_INFO_VIDEO_RENDERING_START
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(onInfoToPlayStateListener);
        }
    }

    private void changeVideoViewAnchor() {
        // Hides an open controller before re-anchoring, so it is not left attached to the old
        // anchor.
        boolean showing = mediaController.isShowing();
        if (showing) {
            mediaController.hide();
        }
        // Re-anchors to the container only in normal, portrait-style layout. In fullscreen or
        // landscape the existing anchor is kept.
        if (!isFullscreen && Configuration.ORIENTATION_LANDSCAPE != getResources().getConfiguration().orientation) {
            mediaController.setAnchorView(videoPlayerContainer);
        }
    }

    private void setMetaData() {
        final TextView userNameTv = (TextView) findViewById(R.id.username_tv);
        userNameTv.setText(item.userName);
        final TextView viewsTv = (TextView) findViewById(R.id.views_tv);
        viewsTv.setText(String.valueOf(item.views));
        final TextView songArtist = (TextView) findViewById(R.id.song_artist);
        songArtist.setText(item.artistName);
        final TextView songName = (TextView) findViewById(R.id.song_name);
        songName.setText(item.songName);
        final TextView videoTitle = (TextView) findViewById(R.id.video_title);
        // Wraps the title in a black font tag inside the formatted string, so that Html.fromHtml
        // colours just the title part.
        videoTitle.setText(Html.fromHtml(getResources().getString(R.string.video_title,
                "<font color=\"#000000\">" + item.title + "</font>")));
        likesTv.setText(String.valueOf(item.likes));
        findViewById(R.id.like_button).setSelected(isVideoLiked);

        final Calendar calendar = Calendar.getInstance();
        // item.date holds seconds. The long multiply gives milliseconds without int overflow:
        // 1,500,000,000 seconds becomes 1,500,000,000,000 ms, far beyond the int range.
        calendar.setTimeInMillis(item.date * 1000L);

        final TextView date = (TextView) findViewById(R.id.date_tv);
        date.setText(dateFormat.format(calendar.getTimeInMillis()));

        final ImageView avatar = (ImageView) findViewById(R.id.avatar_iv);
        ImageLoaderUtils.loadImage(item.userAvatar, avatar);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.video);
        setSupportActionBar(toolbar);
        // Shows the up arrow. onOptionsItemSelected maps it to finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onPause() {
        // Pausing before super stops playback while the activity leaves the foreground. onResume
        // restarts it.
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // videoView stays null when onCreate finished early, hence the check. Loading a blank page
        // stops what the view was playing.
        if (videoView != null) {
            videoView.loadUrl("about:blank");
        }
        super.onDestroy();
    }

    void onLikeClick(VideoItemBase item, View view) {
        // Signed-out users get an error dialog whose button opens sign-in. Nothing is toggled or
        // sent.
        if (!AccountUtils.isUserSigned()) {
            DialogsHelper.showUnauthorizedProgressError(view.getContext(),
                    (dialog, which) -> view.getContext().startActivity(new Intent(view
                            .getContext(), SignInAccountActivity.class)));
            return;
        }

        // The button's selected state is the current liked state. Clicking flips it, adjusts the
        // counter, notifies the callback and only then sends the request.
        if (view.isSelected())  {
                view.setSelected(false);
                // This changes the likes on the shared static item, so the new count stays on that
                // object after the screen closes.
                --item.likes;
                likesTv.setText(String.valueOf(item.likes));

                if (onLikeUpdatedCallback != null) {
                    onLikeUpdatedCallback.likeUpdated(false);
                }

                // Both outcome callbacks are empty, so the local counter and selection keep their
                // new values whatever the server answers.
                guitarProgressNetworkClient.sendUnlike(item.getPlainId(), new GuitarProgressNetworkClient.ProgressNetworkCallback() {
                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }, true, true);

            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.UNLIKE_CLICK"));
        } else {
            view.setSelected(true);
            ++item.likes;
            likesTv.setText(String.valueOf(item.likes));

            if (onLikeUpdatedCallback != null) {
                onLikeUpdatedCallback.likeUpdated(true);
            }
            guitarProgressNetworkClient.sendLike(item.getPlainId(), new GuitarProgressNetworkClient.ProgressNetworkCallback() {
                @Override
                public void onReady() {
                }

                @Override
                public void onError(int code, String message) {
                }
            }, true, true);

            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.UNLIKE_CLICK"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen. Only a back press in normal mode closes the activity.
        if (isFullscreen) {
            backToNormalSize();
        } else {
            super.onBackPressed();
        }
    }

    private void onFullscreenClick() {
        if (!isFullscreen) {
            backToFullscreen();
        } else {
            backToNormalSize();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after dialogs and app switches, so the system UI mode that matches
        // isFullscreen is applied again each time.
        if (hasFocus) {
            if (isFullscreen) {
                FullscreenLayoutHelper.enterFullscreen(this);
            } else {
                FullscreenLayoutHelper.exitFullscreen(this);
            }
        }
    }

    private void backToFullscreen() {
        isFullscreen = true;
        // Captures the normal-mode size before the container is stretched, so backToNormalSize can
        // restore the height.
        oldHeight = videoPlayerContainer.getHeight();
        oldWidth = videoPlayerContainer.getWidth();
        // The delete controls are hidden in fullscreen. backToNormalSize brings them back through
        // setDeleteAndRecordButtonsState.
        deleteButton.setVisibility(View.GONE);
        findViewById(R.id.anchor_delete_button).setVisibility(View.GONE);
        videoPlayerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        changeVideoViewAnchor();
        // Only fullscreen padding is applied here. The full system UI change happens in
        // onWindowFocusChanged once the window has focus.
        FullscreenLayoutHelper.enterFullscreenPaddingOnly(this);
    }

    private void backToNormalSize() {
        isFullscreen = false;
        // Before any fullscreen entry oldHeight is 0, so the layout's own params stay. After one,
        // a recorded height of 540 gives a container that is MATCH_PARENT wide, 540 px high and
        // placed below the user info.
        if (oldHeight != 0) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, oldHeight);
            rlp.addRule(RelativeLayout.BELOW, R.id.user_info_container);
            videoPlayerContainer.setLayoutParams(rlp);
        }
        setDeleteAndRecordButtonsState();
        changeVideoViewAnchor();
        FullscreenLayoutHelper.exitFullscreen(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the buffer spinner from player info events. Each handled case returns true, and any
     * other event returns false.
     */
    final MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    progressBar.setVisibility(View.VISIBLE);
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    progressBar.setVisibility(View.GONE);
                    return true;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    progressBar.setVisibility(View.GONE);
                    return true;
            }
            return false;
        }
    };

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.TRACKER_VIDEO_DETAILED;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        // null means this screen is tied to no purchasable feature.
        return null;
    }

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }
}
