/*
 * Static checks on sign-in form input: username length and characters, and non-empty password and
 * email.
 */
package com.raldara.model.account;

public final class AccountParamValidator {

    private static final int MIN_LENGTH = 3;
    private static final int MAX_LENGTH = 15;

    public static boolean checkUsernameForEmpty(int length) {
        return length != 0;
    }

    public static boolean checkUsernameFormat(int length) {
        // Both bounds are inclusive: lengths 3 and 15 pass, while 2 and 16 fail.
        return length >= MIN_LENGTH && length <= MAX_LENGTH;
    }

    public static boolean checkUsernameChar(String userName) {
        // Trimming comes first, so only inner spaces fail: " bob " passes, "bo b" fails.
        return !userName.trim().contains(" ");
    }

    public static boolean checkPassword(String password) {
        return password.length() != 0;
    }

    public static boolean checkEmail(String email) {
        return email.length() != 0;
    }
}
