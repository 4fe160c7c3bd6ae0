/*
 * Keeps small account settings. One call pushes a single named value to the server on a new thread
 * and discards the outcome. The others read and write the chords-panel flag and the font index in
 * the app's shared preferences.
 */
package com.raldara.rest.api.settings;

import com.raldara.model.account.AccountUtils;
import com.raldara.utils.AppUtils;

public class AccountSettingsHelper {

    public static void sendSetting(final String settingName, final String settingValue, final SettingsNetworkClient settingsNetworkClient) {
        new Thread() {
            public void run() {
                // Both listener methods are empty, so a failed send is neither retried nor
                // reported.
                settingsNetworkClient.sendAccountSetting(new SettingsNetworkClient.AccountSendSettingMethodsListener() {
                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                }, settingName, settingValue);
            }
        }.start();
    }

    public static void saveChordsPanelSetting(boolean value) {
        AppUtils.getApplicationPreferences().edit().putBoolean("displayChordsPanel", value).apply();
    }

    public static boolean getChordsPanelSetting() {
        return AppUtils.getApplicationPreferences().getBoolean("displayChordsPanel", false);
    }

    public static void saveFontSetting(int value) {
        // The font index is written only for a signed-in user. getFontSetting returns 0 for anyone
        // else, even if a value was stored earlier.
        if (AccountUtils.isUserSigned()) {
            AppUtils.getApplicationPreferences().edit().putInt("fontIndex", value).apply();
        }
    }

    public static int getFontSetting() {
        return AccountUtils.isUserSigned() ? AppUtils.getApplicationPreferences().getInt("fontIndex", 0) : 0;
    }
}
