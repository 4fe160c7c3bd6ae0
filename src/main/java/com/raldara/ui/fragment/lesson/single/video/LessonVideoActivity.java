/*
 * Plays a lesson's YouTube video filling the whole window. onCreate reads the lesson from the
 * launching intent's extras to set the title, keeps the screen on, sends the volume keys to the
 * music stream and initializes a YouTubePlayerView with this activity as its listener. When the
 * player is ready, onInitializationSuccess reads the video id and start offset from the same
 * extras, then cues and plays the video unless the player was restored.
 */
package com.raldara.ui.fragment.lesson.single.video;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.raldara.entity.entities.Lesson;

public class LessonVideoActivity extends AbsYouTubeActivity {

    private YouTubePlayerView mYouTubePlayerView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the display from timing out during playback, since a user watching a video may not
        // touch the screen for a long time.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Bundle activityData = getIntent().getExtras();
        // The intent must carry extras with this lesson; otherwise lesson is null and reading
        // nameId below throws a NullPointerException.
        Lesson lesson = activityData.getParcelable("com.raldara.ui.fragment.lesson.group._LESSON_ACTIVITY");

        setTitle(lesson.nameId);

        mYouTubePlayerView = new YouTubePlayerView(this);
        mYouTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        this.setContentView(mYouTubePlayerView);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up in the action bar acts like the back key, closing the player.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        final String videoId = getVideoId();
        final int millisekToSeekVideo = getMillisecToSeekVideo();
        // A restored player already holds its video and position, so cueing again would jump back
        // to the launch offset.
        if (!wasRestored) {
            player.cueVideo(videoId, millisekToSeekVideo);
            player.play();
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return mYouTubePlayerView;
    }

    private String getVideoId() {
        final Bundle data = getIntent().getExtras();
        return data.getString("com.raldara.ui.fragment.lesson.group.VIDEO");
    }

    private int getMillisecToSeekVideo() {
        final Bundle data = getIntent().getExtras();
        // getInt returns 0 when the extra is absent, so playback then starts from the beginning.
        return data.getInt("com.raldara.ui.fragment.lesson.group.MILLISEC_TO_SEEK");
    }
}
