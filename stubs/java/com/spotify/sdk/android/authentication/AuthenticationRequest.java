// Stand-in for the Spotify authentication SDK (not served): what a login asks for.
package com.spotify.sdk.android.authentication;

public class AuthenticationRequest {
    public final String clientId;
    public final AuthenticationResponse.Type responseType;
    public final String redirectUri;
    public final String[] scopes;

    private AuthenticationRequest(Builder builder) {
        clientId = builder.clientId;
        responseType = builder.responseType;
        redirectUri = builder.redirectUri;
        scopes = builder.scopes;
    }

    /**
     * Has only setScopes; the SDK's builder also offers setShowDialog, setState and
     * setCustomParam, which are absent here.
     */
    public static class Builder {
        private final String clientId;
        private final AuthenticationResponse.Type responseType;
        private final String redirectUri;
        private String[] scopes = new String[0];

        public Builder(String clientId, AuthenticationResponse.Type responseType, String redirectUri) {
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        public Builder setScopes(String[] scopes) {
            this.scopes = scopes;
            return this;
        }

        public AuthenticationRequest build() {
            return new AuthenticationRequest(this);
        }
    }
}
