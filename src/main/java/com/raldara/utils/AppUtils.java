/*
 * Gathers static helpers that keep app state in the default shared preferences of the
 * HostApplication instance, ask the system about connectivity, screens and installed packages, and
 * start store, history and alarm intents. Every preference key is built from PREFIX, so these
 * entries stay apart from other values in the same default file. Flags here are only ever written
 * true, counters grow by one through increase, and timestamps are stored in epoch milliseconds.
 * All writes use apply, so the new value is seen at once in memory and written to disk later.
 */
package com.raldara.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AnalyticsActivity;
import com.raldara.rest.api.personal.PersonalTabNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.history.HistoryActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * App-wide helpers: the application preferences and the flags kept in them, device and screen
 * facts, and the Play Store links.
 */
public final class AppUtils {

    /**
     * Changing PREFIX or any key string below leaves values already stored on devices behind, and
     * reads then fall back to their defaults.
     */
    private static final String PREFIX = "com.raldara.utils.AppUtils.";
    private static final String KEY_DEVICE_ID = PREFIX + "DEVICE_ID";
    private static final String KEY_RECENT_SEARCHES = PREFIX + "RECENT_SEARCHES";
    private static final String KEY_SERVER_TIME_OFFSET = PREFIX + "SERVER_TIME_OFFSET";
    private static final String KEY_TUNING = PREFIX + "TUNING";
    private static final String KEY_TOUR_SHOWN = PREFIX + "TOUR_SHOWN";
    private static final String KEY_GP_RATING_OPENED = PREFIX + "GP_RATING_OPENED";
    private static final String KEY_NOT_ENJOYED = PREFIX + "NOT_ENJOYED";
    private static final String KEY_LOCKED_FEATURE_SPLASH_SHOWN = PREFIX + "LOCKED_FEATURE_SPLASH_SHOWN";
    private static final String KEY_AUTHOR_DIALOG_SHOWN = PREFIX + "AUTHOR_DIALOG_SHOWN";
    private static final String KEY_EDIT_ONBOARDING_SHOWN = PREFIX + "EDIT_ONBOARDING_SHOWN";
    private static final String KEY_EDIT_TAB_HELP_HIDDEN = PREFIX + "EDIT_TAB_HELP_HIDDEN";
    private static final String KEY_STORAGE_SECOND_DIALOG_SHOWN = PREFIX + "STORAGE_SECOND_DIALOG_SHOWN";
    private static final String KEY_LAST_SHOWED_RATE_DIALOG = PREFIX + "LAST_SHOWED_RATE_DIALOG";
    private static final String KEY_NEWS_UPDATED = PREFIX + "NEWS_UPDATED";
    private static final String KEY_PUSH_TOKEN_ON_SERVER = PREFIX + "PUSH_TOKEN_ON_SERVER";
    private static final String KEY_ONE_SIGNAL_PLAYER_ID = PREFIX + "ONE_SIGNAL_PLAYER_ID";
    private static final String KEY_USER_INSTALL_SEND = PREFIX + "USER_INSTALL_SEND";
    private static final String KEY_OPEN_COLLECTIONS_COUNT = PREFIX + "OPEN_COLLECTIONS_COUNT";
    private static final String KEY_OPEN_COLLECTIONS_TABS_COUNT = PREFIX + "OPEN_COLLECTIONS_TABS_COUNT";
    private static final String KEY_TAB_MINUTES = PREFIX + "TAB_MINUTES";

    /**
     * addRecentSearchQuery trims the stored list to this many entries, the new query included.
     */
    private static final int MAX_RECENT_SEARCHES = 10;
    /**
     * One hour in milliseconds (3,600,000); needUpdateNews compares the time since setNewsUpdated
     * against it.
     */
    private static final long NEWS_UPDATE_INTERVAL = TimeUnit.HOURS.toMillis(1);
    /**
     * Smallest screen width in dp from which a tablet counts as big: a tablet with
     * smallestScreenWidthDp 800 is big, one with 600 is not.
     */
    private static final int BIG_TABLET_SMALLEST_WIDTH_DP = 720;
    private static final String TONEBRIDGE_PACKAGE = "com.raldara.tonebridge";

    private AppUtils() {
    }

