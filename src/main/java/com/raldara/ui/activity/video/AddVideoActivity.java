/*
 * Screen where the user titles a recorded video for a tab and starts its upload. It needs two
 * inputs set before launch: the video file path in the intent extra and the static tab field;
 * without either, onCreate finishes at once. Otherwise onCreate fills the song and artist labels,
 * a thumbnail, the can-play checkbox and the save listener. Saving hands the injected network
 * client and video manager to startUploadFlow, then opens the uploads list and closes. Back asks
 * for confirmation first.
 */
package com.raldara.ui.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.guitaristprogress.VideosUploadsActivity;
import com.raldara.utils.VideoHelper;

import java.util.List;

import javax.inject.Inject;

public class AddVideoActivity extends AbsActivity{

    public static final String VIDEO_PATH_EXTRA = "AddVideoActivity.VIDEO_PATH_EXTRA";

    private EditText editText;
    private CheckBox canPlayCheckBox;

    private Switch privateVideoSwitch;

    /**
     * Static, so all instances share it and the caller must assign it before starting this
     * activity; nothing here clears it.
     */
    public static TabDescriptor tab;

    @Inject
    FavoriteTabNetworkClient favoriteTabNetworkClient;

    @Inject
    IProgressVideoManager videoManager;

    private String videoPath;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Checked before any view lookup, because initCheckBox, setSongAndArtist and
        // setVideoThumbnail all dereference tab or videoPath.
        videoPath = getIntent().getStringExtra(VIDEO_PATH_EXTRA);
        if (videoPath == null || tab == null) {
            finish();
            return;
        }

        editText = (EditText) findViewById(R.id.title_edit_text);

        privateVideoSwitch = (Switch) findViewById(R.id.private_video_switch);
        initCheckBox();
        setSongAndArtist();
        setVideoThumbnail();
        setButtonsListeners();
        showKeyboard();
    }

    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return null;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    private void setSongAndArtist() {
        ((TextView) findViewById(R.id.song_name)).setText(tab.name);
        ((TextView) findViewById(R.id.artist_name)).setText(tab.artist);
    }

    private void initCheckBox() {
        canPlayCheckBox = (CheckBox) findViewById(R.id.can_play_checkbox);
        // Pre-checks the box when the tab's id matches any row of the local can-play table, found
        // by linear scan; an empty table leaves it unchecked.
        List<TabDescriptor> canPlayTabs = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
        for (TabDescriptor canPlayTab : canPlayTabs) {
            if (canPlayTab.id == tab.id) {
                canPlayCheckBox.setChecked(true);
                return;
            }
        }
        canPlayCheckBox.setChecked(false);
    }

    private void showKeyboard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void setButtonsListeners() {
        findViewById(R.id.save_button).setOnClickListener(view -> {
            // Titles under 3 characters are rejected with a toast and nothing starts; for example
            // "ab" (length 2) fails and "abc" passes.
            if (editText.getText().length() < 3) {
                Toast.makeText(this, R.string.cannot_be_shorter_than_3, Toast.LENGTH_SHORT).show();
            } else {
                // The last argument is the inverse of the private switch, so a switched-on private
                // switch passes false.
                videoManager.startUploadFlow(favoriteTabNetworkClient, videoManager, this,
                        videoPath, tab, editText.getText().toString(), canPlayCheckBox.isChecked(), !privateVideoSwitch.isChecked());
                Intent data = new Intent();

                // When hosted inside a parent activity, the result goes to the parent; otherwise
                // it goes to this activity's own caller. The intent carries no extras.
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, data);
                } else {
                    getParent().setResult(Activity.RESULT_OK, data);
                }
                // After the flow starts, the uploads screen opens and this one finishes, so back
                // from the uploads screen does not return here.
                startActivity(new Intent(this, VideosUploadsActivity.class));
                finish();
            }
        });
    }

    /**
     * Back never leaves directly: it shows a yes/no dialog, and only yes finishes the activity,
     * dropping the entered title.
     */
    @Override
    public void onBackPressed() {
        createDeleteDialog();
    }

    private void createDeleteDialog() {
        new AlertDialog.Builder(this).
                setMessage(R.string.cancel_upload_q).
                setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                    finish();
                }).
                setNegativeButton(R.string.no, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                }).show();
    }

    private void setVideoThumbnail() {
        ImageView thumbnailImageView = (ImageView) findViewById(R.id.videoThumbnail);
        // MINI_KIND requests a small frame thumbnail. Tapping the image plays the file at
        // videoPath.
        Bitmap bm = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        thumbnailImageView.setImageBitmap(bm);
        thumbnailImageView.setOnClickListener(view -> {
           VideoHelper.startPlayVideoActivity(this, videoPath);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow finishes at once and skips the cancel-upload dialog that the
        // system back button shows.
        if (item.getItemId() == android.R.id.home) { // ActionBar Back button
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
