/*
 * When the messaging token changes, logs the new token and subscribes this installation to every
 * topic in TOPICS, which holds only "global".
 */
package com.raldara.service.gcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.raldara.utils.UgLogger;

public class GCMInstanceIDListnerService extends FirebaseInstanceIdService {

    private final static String[] TOPICS = {"global"};
    
	@Override
	public void onTokenRefresh() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        UgLogger.logCore("GCM_TOKEN: " + refreshedToken);
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
	}
}
