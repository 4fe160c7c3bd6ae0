/*
 * Switches the home screen between per-tab fragments driven by a BottomBar. initFragments creates
 * one fragment per position from the tablet or smartphone class array, tags each
 * HOME_TAG_<position> and hides all but the first. createTabs fills the bar and registers a select
 * listener that maps the selected tab id to its position through mTabIds and shows only that
 * position's fragment. Each selection also logs analytics, updates mTabIndex and may notify the
 * listener. setupTracker rewires the tab at position 4, and its flag changes which fragment that
 * position shows; every method touching mBottomBar needs createTabs to have run first.
 */
package com.raldara.ui.activity.home;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.tabs.R;
import com.raldara.utils.UgLogger;

import java.util.List;
import java.util.Locale;

final class BottomNavigationHelper {

    /**
     * Tab ids in bar order; an id's index in this list is the position used for fragment tags and
     * for mTabIndex.
     */
    @NonNull
    private final List<Integer> mTabIds;
    /**
     * Fragment classes instantiated by position when the isTablet resource is false; each needs an
     * accessible no-argument constructor for newInstance.
     */
    @NonNull
    private final Class<?>[] mSmartphoneTabsFragments;
    /**
     * Counterpart array used when the isTablet resource is true.
     */
    @NonNull
    private final Class<?>[] mTabletTabsFragments;

    /**
     * Assigned only in createTabs; until then every method that reads it throws
     * NullPointerException.
     */
    private BottomBar mBottomBar;
    /**
     * Passed unchanged to BottomBar.setItems as the item definition to inflate.
     */
    private final int mBottombarTabs;
    /**
     * Last position recorded by setTabItem; starts at 0, matching the fragment that initFragments
     * leaves visible.
     */
    private int mTabIndex;
    private OnTabChangeListener mOnTabChangedListener;

    private IProductManager productManager;
    private MarketingManager marketingManager;
    private Activity activity;

    /**
     * Set by setupTracker; while false, changeFragments redirects position 4 to position 5 in the
     * isUGTApp case.
     */
    private boolean trackerAvailable = false;

    /**
     * Called only when the selected position differs from mTabIndex, not when the same tab is
     * reselected.
     */
    interface OnTabChangeListener {
        void onTabChanged(int position);
    }

    BottomNavigationHelper(@NonNull List<Integer> tabIds,
                           @NonNull Class<?>[] smartphoneTabsFragments,
                           @NonNull Class<?>[] tabletTabsFragments,
                           int bottombarTabs,
                           IProductManager productManager,
                           MarketingManager marketingManager,
                           Activity activity) {
        mTabIds = tabIds;
        mSmartphoneTabsFragments = smartphoneTabsFragments;
        mTabletTabsFragments = tabletTabsFragments;
        mBottombarTabs = bottombarTabs;

        this.productManager = productManager;
        this.marketingManager = marketingManager;
        this.activity = activity;
    }

    void setOnTabChangedListener(@Nullable OnTabChangeListener onTabChangedListener) {
        mOnTabChangedListener = onTabChangedListener;
    }

