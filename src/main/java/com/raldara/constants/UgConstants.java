/*
 * App-wide request codes for activities started for a result, plus one action string and a lesson
 * group extra key.
 */
package com.raldara.constants;

public final class UgConstants {

    /**
     * Every code in this class is distinct, so an activity result can be matched to its request by
     * value alone. A new code must not reuse 1 through 26 or 30; 27 to 29 are unused here.
     */
    public static final int DEEP_LINK_REQUEST_CODE = 1;
    public static final int PINTEREST_SPLASH_REQUEST_CODE = 2;
    public static final int METRONOME_ACTIVITY_REQUEST_CODE = 3;
    public static final int RATING_INTERVIEW_ACTIVITY_REQUEST_CODE = 4;
    public static final int RATING_MOTIVATION_ACTIVITY_REQUEST_CODE = 5;
    public static final int REQUEST_CODE_INVITE_HOME = 6;
    public static final int REQUEST_CODE_INVITE_TAB = 7;

    public static final int BILLING_REQUEST_CODE = 8;
    public static final int LOGIN_REQUEST_CODE = 9;
    public static final int REGISTER_ACTIVITY_REQUEST_CODE = 10;
    public static final int GOOGLE_AUTH_REQUEST_CODE = 11;
    public static final int RECOVER_FROM_PLAY_SERVICES_ERROR_REQUEST_CODE = 12;
    public static final int TOUR_REQUEST_CODE = 13;
    public static final int PREMIUM_TOUR_REQUEST_CODE = 14;
    public static final int PREMIUM_SPLASH_REQUEST_CODE = 15;
    public static final int RECOVERY_YOUTUBE_DIALOG_REQUEST = 16;
    public static final int CHOOSE_YOUTUBE_VIDEO_REQUEST = 17;
    public static final int PROGRESS_TOUR_PURCHASE_REQUEST = 18;
    public static final int PROGRESS_ADD_VIDEO_REQUST_CODE = 19;
    public static final int PROGRESS_LOGIN_REQUEST = 20;
    public static final int TOUR_SPLASH_REQUEST_CODE = 21;
    public static final int MARKETING_ACTIVITY_REQUEST_CODE = 22;
    public static final int EDIT_TAB_REQUEST_CODE = 23;
    public static final int EDIT_META_TAB_REQUEST_CODE = 24;
    public static final int NEED_LOGIN_FOR_EDIT= 25;
    public static final int NEED_LOGIN_FOR_ADD_TO_PLAYLIST = 26;
    public static final int FORCE_LOAD_TG_REQUEST_CODE = 30;

    /**
     * A plain dotted string, unlike the package-prefixed form of the extra key below.
     */
    public static final String ACTION_NEW_AB_TEST = "UgConstants.ACTION_NEW_AB_TEST";

    public static final String EXTRA_KEY_LESSON_GROUP = "com.raldara.constants.EXTRA_KEY_LESSON_GROUP";

}
