package com.raldara.ui.activity.lesson;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.lesson.SmartphoneLessonTabFragment;
import com.raldara.ui.fragment.lesson.TabletLessonTabFragment;

/**
 * The lessons on a screen of their own (opened from the drawer): the phone or the tablet lessons
 * fragment, filled into the whole screen.
 */
public class LessonsFragmentActivity extends AbsActivity {

    private static final String FRAGMENT_TAG = "lessons";

    /**
     * Nothing of its own is injected; AbsActivity injects the managers.
     */
    @Override
    public void injectActivity(ActivityComponent component) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            Fragment fragment = getResources().getBoolean(R.bool.isTablet)
                    ? new TabletLessonTabFragment()
                    : new SmartphoneLessonTabFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.LESSONS;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }
}
