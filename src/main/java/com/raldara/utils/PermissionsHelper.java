/*
 * Both requestPermissions overloads make the same three-way choice using hasPermissions and
 * shouldShowRationale. They differ only in whether the system request goes through ActivityCompat
 * or through the Fragment. That choice decides which host's onRequestPermissionsResult receives
 * the answer. The granted callback runs only in the all-held case; in the other cases the host
 * must act on the result itself.
 */
package com.raldara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Asks for runtime permissions. When all are held the callback runs at once; otherwise the system
 * request goes out (after an explanation when the user refused before) and the host's
 * onRequestPermissionsResult receives the answer under the given request code.
 */
public final class PermissionsHelper {

    public interface PermissionsGrantedCallback {
        void onPermissionsGranted();
    }

    private PermissionsHelper() {
    }

    public static void requestPermissions(String[] permissions, Activity activity, int titleRes, int messageRes,
                                          int requestCode, PermissionsGrantedCallback callback) {
        // The callback runs synchronously, before requestPermissions returns.
        if (hasPermissions(activity, permissions)) {
            callback.onPermissionsGranted();
        } else if (shouldShowRationale(activity, permissions)) {
            // The request is sent only if the user presses OK. Cancel closes the dialog without a
            // request, so no result ever arrives.
            showRationale(activity, titleRes, messageRes,
                    () -> ActivityCompat.requestPermissions(activity, permissions, requestCode));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestPermissions(String[] permissions, Fragment fragment, int titleRes, int messageRes,
                                          int requestCode, PermissionsGrantedCallback callback) {
        Activity activity = fragment.getActivity();
        // A fragment without an activity gets nothing: no request is sent and the callback does
        // not run.
        if (activity == null) {
            return;
        }
        if (hasPermissions(activity, permissions)) {
            callback.onPermissionsGranted();
        } else if (shouldShowRationale(activity, permissions)) {
            // Sent through the fragment, so the answer reaches the fragment's own
            // onRequestPermissionsResult with this request code.
            showRationale(activity, titleRes, messageRes, () -> fragment.requestPermissions(permissions, requestCode));
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Every permission must be granted; an empty array counts as all held.
     */
    private static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * One permission that wants an explanation is enough to show the dialog for the whole set.
     */
    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static void showRationale(Activity activity, int titleRes, int messageRes, Runnable request) {
        // The dialog is built on the activity even in the fragment overload, because
        // fragment.getActivity() is what gets passed in.
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
