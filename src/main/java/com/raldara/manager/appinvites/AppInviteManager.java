/*
 * Sends app invitations as plain-text links through the system share chooser, either for the app's
 * home or for one tab. The activity result is recognised by its request code. On the receiving
 * side, isInviteLink matches any link with the invite scheme, and logInvintationReceived records
 * it. Everything is static, and the class keeps no state between calls.
 */
package com.raldara.manager.appinvites;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.raldara.tabs.R;

/**
 * Invitations to the app: the user sends a link to the app (or to one tab) through any app that
 * shares text; a link opened on the receiving side is recognised by isInviteLink and handled by
 * the launcher like other deep links ("ugt://aihome" opens home, "ugt://tab/ID" opens a tab).
 */
public class AppInviteManager {

    /**
     * The request code of the share chooser. onInventationActivityResult compares against it to
     * claim only its own result.
     */
    public static final int REQUEST_INVITE = 4701;

    private static final String TAG = "AppInviteManager";
    private static final String INVITE_SCHEME = "ugt://";
    private static final String HOME_LINK = INVITE_SCHEME + "aihome";
    private static final String TAB_LINK = INVITE_SCHEME + "tab/";

    public static void showInvintationDialog(Activity activity) {
        sendInvitation(activity, HOME_LINK);
    }

    public static void showInvintationDialog(Activity activity, long tabId) {
        sendInvitation(activity, TAB_LINK + tabId);
    }

    private static void sendInvitation(Activity activity, String link) {
        String appName = activity.getString(R.string.full_app_name);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The message is the app name, a colon and the link, so the receiver gets the link in
        // plain text.
        send.putExtra(Intent.EXTRA_TEXT, appName + ": " + link);
        try {
            // Wrapping the intent in a chooser makes the user pick the sending app each time.
            // Starting it for a result makes the outcome come back through
            // onInventationActivityResult.
            activity.startActivityForResult(Intent.createChooser(send, appName), REQUEST_INVITE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app to send the invitation", e);
        }
    }

    /**
     * @return 1 when the result was the invitation's (handled here), 0 otherwise
     */
    public static int onInventationActivityResult(int requestCode, int resultCode, Intent data) {
        // An int is returned rather than a boolean. A caller can check it first and pass any other
        // request code on to its other handlers.
        if (requestCode != REQUEST_INVITE) {
            return 0;
        }
        // Both sent and cancelled results only produce a log line. Either way the result counts as
        // handled.
        Log.d(TAG, "invitation " + (resultCode == Activity.RESULT_OK ? "sent" : "cancelled"));
        return 1;
    }

    public static boolean isInviteLink(String data) {
        // Any string that starts with the scheme matches, so home links, tab links and other links
        // with this scheme all count. Null never matches.
        return data != null && data.startsWith(INVITE_SCHEME);
    }

    public static void logInvintationReceived(String data) {
        Log.d(TAG, "invitation received: " + data);
    }
}
