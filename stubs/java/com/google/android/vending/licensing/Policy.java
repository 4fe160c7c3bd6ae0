// Stand-in for the Google Play Licensing client library (LVL, not served): the licence answers.
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;

    /**
     * The library's version also takes the server's response data.
     */
    void processServerResponse(int response);

    boolean allowAccess();
}
