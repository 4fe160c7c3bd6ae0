// Stand-in for the Spotify player SDK (not served): the SDK's error codes.
package com.spotify.sdk.android.player;

public enum Error {
    kSpErrorOk, kSpErrorFailed, kSpErrorInitFailed, kSpErrorNeedsPremium, kSpErrorBadCredentials,
    kSpErrorNotActiveDevice, kSpErrorUninitialized, kSpErrorNetworkDisabled, UNKNOWN
}
