// Stand-in for the Spotify authentication SDK (not served): the outcome of a login.
package com.spotify.sdk.android.authentication;

public class AuthenticationResponse {
    public enum Type { TOKEN, CODE, ERROR, EMPTY, UNKNOWN }

    private final Type type;
    private final String accessToken;
    private final String error;

    AuthenticationResponse(Type type, String accessToken, String error) {
        this.type = type;
        this.accessToken = accessToken;
        this.error = error;
    }

    public Type getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getError() {
        return error;
    }
}
