/*
 * Stores and reads the signed-in account's data in the application SharedPreferences, each value
 * under its own fixed key. saveUserDataFromJson copies the fields present in a JSON response in
 * one commit and marks the user signed in, and clearUserData removes them and marks the user
 * signed out. The getters and setters each read or replace one value, and the getters return
 * defaults when a key is absent. Two timestamps drive token timing: an update time written with
 * every auth token and checked by isTokenUpdatedRecently, and a start time checked and reset by
 * isTokenNeedToRefresh. Display name and avatar prefer the social values over the account ones.
 */
package com.raldara.model.account;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.raldara.utils.AppUtils;

import org.json.JSONObject;

public class AccountUtils {

    /**
     * Start time of the refresh interval, written on each saveUserDataFromJson and rewritten by
     * isTokenNeedToRefresh.
     */
    private static final String PREFERENCES_KEY_AUTH_TOKEN_START_TIME = "com.raldara.model.account.preferences.AUTH_TOKEN_START_TIME";
    /**
     * Converted to milliseconds in isTokenNeedToRefresh: 2 * 60 * 60 * 1000 = 7,200,000 ms.
     */
    private final static int sTimeOutForRefresh = 2; // hours

    /**
     * Only keys present in the JSON overwrite stored values, so a response without "avatar" keeps
     * the previous avatar. SIGNED and the start time are written on every call, and commit()
     * writes synchronously on the calling thread.
     */
    public static void saveUserDataFromJson(JSONObject json){
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();
        final SharedPreferences.Editor editor = preferences.edit();

        if (json.has("username")) {
            editor.putString("com.raldara.model.account.preferences.USERNAME", json.optString("username"));
        }
        if (json.has("user_id")) {
            editor.putInt("com.raldara.model.account.preferences.USER_ID", json.optInt("user_id"));
        }

        // The token and its update time are written together, so isTokenUpdatedRecently measures
        // from this save.
        if (json.has("token")) {
            editor.putString("com.raldara.model.account.preferences.AUTH_TOKEN", json.optString("token"));
            editor.putLong("com.raldara.model.account.preferences.PREFERENCES_KEY_AUTH_TOKEN_UPDATED_TIME",
                    System.currentTimeMillis());
        }
        if (json.has("avatar")) {
            editor.putString("com.raldara.model.account.preferences.AVATAR", json.optString("avatar"));
        }
        if (json.has("refresh_token")) {
            editor.putString("com.raldara.model.account.preferences.REFRESH_TOKEN",
                    json.optString("refresh_token"));
        }
        if (json.has("email")) {
            editor.putString("com.raldara.model.account.preferences.EMAIL", json.optString("email"));
        }

        editor.putBoolean("com.raldara.model.account.preferences.SIGNED", true);

        editor.putLong(PREFERENCES_KEY_AUTH_TOKEN_START_TIME, System.currentTimeMillis());

        editor.commit();
    }

    /**
     * Returns -1 when "user_id" is absent; if the key exists but is not numeric, optInt gives 0.
     */
    public static long getUserIdFromJson(JSONObject json){
        long userId = -1;

        if (json.has("user_id")) {
            userId = json.optInt("user_id");
        }

        return userId;
    }

    /**
     * Removes the account keys but sets SIGNED to false rather than removing it. The social name,
     * social avatar and start-time keys keep their stored values.
     */
    public static void clearUserData(){
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove("com.raldara.model.account.preferences.USERNAME");
        editor.remove("com.raldara.model.account.preferences.USER_ID");
        editor.remove("com.raldara.model.account.preferences.AVATAR");
        editor.remove("com.raldara.model.account.preferences.AUTH_TOKEN");
        editor.remove("com.raldara.model.account.preferences.PREFERENCES_KEY_AUTH_TOKEN_UPDATED_TIME");
        editor.remove("com.raldara.model.account.preferences.OAUTH_PROVIDER");
        editor.remove("com.raldara.model.account.preferences.REFRESH_TOKEN");
        editor.remove("com.raldara.model.account.preferences.EMAIL");
        editor.putBoolean("com.raldara.model.account.preferences.SIGNED", false);

        editor.commit();
    }

    /**
     * Returns an empty string when no username has been saved.
     */
    public static String getUserName() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();

