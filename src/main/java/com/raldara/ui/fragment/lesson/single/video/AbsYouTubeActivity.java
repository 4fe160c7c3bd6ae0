/*
 * Shared base for activities that show a YouTube player: subclasses supply the player provider,
 * and this class handles a failed start. A repairable failure opens the library's error dialog
 * under a fixed request code. When that dialog returns, initialization is retried with this
 * activity as the listener, so a second failure comes back here.
 */
package com.raldara.ui.fragment.lesson.single.video;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Host of a YouTube player view. A failed start that the user can repair shows the player's own
 * error dialog and, on return, starts the player again; any other failure is told in a toast.
 */
public abstract class AbsYouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * The provider that is initialized again after the error dialog returns.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retried whatever the result code, with this activity as the listener.
            getYouTubePlayerProvider().initialize(DEVELOPER_KEY, this);
        }
    }
}