    void initFragments(@NonNull FragmentActivity fragmentActivity) {
        // Read on each call, so the fragment set follows the resource value in effect at the time
        // of the call.
        final boolean isTablet = fragmentActivity.getResources().getBoolean(R.bool.isTablet);

        Class<?>[] fragments;
        if (isTablet) {
            fragments = mTabletTabsFragments;
        } else {
            fragments = mSmartphoneTabsFragments;
        }

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        int position = 0;
        for (Class<?> fragmentClass : fragments) {
            try {
                // Any failure here, including the cast to Fragment, is rethrown unchecked, and the
                // transaction built so far is never committed.
                Fragment fragment = (Fragment) fragmentClass.newInstance();
                // Tags are positional, so the array order must match the mTabIds order for lookups
                // in changeFragments and getFragmentItem to find the right fragment.
                transaction.add(android.support.design.R.id.container, fragment, getFragmentTag(position));
                // Only position 0 stays visible; with four classes, for example, HOME_TAG_1 to
                // HOME_TAG_3 are added hidden.
                if (position != 0) {
                    transaction.hide(fragment);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            position++;
        }
        // commitAllowingStateLoss lets this run even after the activity state has been saved, at
        // the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    void createTabs(@NonNull FragmentActivity fragmentActivity) {
        mBottomBar = (BottomBar) fragmentActivity.findViewById(R.id.bottomBar);
        mBottomBar.setItems(mBottombarTabs);
        mBottomBar.setOnTabSelectListener(tabId -> {
            // indexOf returns -1 for an id missing from mTabIds; setTabItem then hides every
            // fragment and sets mTabIndex to -1.
            final int position = mTabIds.indexOf(tabId);
            UgLogger.logShit("UI, HOME:onTabSelected " + position);
            setTabItem(fragmentActivity, position);
            // Selecting a tab clears its badge, so a count set through setBadgeCount disappears
            // once the user opens that tab.
            mBottomBar.getTabWithId(tabId).removeBadge();
        }, true); // we fire it to hide all other tabs, cuz when we create tabs all of them is visible
    }

    void setCurrentTab(int tabIndex) {
        // The shown fragment and mTabIndex are not touched here; they change only through the
        // select listener registered in createTabs.
        mBottomBar.selectTabAtPosition(tabIndex);
    }

    /**
     * tabIndex is a bar position, not a tab id.
     */
    void setBadgeCount(int tabIndex, int count) {
        mBottomBar.getTabAtPosition(tabIndex).setBadgeCount(count);
    }

    int getTabIndex() {
        return mTabIndex;
    }

    /**
     * Looks the fragment up by its positional tag and casts without checking. It returns null when
     * no fragment has that tag, and a wrong T fails with ClassCastException at the caller's
     * assignment.
     */
    @Nullable
    <T extends Fragment> T getFragmentItem(@NonNull FragmentActivity fragmentActivity, int position) {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        return (T) fm.findFragmentByTag(getFragmentTag(position));
    }

    private void setTabItem(@NonNull FragmentActivity fragmentActivity, int newPosition) {
        // Logged on every selection, including reselection of the current tab.
        HostApplication.getInstance().analytics.logHomeScreenShow(newPosition);

        // Fragments are switched before mTabIndex changes, and also when the position is
        // unchanged, which hides the others again.
        changeFragments(fragmentActivity, newPosition);
        if (mTabIndex != newPosition) {
            // Updated before the callback, so a listener that calls getTabIndex sees the new
            // position.
            mTabIndex = newPosition;
            if (mOnTabChangedListener != null) {
                mOnTabChangedListener.onTabChanged(newPosition);
            }
        }
    }

    private void changeFragments(@NonNull FragmentActivity fragmentActivity, int newPosition) {
        // Remaps only the local copy: with the tracker unavailable, selecting position 4 shows
        // HOME_TAG_5, while setTabItem still records 4 in mTabIndex.
        if (HostApplication.getInstance().isUGTApp() && !trackerAvailable && newPosition == 4) {
            newPosition = 5;
        }

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        final int count;

        // The extra slot lets the loop reach the fragment at position 5; for example, five tabs
        // give count 6 and positions 0 to 5.
        if (HostApplication.getInstance().isUGTApp()) {
            count = mBottomBar.getTabCount() + 1;
        } else {
            count = mBottomBar.getTabCount();
        }

        for (int i = 0; i < count; i++) {
            Fragment fragment = fm.findFragmentByTag(getFragmentTag(i));
            // Positions with no tagged fragment are skipped.
            if (fragment != null) {
                if (i == newPosition) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private static String getFragmentTag(int position) {
        // Locale.ENGLISH keeps the digits ASCII on every device locale, so the tags written in
        // initFragments match later lookups.
        return String.format(Locale.ENGLISH, "HOME_TAG_%d", position);
    }

    public void setupTracker(boolean available) {
        trackerAvailable = available;

        // Fixed bar position of the tab this method rewires, the same position that
        // changeFragments remaps.
        final int videoFeedPosition = 4;

        BottomBarTab tab = mBottomBar.getTabAtPosition(videoFeedPosition);
        tab.setTitle(available ? HostApplication.getInstance().getString(R.string.tab_tracker) : "TAB PRO");
        AppCompatImageView iconView = (AppCompatImageView) tab.findViewById(R.id.bb_bottom_bar_icon);
        iconView.setImageResource(available ? R.drawable.ic_bottom_videos : R.drawable.ic_bottom_pro);

        // In the locked case, a click on the tab opens the marketing splash instead of reaching
        // the bar, so the tab is not selected. The else branch hands clicks back to mBottomBar;
        // with available false and all tools unlocked, the tab keeps the TAB PRO label but selects
        // normally.
        if (!available && !productManager.areAllToolsUnlocked()) {
            tab.setOnClickListener(v -> {
                marketingManager.showMarketingSplash(activity, AnalyticNames.HOME, AnalyticNames.FEATURE_TAB_PRO,
                        "special_offer.html");

            });
        } else {
            tab.setOnClickListener(mBottomBar);
        }
    }
}
