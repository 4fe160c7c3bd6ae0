// Stand-in for the Google Play Licensing client and service (not served, not rebuilt): there is
// no Play licensing service here, so every check is answered NOT_LICENSED, on the main thread
// like the real client's answer.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Policy policy;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    /**
     * Ignores the context and the key. The library's constructor decodes the key and throws
     * IllegalArgumentException when the key is bad.
     */
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            policy.processServerResponse(Policy.NOT_LICENSED);
            if (policy.allowAccess()) {
                callback.allow(Policy.LICENSED);
            } else {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    public synchronized void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
