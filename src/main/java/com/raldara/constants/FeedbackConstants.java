/*
 * Returns one fixed feedback page address on every call.
 */
package com.raldara.constants;

public class FeedbackConstants {

    public static String getActualFeedbackUrl() {
        return "http://app.ultimate-guitar.com/iphone/android/feedback/";
    }
}
