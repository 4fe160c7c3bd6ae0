/*
 * Full-screen player for a single video URL passed in the EXTRA_KEY_VIDEO_URL intent extra. A
 * missing intent or a missing extra shows a toast and finishes the activity. Otherwise the URL
 * goes to a MutableTextureVideoView and playback starts immediately. Full-screen mode is applied
 * whenever the window gains focus. It extends AppCompatActivity directly, so it has none of the
 * AbsActivity hooks.
 */
package com.raldara.ui.activity.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.raldara.tabs.R;
import com.raldara.ui.view.guitaristprogress.MutableTextureVideoView;
import com.raldara.utils.FullscreenLayoutHelper;

public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * Callers put the URL under this key when building the intent.
     */
    public static final String EXTRA_KEY_VIDEO_URL = "VideoPlayerActivity.VideoUrl";

    private MutableTextureVideoView videoView;
    /**
     * Starts empty, then is replaced by the extra's value, which may be null.
     */
    private String                  videoUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            Toast.makeText(this, "Intent error.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        videoUrl = getIntent().getStringExtra(EXTRA_KEY_VIDEO_URL);

        // Only an absent extra is rejected; an empty string passes through to the view.
        if (videoUrl == null) {
            Toast.makeText(this, "Video URL not provided.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_video_player);

        videoView = (MutableTextureVideoView) findViewById(R.id.video_view);
        videoView.setVideoURL(videoUrl);
        videoView.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full-screen mode is applied on each focus gain rather than once at creation, so it is
        // restored every time the window regains focus.
        if (hasFocus) {
            FullscreenLayoutHelper.enterFullscreen(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
