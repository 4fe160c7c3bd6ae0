/*
 * Decides whether a SteinbergerDialog may appear for a mode, records per mode that it was shown,
 * and opens it. The shown state is a preference boolean per mode, keyed by KEY_STEINBERGER_SHOWN
 * followed by the enum name, for example KEY_STEINBERGER_SHOWNUSER_VOICE.
 */
package com.raldara.ui.dialog.steinberger;

import android.content.Context;

import com.raldara.ui.dialog.callback.DialogCallback;
import com.raldara.ui.dialog.steinberger.SteinbergerDialog.STEIN;
import com.raldara.utils.AppUtils;

public class SteinbergerUtils {

    public final static String KEY_STEINBERGER_SHOWN = "KEY_STEINBERGER_SHOWN";

    public static boolean showUstinovFace(final Context activity,
                                          final DialogCallback dialogCallBack, final STEIN steinSettings) {
        return showUstinovFace(activity, dialogCallBack, steinSettings, false);
    }

    /**
     * force skips canShow(). The shown flag is written before the dialog opens, even when forced.
     * Returns true exactly when a dialog was shown.
     */
    public static boolean showUstinovFace(final Context activity,
                                          final DialogCallback dialogCallBack, final STEIN steinSettings,
                                          boolean force) {
        if (!force && !canShow(steinSettings)) {
            return false;
        }

        setWasShow(steinSettings);

        SteinbergerDialog steinberg = new SteinbergerDialog(activity, dialogCallBack, steinSettings);
        steinberg.show();

        return true;
    }

    private static void setWasShow(STEIN steinSettings) {
        AppUtils.getApplicationPreferences()
                .edit()
                .putBoolean(KEY_STEINBERGER_SHOWN + steinSettings.name(), true)
                .apply();
    }

    /**
     * THANKS depends only on the rating-opened and not-enjoyed flags, not on its own shown flag,
     * so it can appear again. USER_VOICE needs the locked-feature splash to have been shown and
     * appears only once. XMAS always passes.
     */
    public static boolean canShow(STEIN steinSettings) {
        boolean result = true;
        if (steinSettings == STEIN.THANKS) {
            result = !AppUtils.wasGPRatingOpened() && !AppUtils.wasNotEnjoyed();
        } else if (steinSettings == STEIN.USER_VOICE) {
            result = !wasShown(steinSettings) && AppUtils.wasLockedFeatureSPlashShown();
        }
        return result;
    }

    private static boolean wasShown(STEIN steinSettings) {
        return AppUtils.getApplicationPreferences().getBoolean(KEY_STEINBERGER_SHOWN + steinSettings.name(), false);
    }
}
