/*
 * Keeps launch statistics in the application preferences: total launches, launches since the
 * current version code was first seen, and 24-hour launch windows. The stored last-launch version
 * code drives both the first-launch and the update checks. Only incrementLaunches writes that
 * code, so until it runs those checks compare against the previous launch. It also records whether
 * this build's tour version has been shown.
 */
package com.raldara.manager.launch;

import com.raldara.core.HostApplication;
import com.raldara.ui.dialog.featurerating.RateMaterialDialog;
import com.raldara.utils.AppUtils;

import javax.inject.Inject;

public final class DefaultLaunchCounterManager implements ILaunchCounterManager {

    private static final String KEY_LAST_LAUNCH_VERSION = "com.raldara.manager.launch.DefaultLaunchCounterManager.KEY_LAST_LAUNCH_VERSION";
    private static final String KEY_LAUNCH_VERSION_COUNT = "com.raldara.manager.launch.DefaultLaunchCounterManager.KEY_LAUNCH_VERSION_COUNT";

    private static final String KEY_LAUNCH_TOTAL_COUNT = "com.raldara.manager.launch.DefaultLaunchCounterManager.KEY_LAUNCH_TOTAL_COUNT";
    private static final String KEY_LAUNCH_DAYS = "com.raldara.manager.launch.DefaultLaunchCounterManager.KEY_LAUNCH_DAYS";
    private static final String KEY_NEXT_LAUNCH_DAY_TS = "com.raldara.manager.launch.DefaultLaunchCounterManager.KEY_NEXT_LAUNCH_DAY_TS";

    private static final String KEY_LAST_TOUR_UPDATE_VERSION = "com.raldara.manager.launch.DefaultLaunchCounterManager.KEY_LAST_TOUR_UPDATE_VERSION";

    /**
     * Fixed at class load from the app variant. Changing it makes isTourUpdateTime true again for
     * anyone who stored the old value.
     */
    private static final int TOUR_UPDATE_VERSION =
            HostApplication.getInstance().isUGTApp() ? 8 : 4;

    @Inject
    public DefaultLaunchCounterManager() {
        // On an update the per-version counter is zeroed here, before incrementLaunches stores the
        // new version code. That later call then sets the counter to 1 itself.
        if (isApplicationUpdated()) {
            AppUtils.getApplicationPreferences().edit()
                    .putInt(KEY_LAUNCH_VERSION_COUNT, 0)
                    .apply();
        }
    }

    @Override
    public boolean isApplicationFirstLaunch() {
        // -1 means no version is stored, which holds only until incrementLaunches has run once.
        return AppUtils.getApplicationPreferences().getInt(KEY_LAST_LAUNCH_VERSION, -1) == -1;
    }

    @Override
    public boolean isApplicationUpdated() {
        // The default is the current version code, so with nothing stored the values are equal and
        // a fresh install is not "updated". Example: stored 10 and current 11 gives true; stored
        // 11 gives false.
        return AppUtils.getApplicationPreferences().getInt(KEY_LAST_LAUNCH_VERSION,//default value
                HostApplication.getInstance().getCurrentAppVersionCode()) != HostApplication.getInstance().getCurrentAppVersionCode();
    }

    @Override
    public int getLaunchesForCurrentVersion() {
        return AppUtils.getApplicationPreferences().getInt(KEY_LAUNCH_VERSION_COUNT, 0);
    }

    @Override
    public int getTotalLaunches() {
        return AppUtils.getApplicationPreferences().getInt(KEY_LAUNCH_TOTAL_COUNT, 0);
    }

    @Override
    public int getLaunchDays() {
        return AppUtils.getApplicationPreferences().getInt(KEY_LAUNCH_DAYS, 0);
    }

    @Override
    public void incrementLaunches() {
        int totalLaunches = getTotalLaunches();
        AppUtils.getApplicationPreferences().edit()
                .putInt(KEY_LAUNCH_TOTAL_COUNT, totalLaunches + 1)
                .apply();

        incrementLaunchDays();

        // Checked after the total is written but before the version is stored. Once stored, this
        // returns false for the rest of this version.
        if (isApplicationUpdated()) {
            AppUtils.getApplicationPreferences().edit()
                    .putInt(KEY_LAST_LAUNCH_VERSION, HostApplication.getInstance().getCurrentAppVersionCode())
                    .putInt(KEY_LAUNCH_VERSION_COUNT, 1)
                    .apply();
            // Reset only on the update branch, so the rating dialog can show again after each new
            // version.
            RateMaterialDialog.resetShown();
        } else {
            int launches = getLaunchesForCurrentVersion();
            launches++;
            AppUtils.getApplicationPreferences().edit()
                    .putInt(KEY_LAST_LAUNCH_VERSION, HostApplication.getInstance().getCurrentAppVersionCode())
                    .putInt(KEY_LAUNCH_VERSION_COUNT, launches)
                    .apply();
        }
    }

    @Override
    public boolean isTourUpdateTime() {
        int lastTourUpdateVersion = AppUtils.getApplicationPreferences()
                .getInt(KEY_LAST_TOUR_UPDATE_VERSION, 0);
        // The default 0 differs from the constant, so the tour stays due until setTourUpdateShown
        // stores it.
        return TOUR_UPDATE_VERSION != lastTourUpdateVersion;
    }

    @Override
    public void setTourUpdateShown() {
        AppUtils.getApplicationPreferences().edit()
                .putInt(KEY_LAST_TOUR_UPDATE_VERSION, TOUR_UPDATE_VERSION)
                .apply();
    }

    /**
     * Counts 24-hour windows, not calendar days. A day is counted only at or after 24 hours past
     * the last counted launch. With nothing stored, the default timestamp 0 makes the first call
     * count. Example: counted at 09:00, a launch at 08:58 the next day is not counted; one at
     * 09:00 is.
     */
    private void incrementLaunchDays() {
        int launchDays = getLaunchDays();
        long nextLaunchDayTimestamp = AppUtils.getApplicationPreferences().getLong(KEY_NEXT_LAUNCH_DAY_TS, 0);
        if (System.currentTimeMillis() >= nextLaunchDayTimestamp) {
            // 86,400,000 ms, which fits in an int before widening to long.
            long hours24 = 1000 * 60 * 60 * 24;
            AppUtils.getApplicationPreferences().edit()
                    .putInt(KEY_LAUNCH_DAYS, launchDays + 1)
                    .apply();
            AppUtils.getApplicationPreferences().edit()
                    .putLong(KEY_NEXT_LAUNCH_DAY_TS, System.currentTimeMillis() + hours24)
                    .apply();
        }
    }

}
