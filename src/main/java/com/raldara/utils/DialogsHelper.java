/*
 * Each public method picks a message resource and hands it to show, which builds one alert with a
 * sign-in button running the caller's listener and a cancel button that only closes it.
 */
package com.raldara.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.raldara.tabs.R;

/**
 * The "sign in first" dialogs shown when a signed-out user reaches an account feature; the
 * listener runs on the sign-in button.
 */
public final class DialogsHelper {

    private DialogsHelper() {
    }

    public static void showUnauthorizedFavoritesError(Context context, DialogInterface.OnClickListener signInListener) {
        show(context, R.string.unauthorized_favorites_error, signInListener);
    }

    public static void showUnauthorizedProgressError(Context context, DialogInterface.OnClickListener signInListener) {
        show(context, R.string.unauthorized_progress_error, signInListener);
    }

    public static void showUnauthorizedEditError(Context context, DialogInterface.OnClickListener signInListener) {
        show(context, R.string.unauthorized_edit_error, signInListener);
    }

    public static void showUnauthorizedRateTabError(Context context, DialogInterface.OnClickListener signInListener) {
        show(context, R.string.unauthorized_rate_tab_error, signInListener);
    }

    public static void showCommentsErrorFavoritesError(Context context, DialogInterface.OnClickListener signInListener) {
        show(context, R.string.unauthorized_comments_error, signInListener);
    }

    /**
     * The context must be able to host a dialog, normally an activity. Every call shows a new
     * dialog, so two quick calls stack two of them; with a null listener the sign-in button only
     * closes the dialog.
     */
    private static void show(Context context, int messageRes, DialogInterface.OnClickListener signInListener) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(R.string.sign_in, signInListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