    /**
     * Every helper here reads and writes this one default preference file of the application
     * instance, so calls made through any context share the same values.
     */
    public static SharedPreferences getApplicationPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(HostApplication.getInstance());
    }

    // ------------------------------------------------------------------------------------------
    // Device and screen

    public static boolean isInternetEnabled(Context context) {
        // A missing service gives false rather than a null pointer failure.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // With no active network, as in airplane mode, this is null and the answer is false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isTablet() {
        // Comes from a boolean resource, so the answer follows the resource qualifiers chosen for
        // the current configuration.
        return HostApplication.getInstance().getResources().getBoolean(R.bool.isTablet);
    }

    public static boolean isBigTablet() {
        // Both conditions must hold; a wide screen whose isTablet resource is false is never big.
        return isTablet() && HostApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp
                >= BIG_TABLET_SMALLEST_WIDTH_DP;
    }

    /**
     * The Android id, or an id made once and kept in the preferences where the device has none.
     */
    public static String getDeviceId(Context context) {
        // A non-empty Android id is always returned as is. The generated id is made only when none
        // is stored yet, so it stays the same across calls and launches until the app data is
        // cleared.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = getApplicationPreferences();
            id = preferences.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        return id;
    }

    public static String getAppVersion(Context context) {
        return HostApplication.getInstance().getCurrentAppVersionName();
    }

    public static String getApiKey(Context context) {
        return context.getString(R.string.api_key);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getScreenWidth(Resources resources) {
        return resources.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Resources resources) {
        return resources.getDisplayMetrics().heightPixels;
    }

    public static int getScreenOrientation(Resources resources) {
        return resources.getConfiguration().orientation;
    }

    public static float getDensity(Resources resources) {
        return resources.getDisplayMetrics().density;
    }

    /**
     * When this app was first installed on the device, in epoch milliseconds.
     */
    public static long getFirstInstallDate() {
        HostApplication app = HostApplication.getInstance();
        try {
            // Flags 0 asks for no extra package details, since only firstInstallTime is read.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package cannot be found, now is used, which makes getDayAfterInstall
            // return 0.
            return System.currentTimeMillis();
        }
    }

    public static int getDayAfterInstall(Context context) {
        // Whole days since first install, rounded toward zero: 36 hours after install gives 1. A
        // device clock set 36 hours before the install time gives -1.
        return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - getFirstInstallDate());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only existence matters; a package that is not installed throws
            // NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Play Store and navigation

    public static void showAppMarketPage(Context context, String packageName) {
        // Builds a store deep link; openMarket turns it into a web link if no store app can open
        // it.
        openMarket(context, "market://details?id=" + packageName);
    }

    public static void openRateApp(Context context) {
        // The flag is set before anything opens, so it is true even when neither the store nor a
        // browser can be started.
        setGPRatingOpened();
        openMarket(context, HostApplication.getInstance().getMarketLink());
    }

    private static void openMarket(Context context, String marketLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    marketLink.replace("market://", "https://play.google.com/store/apps/")));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static boolean isTonebridgeInstalled(Context context) {
        return isAppInstalled(context, TONEBRIDGE_PACKAGE);
    }

    public static boolean isTonebridgeCompatible() {
        // True on API 21 (Lollipop) and newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void showTonebridgePlayMarketPage(Context context) {
        showAppMarketPage(context, TONEBRIDGE_PACKAGE);
    }

    public static void openHistory(Activity activity) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        // Only an AnalyticsActivity passes its analytics screen as the creation source; from any
        // other activity the extra is absent.
        if (activity instanceof AnalyticsActivity) {
            intent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", ((AnalyticsActivity) activity).getAnalyticsScreen());
        }
        activity.startActivity(intent);
    }

    public static void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
        // From KitKat on, set may be batched and delivered late by the system, so setExact keeps
        // the requested time; before KitKat set already fires at that time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(type, triggerAtMillis, operation);
        } else {
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Server time

    /**
     * Stores how far the server clock (timestamp in seconds) is from this device's clock.
     */
    public static void setUgServerTime(long timestampSeconds) {
        // Offset is server millis minus device millis: a server stamp of 1,000,000 s
        // (1,000,000,000 ms) read when the device clock shows 999,998,000 ms stores +2,000.
        long offset = TimeUnit.SECONDS.toMillis(timestampSeconds) - System.currentTimeMillis();
        getApplicationPreferences().edit().putLong(KEY_SERVER_TIME_OFFSET, offset).apply();
    }

    /**
     * Now by the server clock, or by this device's clock before the server time is known.
     */
    public static Calendar getUgServerCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Before any setUgServerTime the offset defaults to 0, giving device time. The offset is
        // fixed when set, so it stays right only while the device clock is not changed afterwards.
        calendar.setTimeInMillis(System.currentTimeMillis() + getApplicationPreferences().getLong(KEY_SERVER_TIME_OFFSET, 0));
        return calendar;
    }

    // ------------------------------------------------------------------------------------------
    // Search history and tunings

    /**
     * Newest first, without repeats, at most ten.
     */
    public static void addRecentSearchQuery(String query) {
        // Null and empty queries are ignored; a query of only spaces is still stored.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // The new query goes first, then older entries in stored order, skipping any equal to it
        // ignoring case, until ten are held. Stored [b, A, c] with query "a" gives [a, b, c],
        // keeping the new spelling.
        List<String> queries = new ArrayList<>();
        queries.add(query);
        for (String old : getRecentSearchQueries()) {
            if (!old.equalsIgnoreCase(query) && queries.size() < MAX_RECENT_SEARCHES) {
                queries.add(old);
            }
        }
        // Stored as a JSON array string, the form getRecentSearchQueries parses.
        getApplicationPreferences().edit().putString(KEY_RECENT_SEARCHES, new JSONArray(queries).toString()).apply();
    }

    public static String[] getRecentSearchQueries() {
        // The default empty JSON array gives an empty result on a fresh install; unparsable stored
        // text also gives an empty array instead of an exception.
        String stored = getApplicationPreferences().getString(KEY_RECENT_SEARCHES, "[]");
        try {
            JSONArray array = new JSONArray(stored);
            String[] result = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    public static void setTuning(PersonalTabNetworkClient.TuningHolder tuningHolder) {
        // Gson writes the object by its field names, and getTuning reads it back into the same
        // class, so renamed fields read back as their defaults.
        getApplicationPreferences().edit().putString(KEY_TUNING, new Gson().toJson(tuningHolder)).apply();
    }

    /**
     * The tunings the server offers for personal tabs, or null before they were loaded.
     */
    public static PersonalTabNetworkClient.TuningHolder getTuning() {
        String json = getApplicationPreferences().getString(KEY_TUNING, null);
        return json == null ? null : new Gson().fromJson(json, PersonalTabNetworkClient.TuningHolder.class);
    }

    // ------------------------------------------------------------------------------------------
    // Push and install reporting

    public static String getPushToken() {
        // May be null while the push service has not yet produced a token.
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * The token last recorded with setPushTokenOnServer, null before that; comparing it with
     * getPushToken shows whether the current token differs.
     */
    public static String getPushTokenOnServer() {
        return getApplicationPreferences().getString(KEY_PUSH_TOKEN_ON_SERVER, null);
    }

    public static void setPushTokenOnServer(String token) {
        getApplicationPreferences().edit().putString(KEY_PUSH_TOKEN_ON_SERVER, token).apply();
    }

    public static String getOneSignalPlayerId() {
        return getApplicationPreferences().getString(KEY_ONE_SIGNAL_PLAYER_ID, null);
    }

    public static boolean isUserInstallSend() {
        // Starts false; setUserInstallSend makes it true, and nothing in this class clears it.
        return getApplicationPreferences().getBoolean(KEY_USER_INSTALL_SEND, false);
    }

    public static void setUserInstallSend() {
        getApplicationPreferences().edit().putBoolean(KEY_USER_INSTALL_SEND, true).apply();
    }

    public static boolean needUpdateNews() {
        // With nothing stored the last update counts as epoch 0, so the first call is true.
        // Updated at 10:00, a call at 10:59 gives false and one at 11:00:01 gives true.
        return System.currentTimeMillis() - getApplicationPreferences().getLong(KEY_NEWS_UPDATED, 0) > NEWS_UPDATE_INTERVAL;
    }

    public static void setNewsUpdated() {
        getApplicationPreferences().edit().putLong(KEY_NEWS_UPDATED, System.currentTimeMillis()).apply();
    }

    // ------------------------------------------------------------------------------------------
    // Flags and counters

    public static boolean isTourShown() {
        // Like every flag below, read with default false; each setter only ever writes true.
        return getApplicationPreferences().getBoolean(KEY_TOUR_SHOWN, false);
    }

    public static boolean wasGPRatingOpened() {
        return getApplicationPreferences().getBoolean(KEY_GP_RATING_OPENED, false);
    }

    public static void setGPRatingOpened() {
        getApplicationPreferences().edit().putBoolean(KEY_GP_RATING_OPENED, true).apply();
    }

    public static boolean wasNotEnjoyed() {
        return getApplicationPreferences().getBoolean(KEY_NOT_ENJOYED, false);
    }

    public static void setNotEnjoyed() {
        getApplicationPreferences().edit().putBoolean(KEY_NOT_ENJOYED, true).apply();
    }

    public static boolean wasLockedFeatureSPlashShown() {
        return getApplicationPreferences().getBoolean(KEY_LOCKED_FEATURE_SPLASH_SHOWN, false);
    }

    public static void setLockedFeatureSPlashShown() {
        getApplicationPreferences().edit().putBoolean(KEY_LOCKED_FEATURE_SPLASH_SHOWN, true).apply();
    }

    public static boolean isAuthorDialogWasShown() {
        return getApplicationPreferences().getBoolean(KEY_AUTHOR_DIALOG_SHOWN, false);
    }

    public static void setAuthorDialogWasShown() {
        getApplicationPreferences().edit().putBoolean(KEY_AUTHOR_DIALOG_SHOWN, true).apply();
    }

    public static boolean isEditOnBoardingShown() {
        return getApplicationPreferences().getBoolean(KEY_EDIT_ONBOARDING_SHOWN, false);
    }

    public static void setEditOnboardingShown() {
        getApplicationPreferences().edit().putBoolean(KEY_EDIT_ONBOARDING_SHOWN, true).apply();
    }

    /**
     * True once the user has hidden the help of the tab editor.
     */
    public static boolean getEditTabHelpState() {
        return getApplicationPreferences().getBoolean(KEY_EDIT_TAB_HELP_HIDDEN, false);
    }

    public static void hideEditTabHelp() {
        getApplicationPreferences().edit().putBoolean(KEY_EDIT_TAB_HELP_HIDDEN, true).apply();
    }

    public static boolean wasStorageESecondDialogShown() {
        return getApplicationPreferences().getBoolean(KEY_STORAGE_SECOND_DIALOG_SHOWN, false);
    }

    public static void setStoragSecondDialogShown() {
        getApplicationPreferences().edit().putBoolean(KEY_STORAGE_SECOND_DIALOG_SHOWN, true).apply();
    }

    public static long getLastShowedRateDialog() {
        // 0 means no time was recorded, so a caller comparing with now sees a gap of the whole
        // epoch.
        return getApplicationPreferences().getLong(KEY_LAST_SHOWED_RATE_DIALOG, 0);
    }

    public static void setLastShowedRateDialog() {
        getApplicationPreferences().edit().putLong(KEY_LAST_SHOWED_RATE_DIALOG, System.currentTimeMillis()).apply();
    }

    public static void increaseOpenCollectionsCount() {
        increase(KEY_OPEN_COLLECTIONS_COUNT);
    }

    public static void increaseOpenCollectionsTabsCount() {
        increase(KEY_OPEN_COLLECTIONS_TABS_COUNT);
    }

    /**
     * Adds one minute to the time spent on tab screens.
     */
    public static void setTabMinutes() {
        // Only adds one per call through increase, so the stored total counts calls, not measured
        // time.
        increase(KEY_TAB_MINUTES);
    }

    /**
     * A missing key starts at 0, so the first call stores 1.
     */
    private static void increase(String key) {
        SharedPreferences preferences = getApplicationPreferences();
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    // ------------------------------------------------------------------------------------------
    // Files and text

    /**
     * Copies an asset into the app's files folder, once, and gives the copy's path.
     */
    public static String copyFromAssetsToInternalMemory(Context context, String assetName) {
        // The copy keeps the asset's relative path under getFilesDir: asset "fonts/a.ttf" becomes
        // files/fonts/a.ttf, with its parent folders made first.
        File file = new File(context.getFilesDir(), assetName);
        // An existing file is returned unchanged; it is never compared with the asset.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = context.getAssets().open(assetName);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A failed copy removes the partial file so a later call tries again; the path is
                // still returned although no file is there.
                file.delete();
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    public static double round(double value, int places) {
        // new BigDecimal(double) takes the exact binary value, so round(2.675, 2) gives 2.67
        // because 2.675 is stored as slightly less. Negative places round to tens and up:
        // round(1234, -2) gives 1200.
        return new BigDecimal(value).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * One "key=value" line per entry in the map's iteration order, each ending in a newline; a
     * null map gives an empty string.
     */
    public static String mapToString(Map<?, ?> map) {
        StringBuilder builder = new StringBuilder();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
        }
        return builder.toString();
    }

    public static String bundleToString(Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Values of any type print through their toString, and a null value prints as
                // "null"; a null bundle gives an empty string.
                builder.append(key).append('=').append(bundle.get(key)).append('\n');
            }
        }
        return builder.toString();
    }
}
