/*
 * Lets the user edit the title, visibility and a playback checkbox of a video item that arrives
 * through the static itemToChange field, which must be set before this activity starts. If it is
 * null the screen closes at once. onCreate binds the three widgets, then fills the thumbnail and
 * the form, attaches the save handler and opens the keyboard on the title field. Saving checks the
 * title length, runs videoManager.editVideo on a new thread and returns RESULT_OK to the caller
 * without waiting for that call.
 */
package com.raldara.ui.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.VideoMyItem;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.tabs.R;
import com.raldara.utils.VideoHelper;

import javax.inject.Inject;

public class EditVideoActivity extends AbsActivity {
    private EditText editText;
    private Switch privateVideoSwitch;
    private CheckBox canPlayCheckBox;

    /**
     * Static handoff from the opening screen; onCreate and the save handler both read it, and
     * nothing here clears it.
     */
    public static VideoMyItem itemToChange;

    @Inject
    IProgressVideoManager videoManager;

    @Inject
    FavoriteTabNetworkClient favoriteTabNetworkClient;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null item means no caller supplied one, so the activity finishes before inflating any
        // layout.
        if (itemToChange == null) {
            finish();
            Log.d("EditVideoActivity", "itemToChange is NULL");
        } else {
            setContentView(R.layout.activity_add_video);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            editText = (EditText) findViewById(R.id.title_edit_text);
            privateVideoSwitch = (Switch) findViewById(R.id.private_video_switch);
            canPlayCheckBox = (CheckBox) findViewById(R.id.can_play_checkbox);

            // These helpers need the view fields assigned just above; setVideoThumbnail also uses
            // the injected videoManager.
            setVideoThumbnail();
            setValues();
            setButtonsListeners();

            showKeyboard();
        }
    }

    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * Neither an analytics screen nor a purchase feature is reported here; both overrides return
     * null.
     */
    @Override
    public AnalyticNames getAnalyticsScreen() {
        return null;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    /**
     * Focus is requested first so the implicit show request targets the title field.
     */
    private void showKeyboard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setSongAndArtist() {
        ((TextView) findViewById(R.id.song_name)).setText(itemToChange.songName);
        ((TextView) findViewById(R.id.artist_name)).setText(itemToChange.artistName);
    }

    private void setButtonsListeners() {
        findViewById(R.id.save_button).setOnClickListener(v -> {
            // Titles of 0 to 2 characters are rejected with a toast. For example "ab" (length 2)
            // is refused and "abc" is accepted; spaces count toward the length.
            if (editText.getText().length() < 3) {
                Toast.makeText(this, R.string.cannot_be_shorter_than_3, Toast.LENGTH_SHORT).show();
            } else {
                // The switch means private, so the public flag passed is its negation: switch on
                // gives false. The widget values are read when the thread runs, and the edit is
                // not awaited, so RESULT_OK below does not reflect its outcome.
                new Thread(() -> videoManager.editVideo(itemToChange, editText.getText().toString(),
                        !privateVideoSwitch.isChecked(),
                        canPlayCheckBox.isChecked())).start();

                Intent data = new Intent();

                // When the activity is hosted inside a parent activity, the result is set on the
                // parent so that it reaches the caller.
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, data);
                } else {
                    getParent().setResult(Activity.RESULT_OK, data);
                }

                finish();
            }
        });
    }

    private void setValues() {
        editText.setText(itemToChange.title);

        // The switch is preset only on API 14 and later; older devices keep the layout default.
        // With isPublic true the switch starts unchecked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            privateVideoSwitch.setChecked(!itemToChange.isPublic);
        }
        setSongAndArtist();
    }

    private void setVideoThumbnail() {
        ImageView thumbnailImageView = (ImageView) findViewById(R.id.videoThumbnail);
        VideoHelper.setThumbnailForImageView(itemToChange,
                                             thumbnailImageView,
                                             videoManager.getVimeoClient(),
                                             true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button closes the screen; other menu items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
