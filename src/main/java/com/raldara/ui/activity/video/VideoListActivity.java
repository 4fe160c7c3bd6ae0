/*
 * Shows the videos for one tab, which is passed through the static tab field. If no tab is set,
 * the activity finishes without a layout. Otherwise it titles the screen "artist - name", enables
 * up navigation and configures the MyVideosFragment declared in the layout: it passes the tab,
 * hides the filter block and shows the add-video button.
 */
package com.raldara.ui.activity.video;

import android.os.Bundle;
import android.view.MenuItem;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.guitaristprogress.MyVideosFragment;

public class VideoListActivity extends AbsActivity {
    /**
     * Static handoff set before launch and read only in onCreate; nothing here clears it.
     */
    public static TabDescriptor tab;

    private MyVideosFragment videosFragment;

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return null;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void injectActivity(ActivityComponent activityComponent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (tab == null) {
            finish();
            // Returning here keeps the code below from dereferencing a null tab.
            return;
        }
        setContentView(R.layout.activity_videolist);

        setTitle(tab.artist + " - " + tab.name);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is declared in the layout, so it can be found only after setContentView has
        // run.
        videosFragment = (MyVideosFragment) getSupportFragmentManager()
                .findFragmentById(R.id.my_videos_fragment);

        videosFragment.setTab(tab);
        videosFragment.hideFilterBlock();
        videosFragment.showAddVideoFab();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
