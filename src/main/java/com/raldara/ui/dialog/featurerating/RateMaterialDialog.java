/*
 * Asks the user for a star rating, then sends five-star raters to the app rating page and marks
 * everyone else as not enjoying the app. show() is gated on three stored flags: this dialog's own
 * shown flag, plus the rating-opened and not-enjoyed flags kept by AppUtils.
 */
package com.raldara.ui.dialog.featurerating;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

public class RateMaterialDialog extends Dialog {

    private static final String KEY_PREF_SHOWN = "com.raldara.ui.dialog.featurerating.RateMaterialDialog.needShow1";


    private Button button;
    private RatingBar rating;

    public RateMaterialDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.material_rate_dialog);

        button = (Button) findViewById(R.id.button);
        rating = (RatingBar) findViewById(R.id.rating_stars_rating_bar);

        // Submit stays hidden until the first rating change, so the button can't be pressed before
        // the stars are touched.
        button.setVisibility(View.GONE);
        rating.setOnRatingBarChangeListener((ratingBar, rating1, b) -> button.setVisibility(View.VISIBLE));

        button.setOnClickListener(view -> {
            dismiss();
            Toast.makeText(view.getContext(), R.string.say_thanks_text, Toast.LENGTH_LONG).show();
            // This is an exact float comparison: only a full five stars takes this branch, and 4.5
            // or lower takes the else branch.
            if (rating.getRating() == 5) {
                HostApplication.getInstance().analytics.logCLick(AnalyticNames.FEATURE_RATING, AnalyticNames.RATE_APP_5);
                AppUtils.openRateApp(view.getContext());
            } else {
                HostApplication.getInstance().analytics.logCLick(AnalyticNames.FEATURE_RATING, AnalyticNames.RATE_APP_X);
                AppUtils.setNotEnjoyed();
            }
        });
    }

    @Override
    public void show() {
        if (canShow(getContext())) {
            HostApplication.getInstance().analytics.logScreenShow(AnalyticNames.FEATURE_RATING);
            AppUtils.getApplicationPreferences().edit().putBoolean(KEY_PREF_SHOWN, true).apply();
            super.show();
        }
    }

    /**
     * Clears only this dialog's flag; canShow still blocks if the rating page was opened or the
     * user was marked as not enjoying the app.
     */
    public static void resetShown() {
        AppUtils.getApplicationPreferences().edit().putBoolean(KEY_PREF_SHOWN, false).apply();
    }

    private static boolean wasShown() {
        return AppUtils.getApplicationPreferences().getBoolean(KEY_PREF_SHOWN, false);
    }

    private static boolean canShow(Context context) {
        return !wasShown() && !AppUtils.wasGPRatingOpened() && !AppUtils.wasNotEnjoyed();
    }
}
