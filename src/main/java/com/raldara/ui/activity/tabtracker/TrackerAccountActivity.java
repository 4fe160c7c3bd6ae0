/*
 * Shows a user's name and avatar taken from the intent extras. It hands the video list to a
 * UserVideosPresenter built from the injected UserVideosModel and the user id. The presenter is
 * attached to a UserVideosView over the recycler, the progress bar and the empty view in onCreate,
 * and detached in onDestroy, so it drives the list only while the activity lives.
 */
package com.raldara.ui.activity.tabtracker;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.model.tabtracker.UserVideosModel;
import com.raldara.architect.presenter.tabtracker.UserVideosPresenter;
import com.raldara.architect.view.tabtracker.UserVideosView;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;

import javax.inject.Inject;

/**
 * Another user's page: name, avatar and the videos the user recorded, from the extras
 * KEY_USER_ID, KEY_USER_AVATAR and KEY_USER_NAME.
 */
public class TrackerAccountActivity extends AbsActivity {

    /**
     * KEY_USER_ID is read as a long, and the other two keys as strings.
     */
    public static final String KEY_USER_ID = "TrackerAccountActivity.KEY_USER_ID";
    public static final String KEY_USER_AVATAR = "TrackerAccountActivity.KEY_USER_AVATAR";
    public static final String KEY_USER_NAME = "TrackerAccountActivity.KEY_USER_NAME";

    @Inject
    UserVideosModel userVideosModel;

    private UserVideosPresenter presenter;

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String userName = getIntent().getStringExtra(KEY_USER_NAME);
        setTitle(userName);
        ((TextView) findViewById(R.id.user_name)).setText(userName);
        String avatar = getIntent().getStringExtra(KEY_USER_AVATAR);
        // A null or empty avatar skips the load and leaves the image view as the layout set it.
        if (avatar != null && !avatar.isEmpty()) {
            ImageLoaderUtils.loadImage(avatar, (ImageView) findViewById(R.id.user_avatar));
        }

        // With no KEY_USER_ID extra, the presenter gets user id 0.
        presenter = new UserVideosPresenter(userVideosModel, getIntent().getLongExtra(KEY_USER_ID, 0));
        presenter.attachView(new UserVideosView(
                (RecyclerView) findViewById(R.id.recycler_view),
                (ProgressBar) findViewById(R.id.progress_bar),
                findViewById(R.id.empty_video)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate did not get as far as creating the presenter.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return null;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }
}
