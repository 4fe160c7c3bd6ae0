package com.raldara.rest.api;

/**
 * HTTP status classes as the network clients read them.
 */
public class StatusCode {

    /**
     * True for the 2xx success codes; the synthetic 665-668 codes of ServerResponse are not OK.
     */
    public static boolean isOk(int code) {
        return code >= 200 && code < 300;
    }
}
