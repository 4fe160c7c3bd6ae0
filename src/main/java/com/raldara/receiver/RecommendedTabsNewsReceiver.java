/*
 * Posts a notification for the current recommended tab. onReceive stops when no recommended name
 * is set, saves the tab id and name to application preferences, then builds a notification that
 * opens ConfigDownloadActivity with the tab data attached. Errors in the name check and in
 * building the notification are swallowed, but an error while saving ends the call.
 */
package com.raldara.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fenchtose.tooltip.R;
import com.raldara.constants.NotificationConstants;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.ui.activity.launch.ConfigDownloadActivity;
import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;

public class RecommendedTabsNewsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UgLogger.logShit("RECOMMEND: onReceive");
        
        // If getRecName throws, the exception is ignored and the receiver carries on as if a name
        // were present.
        try {
            if ( TextUtils.isEmpty(RecommendedTabsManager.getRecName()) ) {//нет рекомендованного таба, ничего не добавляем
                return;
            }
        }
        catch(Exception e) {
            
        }
        

        try{
            // commit writes synchronously, and the id and name use separate edits, so a failure
            // while saving the name leaves the id already stored.
            AppUtils.getApplicationPreferences().edit().putLong("RecommendedTabsManager.RECOMMENDED_TODAY_TAB_ID1", RecommendedTabsManager.getRecID()).commit();
        }
        catch(Exception e){
            return;
        }
        
        try{
            AppUtils.getApplicationPreferences().edit().putString("RecommendedTabsManager.RECOMMENDED_TODAY_TAB_NAME1", RecommendedTabsManager.getRecName()).commit();    
        }
        catch(Exception e){
            return;
        }

        try {
            
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
    
            Intent intentNotif = new Intent(context, ConfigDownloadActivity.class);
            RecommendedTabsManager.addInfoToIntent(intentNotif);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with the latest tab info each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentNotif, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getString(R.string.app_name));
            String mText = String.format(context.getString(com.raldara.tabs.R.string.recommended_push_text),  RecommendedTabsManager.getRecName());
            builder.setContentText(mText);
            builder.setSmallIcon(com.raldara.tabs.R.drawable.notification);
    
            builder.setContentIntent(pendingIntent);
            
            // The pattern is in milliseconds: no delay, vibrate 1000, pause 500, vibrate 1000. The
            // light blinks 1000 on and 500 off.
            builder.setVibrate(new long[]{0,1000, 500, 1000 });
            builder.setLights(0xFF00FFFF, 1000, 500);
    
            Notification mNotification = builder.build();
            // Plain assignment replaces any flags the builder set rather than adding to them.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
    
            // The fixed ID means each new recommendation replaces a previous notification that is
            // still showing.
            mNotificationManager.notify(NotificationConstants.NEWS_NOTIFICATION_ID, mNotification);
        }
        catch(Exception e) {
            
        }
    }

}
