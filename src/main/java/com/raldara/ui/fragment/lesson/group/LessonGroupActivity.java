/*
 * Full-screen host for one lesson group, started when the phone tab's list is tapped. It reads the
 * group from its launch intent, titles itself with the group's name, and places a
 * LessonGroupFragment in its single container. After recreation it reuses the restored fragment
 * instead of building a new one. The progress bar is hidden in onPostCreate, once creation is
 * done.
 */
package com.raldara.ui.fragment.lesson.group;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.LessonGroup;
import com.raldara.tabs.R;

public class LessonGroupActivity extends AbsActivity {

    private ViewGroup mContentContainer;
    private ProgressBar mContentProgressBar;

    @Override
    public void injectActivity(ActivityComponent component) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.single_fragment_activity_layout);

        mContentContainer = (ViewGroup) findViewById(R.id.simple_fragment_container);
        mContentProgressBar = (ProgressBar) findViewById(R.id.content_progress_bar);

        // The launching intent must carry the group under this key, because the next line
        // dereferences it.
        LessonGroup lessonGroup = getIntent().getParcelableExtra("com.raldara.constants.EXTRA_KEY_LESSON_GROUP");
        setTitle(lessonGroup.nameId);

        LessonGroupFragment fragment =
                (LessonGroupFragment) getSupportFragmentManager().findFragmentByTag(LessonGroupFragment.TAG);

        // A restored fragment is given the group from the current intent rather than being
        // rebuilt, and replace then puts it back in the container under the same tag.
        if (fragment == null) {
            fragment = LessonGroupFragment.newInstance(lessonGroup);
        } else {
            fragment.setLessonGroup(lessonGroup);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.simple_fragment_container, fragment, LessonGroupFragment.TAG);
        ft.commit();
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.LESSONS;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.FEATURE_LESSONS;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        mContentContainer.setVisibility(View.VISIBLE);
        mContentProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, and the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
