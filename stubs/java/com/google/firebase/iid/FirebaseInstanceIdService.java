// Stand-in for the removed FirebaseInstanceIdService (served firebase-iid lacks it): a service
// whose onTokenRefresh subclasses override; no push delivery here, so nothing refreshes tokens.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
