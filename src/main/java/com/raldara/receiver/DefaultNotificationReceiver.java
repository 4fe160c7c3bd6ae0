/*
 * Broadcast receiver whose onReceive is empty, so any broadcast delivered to it is ignored.
 */
package com.raldara.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DefaultNotificationReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
	}
}
