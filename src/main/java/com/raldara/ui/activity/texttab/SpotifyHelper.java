/*
 * Connects a screen to Spotify. It signs the user in through the Spotify authentication activity,
 * keeps the returned access token in private shared preferences, searches the Web API for tracks
 * matching a tab's artist and title, and wraps each hit as an AudioFileInfo. loginAndRequestData
 * stores the pending tab and listener and opens the login screen. The owning activity must forward
 * its result to onActivityResult, which saves the token and starts or re-logs the player. The
 * player's onLoggedIn callback then runs requestData for the pending tab and clears it, and
 * logout, login failure and player logout all go through logout, which drops the token, cookies
 * and pending search.
 */
package com.raldara.ui.activity.texttab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.Spotify;
import com.spotify.sdk.android.player.SpotifyPlayer;
import com.raldara.core.controller.AbsActivity;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.tab.text.player.AudioFileInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.TracksPager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class SpotifyHelper {
    private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    private static final String REDIRECT_URI = "spotifyugtandroid://";
    private static final String ACCESS_TOKEN_KEY = "mAccessToken";
    /**
     * onActivityResult ignores any result carrying a different code, so this value must not
     * collide with other request codes the activity uses.
     */
    private static final int REQUEST_CODE = 1138;

    /**
     * Only one search runs at a time: requestData starts a query only when it flips this from
     * false to true, and both Retrofit callbacks set it back to false. A call made while a search
     * is in flight is dropped, not queued.
     */
    private final AtomicBoolean mPerformSearch = new AtomicBoolean(false);
    private final AbsActivity mAbsActivity;
    private final SpotifyApi mApi;
    private final SharedPreferences mSharedPrefs;

    /**
     * Null means signed out, which isLogin and requestData both check; the same value is kept in
     * preferences and in the Web API client.
     */
    @Nullable
    private String mAccessToken;

    /**
     * The search waiting for the player to report a login. It is set by loginAndRequestData and
     * cleared after onLoggedIn, on a non-token auth response, and on logout.
     */
    @Nullable
    private TabDescriptor mTabDescriptor;
    @Nullable
    private DataListener mDataListener;
    /**
     * Created on the first token by initialisePlayer and reused afterwards; null until then, so
     * getPlayer may return null.
     */
    private SpotifyPlayer mPlayer;

    /**
     * Restores a token saved by an earlier session and hands it to the Web API client, so searches
     * can run without a new login.
     */
    public SpotifyHelper(AbsActivity absActivity) {
        mAbsActivity = absActivity;
        mApi = new SpotifyApi();
        mSharedPrefs = absActivity.getSharedPreferences("SpotifyHelper", Context.MODE_PRIVATE);
        mAccessToken = mSharedPrefs.getString(ACCESS_TOKEN_KEY, null);
        mApi.setAccessToken(mAccessToken);
    }

    boolean isLogin() {
        return mAccessToken != null;
    }

    /**
     * Requests an implicit-grant token with the streaming scope. The search itself runs later,
     * after onActivityResult and the player's onLoggedIn, and a second call before that replaces
     * the pending tab and listener.
     */
    void loginAndRequestData(TabDescriptor tabDescriptor, DataListener dataListener) {
        mTabDescriptor = tabDescriptor;
        mDataListener = dataListener;

        AuthenticationRequest.Builder builder = new AuthenticationRequest.Builder(CLIENT_ID, AuthenticationResponse.Type.TOKEN, REDIRECT_URI);
        builder.setScopes(new String[]{"streaming"});
        AuthenticationRequest request = builder.build();
        AuthenticationClient.openLoginActivity(mAbsActivity, REQUEST_CODE, request);
    }

    /**
     * Does nothing when signed out or when a search is already running, and then the listener gets
     * no callback at all. The query is artist and name joined by one space, so artist "A" and name
     * "B" give "A B".
     */
    void requestData(@NonNull final TabDescriptor tabDescriptor, @NonNull final DataListener dataListener) {
        if (mAccessToken != null && mPerformSearch.compareAndSet(false, true)) {
            mApi.getService().searchTracks(String.format("%s %s", tabDescriptor.artist, tabDescriptor.name), new Callback<TracksPager>() {
                @Override
                public void success(TracksPager tracksPager, Response response) {
                    List<AudioFileInfo> result = new ArrayList<>();
                    Pager<Track> tracks = tracksPager.tracks;
                    // A missing tracks pager yields an empty list, not null.
                    if (tracks != null) {
                        for (Track track : tracks.items) {
                            result.add(new SpotifyAudioFileInfo(track));
                        }
                    }
                    dataListener.onSpotifyResult(result);
                    // The flag is reset only after the listener returns, so a listener that calls
                    // requestData again from inside onSpotifyResult finds it still set and its
                    // call is dropped.
                    mPerformSearch.set(false);
                }

                @Override
                public void failure(RetrofitError error) {
                    mPerformSearch.set(false);
                    // Uses the HTTP reason phrase when a response exists; errors without a
                    // response, such as network failures, fall back to the error's toString.
                    dataListener.onSpotifyError(error.getResponse() == null ? error.toString() : error.getResponse().getReason());
                }
            });
        }
    }

    /**
     * Only a TOKEN response counts as success. Errors, cancellation and any other type drop the
     * pending search without notifying its listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE == requestCode) {
            AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, data);
            if (AuthenticationResponse.Type.TOKEN == response.getType()) {
                String accessToken = response.getAccessToken();
                updateAccessToken(accessToken);
                initialisePlayer(accessToken);
            } else {
                mTabDescriptor = null;
                mDataListener = null;
            }
        }
    }

    /**
     * Clears WebView cookies and forgets the token, then reports a null result to the given
     * listener. It also logs out the player if one exists and drops any pending search.
     */
    void logout(@Nullable DataListener dataListener) {
        SpotifyHelper.clearCookies(mAbsActivity);
        updateAccessToken(null);
        if (dataListener != null) {
            dataListener.onSpotifyResult(null);
        }
        if (mPlayer != null) {
            mPlayer.logout();
        }
        mTabDescriptor = null;
        mDataListener = null;
    }

    /**
     * Unlike logout, only forgets the token; cookies, the player session and any pending search
     * stay as they are.
     */
    void clearToken() {
        updateAccessToken(null);
    }

    /**
     * Keeps the field, the stored preference and the Web API client in step. putString with null
     * removes the key, and apply writes to disk asynchronously.
     */
    private void updateAccessToken(@Nullable String accessToken) {
        mAccessToken = accessToken;
        mSharedPrefs.edit().putString(ACCESS_TOKEN_KEY, accessToken).apply();
        mApi.setAccessToken(accessToken);
    }

    /**
     * onSpotifyLoading comes before a player starts or a post-login search, onSpotifyResult
     * carries the track list (null after logout), and onSpotifyError carries a readable message.
     */
    public interface DataListener {
        void onSpotifyLoading();
        void onSpotifyResult(List<AudioFileInfo> result);
        void onSpotifyError(String message);
    }

    /**
     * API 22 and later use removeAllCookies and flush; older versions push the removal to storage
     * through CookieSyncManager.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION_CODES.LOLLIPOP_MR1 <= Build.VERSION.SDK_INT) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    public void onDestroy() {
        // The helper was registered as the player's owner in initialisePlayer, so this releases
        // that player.
        Spotify.destroyPlayer(this);
    }

    /**
     * The first call builds the player and registers the connection callback; later calls reuse it
     * and only log in with the new token. The initialization observer logs in once the player is
     * ready, which leads to onLoggedIn.
     */
    private void initialisePlayer(final @NonNull String accessToken) {
        if (null == mPlayer) {
            if (mDataListener != null) {
                mDataListener.onSpotifyLoading();
            }
            Config playerConfig = new Config(mAbsActivity.getApplicationContext(), accessToken, CLIENT_ID);
            mPlayer = Spotify.getPlayer(playerConfig, this, new SpotifyPlayer.InitializationObserver() {
                @Override
                public void onInitialized(SpotifyPlayer spotifyPlayer) {
                    spotifyPlayer.login(accessToken);
                }

                @Override
                public void onError(Throwable throwable) {
                    Log.e("!!!!!!", "sdfs" + throwable.getMessage(), throwable);
                }
            });
            mPlayer.addConnectionStateCallback(new ConnectionStateCallback() {
                @Override
                public void onLoggedIn() {
                    Log.e("!!!!!", "onLoggedIn");
                    // The pending search runs at most once and is then cleared, so a later
                    // re-login does not repeat it.
                    if (mTabDescriptor != null && mDataListener != null) {
                        mDataListener.onSpotifyLoading();
                        requestData(mTabDescriptor, mDataListener);
                    }
                    mTabDescriptor = null;
                    mDataListener = null;
                }

                @Override
                public void onLoggedOut() {
                    Log.e("!!!!!", "onLoggedOut");
                    logout(mDataListener);
                }

                @Override
                public void onLoginFailed(com.spotify.sdk.android.player.Error errorType) {
                    Log.e("!!!!!", "onLoginFailed " + errorType.name());
                    // Copied before logout because logout nulls mDataListener; without the copy
                    // the error could not be delivered.
                    DataListener dataListener = mDataListener;
                    logout(dataListener);
                    if (dataListener != null) {
                        String message = errorType.name();
                        // Strip the SDK's error name prefix before reporting
                        if (message.startsWith("kSpError")) {
                            // A name such as "kSpErrorX" is reported as "X"; names without the
                            // prefix pass through unchanged.
                            message = message.substring("kSpError".length());
                        }
                        dataListener.onSpotifyError(message);
                    }
                }

                @Override
                public void onTemporaryError() {
                    Log.e("!!!!!", "onTemporaryError");
                }

                @Override
                public void onConnectionMessage(String message) {
                    Log.e("!!!!!", "onConnectionMessage " + message);
                }
            });
        } else {
            mPlayer.login(accessToken);
        }
    }

    /**
     * Joins names with ", ", so artists "X" and "Y" give "X, Y". A single artist gives just its
     * name, and a null or empty list gives "".
     */
    private static String convertToArtistString(List<ArtistSimple> artists) {
        if (artists == null) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder(10);
            Iterator<ArtistSimple> iterator = artists.iterator();
            while (iterator.hasNext()) {
                ArtistSimple item = iterator.next();
                stringBuilder.append(item.name);
                if (iterator.hasNext()) {
                    stringBuilder.append(", ");
                }
            }
            return stringBuilder.toString();
        }
    }

    Player getPlayer() {
        return mPlayer;
    }

    /**
     * Maps a Web API track onto AudioFileInfo using the track URI, the joined artist names, the
     * title and the duration in milliseconds.
     */
    public static class SpotifyAudioFileInfo extends AudioFileInfo {
        private final Track mTrack;

        public SpotifyAudioFileInfo(Track track) {
            super(track.uri, convertToArtistString(track.artists), track.name, track.duration_ms);
            mTrack = track;
        }
    }
}
