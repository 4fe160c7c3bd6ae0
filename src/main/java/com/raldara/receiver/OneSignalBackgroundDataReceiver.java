/*
 * Wakeful receiver that converts the broadcast's extras bundle to text with
 * AppUtils.bundleToString and writes that text to the core log; it does nothing else.
 */
package com.raldara.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;

public class OneSignalBackgroundDataReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        
        final String buildDataObjectString = AppUtils.bundleToString(intent.getExtras()) ;
        
        UgLogger.logCore("OneSignalBackgroundDataReceiver: onReceive: \n" + buildDataObjectString);
        
    }


    
}
