/*
 * Hosts the top tabs list. On first creation it chooses the tablet or phone fragment from the
 * isTablet resource, passes on the daily flag from the intent and adds the fragment straight into
 * the window's content area under FRAGMENT_TAG.
 */
package com.raldara.ui.activity.top;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.top.SmartphoneTopTabsFragment;
import com.raldara.ui.fragment.top.TabletTopTabsFragment;

/**
 * The top 100 tabs: the phone or the tablet list fragment, filled into the whole screen.
 * EXTRA_DAILY (boolean) asks for the daily top instead of the overall one.
 */
public class TopTabsActivity extends AbsActivity {

    public static final String EXTRA_DAILY = "com.raldara.intent.extra.DAILY";

    private static final String FRAGMENT_TAG = "top_tabs";

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, so the up button is set only when an action bar
        // exists.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager restores the fragment itself, and adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            boolean daily = getIntent().getBooleanExtra(EXTRA_DAILY, false);
            // isTablet is a resource value, so the choice follows the resource qualifiers of the
            // running configuration.
            Fragment fragment = getResources().getBoolean(R.bool.isTablet)
                    ? TabletTopTabsFragment.getInstance(daily)
                    : SmartphoneTopTabsFragment.getInstance(daily);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.TOP100;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }
}
