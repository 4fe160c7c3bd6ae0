// Stand-in for the Spotify authentication SDK (not served). Spotify's sign-in service is not rebuilt:
// the login screen is not there, so a login ends as the real client reports an unfinished one, with an
// error response and no token.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public final class AuthenticationClient {
    public static final String EXTRA_AUTH_RESPONSE = "EXTRA_AUTH_RESPONSE";

    private AuthenticationClient() {
    }

    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        Log.w("AuthenticationClient", "Spotify sign-in is not available here; no login for " + request.clientId);
    }

    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new AuthenticationResponse(AuthenticationResponse.Type.EMPTY, null, null);
        }
        // Takes the token as a plain string extra, where the SDK passes a parcelled response
        // inside a bundle extra.
        String token = intent.getStringExtra(EXTRA_AUTH_RESPONSE);
        return token == null
                ? new AuthenticationResponse(AuthenticationResponse.Type.ERROR, null, "no response")
                : new AuthenticationResponse(AuthenticationResponse.Type.TOKEN, token, null);
    }
}
