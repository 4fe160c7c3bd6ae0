// Stand-in for Firebase Remote Config, old API (not served): keeps the defaults resource; there is
// no config server here, so a fetch fails and activateFetched has nothing to activate.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private int defaultsResId;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Only kept, not parsed; Firebase loads its XML defaults from this resource.
     */
    public void setDefaults(int resourceId) {
        defaultsResId = resourceId;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forException(new Exception("no remote config server"));
    }

    public boolean activateFetched() {
        return false;
    }
}
