/*
 * Distinct ids from 0 to 2, so each notification kind replaces only its own earlier notice.
 */
package com.raldara.constants;

public final class NotificationConstants {

    public static final int NEWS_NOTIFICATION_ID = 0;

    public static final int LIMITED_OFFER_NOTIFICATION_ID = 1;

    public static final int REMIND_NOTIFICATION = 2;
}
