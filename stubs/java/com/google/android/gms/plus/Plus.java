// Stand-in for Google Plus (play-services-plus, not served): only the two OAuth scope strings.
package com.google.android.gms.plus;

public final class Plus {
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final String SCOPE_PLUS_PROFILE = "https://www.googleapis.com/auth/plus.me";

    private Plus() {
    }
}
