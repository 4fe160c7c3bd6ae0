/*
 * Key names for account data: long package-prefixed keys for values kept in preferences, short
 * lower-case keys for user id, tokens, username, avatar and email, and two provider name strings.
 */
package com.raldara.constants;

public class AccountConstants {

    /**
     * Every preference key shares one prefix, which keeps them apart from other features' keys.
     * Changing a string leaves any value saved under the old key unread.
     */
    public static final String PREFERENCES_KEY_USER_ID = "com.raldara.model.account.preferences.USER_ID";
    public static final String PREFERENCES_KEY_SIGNED = "com.raldara.model.account.preferences.SIGNED";
    public static final String PREFERENCES_KEY_AUTH_TOKEN = "com.raldara.model.account.preferences.AUTH_TOKEN";
    public static final String PREFERENCES_KEY_REFRESH_TOKEN = "com.raldara.model.account.preferences.REFRESH_TOKEN";
    public static final String PREFERENCES_KEY_USERNAME = "com.raldara.model.account.preferences.USERNAME";
    public static final String PREFERENCES_KEY_EMAIL = "com.raldara.model.account.preferences.EMAIL";
    public static final String PREFERENCES_KEY_AVATAR = "com.raldara.model.account.preferences.AVATAR";
    /**
     * Unlike its neighbours, this key's string ends with the constant's full name rather than a
     * short suffix.
     */
    public static final String PREFERENCES_KEY_AUTH_TOKEN_UPDATED_TIME = "com.raldara.model.account.preferences.PREFERENCES_KEY_AUTH_TOKEN_UPDATED_TIME";
    public static final String PREFERENCES_KEY_OAUTH_PROVIDER = "com.raldara.model.account.preferences.OAUTH_PROVIDER";
    public static final String PREFERENCES_KEY_SOCIAL_AVATAR = "com.raldara.model.account.preferences.SOCIAL_AVATAR";
    public static final String PREFERENCES_KEY_SOCIAL_NAME = "com.raldara.model.account.preferences.SOCIAL_NAME";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_EMAIL = "email";

    public static final String PROVIDER_FACEBOOK = "facebook";
    public static final String PROVIDER_GOOGLE = "google";
}