        return preferences.getString("com.raldara.model.account.preferences.USERNAME", "");
    }

    public static void setUserName(String userName) {
        final SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();

        editor.putString("com.raldara.model.account.preferences.USERNAME", userName).commit();
    }

    /**
     * Returns -1 when no id is stored, the same default that getUserIdFromJson uses.
     */
    public static int getUserId() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();

        return preferences.getInt("com.raldara.model.account.preferences.USER_ID", -1);
    }

    public static void setUserId(int user_id) {
        final SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();

        editor.putInt("com.raldara.model.account.preferences.USER_ID", user_id).commit();
    }

    public static String getAuthToken() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();

        return preferences.getString("com.raldara.model.account.preferences.AUTH_TOKEN", "");
    }

    /**
     * Also stamps the update time, as saveUserDataFromJson does.
     */
    public static void setAuthToken(String token) {
        final SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
        editor.putString("com.raldara.model.account.preferences.AUTH_TOKEN", token)
                .putLong("com.raldara.model.account.preferences.PREFERENCES_KEY_AUTH_TOKEN_UPDATED_TIME",
                        System.currentTimeMillis()).commit();
    }

    /**
     * True only within 30 seconds (1000 * 30 ms) of the last token write. With no stored time the
     * default 0 makes the difference the whole current epoch time, so the result is false.
     */
    public static boolean isTokenUpdatedRecently() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();

        final long lastAuthTokenUpdatedTime = System.currentTimeMillis()
                - preferences.getLong("com.raldara.model.account.preferences.PREFERENCES_KEY_AUTH_TOKEN_UPDATED_TIME", 0);

        return lastAuthTokenUpdatedTime < 1000 * 30;
    }

    public static String getRefreshToken() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();

        return preferences.getString("com.raldara.model.account.preferences.REFRESH_TOKEN", "");
    }

    public static void setRefreshToken(String token) {
        final SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();

        editor.putString("com.raldara.model.account.preferences.REFRESH_TOKEN", token).commit();
    }

    public static String getAvatarUrl() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();

        return preferences.getString("com.raldara.model.account.preferences.AVATAR", "");
    }

    public static void setAvatarUrl(String url) {
        final SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();

        editor.putString("com.raldara.model.account.preferences.AVATAR", url).commit();
    }

    public static String getEmail() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();

        return preferences.getString("com.raldara.model.account.preferences.EMAIL", "");
    }

    public static void setEmail(String email) {
        final SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();

        editor.putString("com.raldara.model.account.preferences.EMAIL", email).commit();
    }

    public static boolean isUserSigned() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();

        return preferences.getBoolean("com.raldara.model.account.preferences.SIGNED", false);
    }

    public static void setUserSigned(boolean value) {
        final SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();

        editor.putBoolean("com.raldara.model.account.preferences.SIGNED", value).commit();
    }

    public static String getOauthProvider() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();
        return preferences.getString("com.raldara.model.account.preferences.OAUTH_PROVIDER", "");
    }

    /**
     * Only this setter writes the provider, since saveUserDataFromJson never sets it, and
     * clearUserData removes it.
     */
    public static void setOauthProvider(String provider) {
        final SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
        editor.putString("com.raldara.model.account.preferences.OAUTH_PROVIDER", provider).commit();
    }

    public static String getSocialUserName() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();
        return preferences.getString("com.raldara.model.account.preferences.SOCIAL_NAME", "");
    }

    public static void setSocialUserName(String userName) {
        // A null or empty name is ignored, so the stored social name stays and cannot be cleared
        // through this setter.
        if (!TextUtils.isEmpty(userName)) {
            final SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
            editor.putString("com.raldara.model.account.preferences.SOCIAL_NAME", userName).commit();
        }
    }

    public static String getSocialAvatar() {
        final SharedPreferences preferences = AppUtils.getApplicationPreferences();
        return preferences.getString("com.raldara.model.account.preferences.SOCIAL_AVATAR", "");
    }

    public static void setSocialAvatar(String url) {
        // As with the social name, null or empty URLs leave the stored value unchanged.
        if (!TextUtils.isEmpty(url)) {
            final SharedPreferences.Editor editor = AppUtils.getApplicationPreferences().edit();
            editor.putString("com.raldara.model.account.preferences.SOCIAL_AVATAR", url).commit();
        }
    }

    /**
     * A non-empty social name wins. With username "anna" and social name "Anna K" the result is
     * "Anna K"; with an empty social name it is "anna".
     */
    public static String getDisplayName(){
        String displayName = getUserName();
        String socialName = getSocialUserName();
        if(!TextUtils.isEmpty(socialName)){
            displayName = socialName;
        }
        return displayName;
    }

    /**
     * Same rule as getDisplayName: a non-empty social avatar replaces the account avatar URL.
     */
    public static String getDisplayAvatarUrl(){
        String displayAvatar = getAvatarUrl();
        String avatarSocial = getSocialAvatar();
        if(!TextUtils.isEmpty(avatarSocial)){
            displayAvatar = avatarSocial;
        }
        return displayAvatar;
    }

    /**
     * Returns true once the stored start time is at least two hours old, then resets the start
     * time to now, so each interval reports true only once. With the start at 0 and a call at
     * 7,200,000 ms, the result is true and the start becomes 7,200,000; a call one minute later
     * gives false. With no stored start time, the default 0 makes the first call true.
     */
    public static boolean isTokenNeedToRefresh(){
        boolean state = false;
        SharedPreferences mPreferences = AppUtils.getApplicationPreferences();
        Long lastTime = mPreferences.getLong(PREFERENCES_KEY_AUTH_TOKEN_START_TIME, 0);
        Long currentTime = System.currentTimeMillis();
        if((currentTime - lastTime) >= (sTimeOutForRefresh * 60 * 60 * 1000)){
            state = true;
            mPreferences.edit().putLong(PREFERENCES_KEY_AUTH_TOKEN_START_TIME, currentTime).commit();
        }
        return state;
    }
}
