/*
 * Runs one check against the Play licensing service with StrictPolicy and passes the answer to the
 * caller's LicenseCallback. An allowed answer calls onSuccess. A refusal or an application error
 * first shows a dialog that cannot be cancelled, offering the store link or exit, and then calls
 * onError. release() must be called once the check is no longer needed, so that the LicenseChecker
 * is destroyed.
 */
package com.raldara.utils.security;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;
import com.raldara.core.HostApplication;
import com.raldara.tabs.R;
import com.raldara.utils.UgLogger;

/**
 * Asks the Play licensing service whether this copy is licensed. Only an allowed answer reports
 * success; a refusal also tells the user and offers the store page.
 */
public class UGLicenseChecker {

    public interface LicenseCallback {
        void onSuccess();

        void onError();
    }

    private static final String BASE64_PUBLIC_KEY = "YOUR_LICENSE_PUBLIC_KEY";

    private final Activity activity;
    private final LicenseCallback callback;
    /**
     * Kept after checkLicense so that release can destroy it.
     */
    private LicenseChecker checker;

    public UGLicenseChecker(Activity activity, LicenseCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void checkLicense() {
        // Each call creates a new checker and replaces the previous one without releasing it.
        checker = new LicenseChecker(activity, new StrictPolicy(), BASE64_PUBLIC_KEY);
        checker.checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
                UgLogger.logCore("LICENSE: allowed " + reason);
                callback.onSuccess();
            }

            @Override
            public void dontAllow(int reason) {
                UgLogger.logCore("LICENSE: not allowed " + reason);
                // The dialog is shown before onError, so a caller that reacts to the error finds
                // it already on screen.
                showNotLicensed();
                callback.onError();
            }

            @Override
            public void applicationError(int errorCode) {
                UgLogger.logCore("LICENSE: error " + errorCode);
                // An application error is treated like a refusal: same dialog, same onError.
                showNotLicensed();
                callback.onError();
            }
        });
    }

    public void release() {
        if (checker != null) {
            // After this call checker is null, so a second call does nothing.
            checker.onDestroy();
            checker = null;
        }
    }

    private void showNotLicensed() {
        // A finishing activity gets no dialog, but onError is still called after this returns.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.license_not_licensed_title)
                .setMessage(R.string.license_not_licensed_message)
                .setCancelable(false)
                .setPositiveButton(R.string.license_buy, (dialog, which) -> {
                    // With no app to open the store link, the dialog has already closed and
                    // nothing else happens.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(HostApplication.getInstance().getMarketLink())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.license_exit, (dialog, which) -> activity.finish())
                .show();
    }
}
