/*
 * Intent extra keys and fixed strings for printing tab content through a web print dialog, plus a
 * request code for a barcode scan.
 */
package com.raldara.constants;

public class PrintConstants {
    public static final String EXTRA_PRINT_CONTENT = "com.raldara.intent.extra.PRINT_CONTENT";
    public static final String EXTRA_PRINT_SONG_TITLE = "com.raldara.intent.extra.PRINT_SONG_TITLE";
    public static final String EXTRA_PRINT_ARTIST_TITLE = "com.raldara.intent.extra.PRINT_ARTIST_TITLE";

    /**
     * Works out to 65,536 + 207 = 65,743.
     */
    public static final int ZXING_SCAN_REQUEST = 0x00010000 + 207;

    public static final String ZXING_URL = "http://zxing.appspot.com";

    public static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

    public static final String JS_INTERFACE = "AndroidPrintDialog";

    public static final String CONTENT_TRANSFER_ENCODING = "base64";

    public static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";
}
