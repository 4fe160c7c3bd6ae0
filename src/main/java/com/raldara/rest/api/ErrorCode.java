package com.raldara.rest.api;

/**
 * Values are not in declaration order. The sync block reuses 11 to 14, so a new code must not take
 * any value already listed.
 */
public class ErrorCode {
    public static final int OK = 0;
    public static final int NO_NETWORK = 1;
    public static final int LOW_CONNECTION = 2;
    public static final int SERVICE_UNAVAILABLE = 3;
    public static final int UNKNOWN = 4;
    public static final int TEXT_MESSAGE = 5;
    public static final int DISK_READ = 6;  //can`t read download data from disk
    public static final int DISK_WRITE = 7; //can`t write download data to disk
    public static final int DISK_ERROR = 8; //can`t work with disk. Other error
    public static final int FILE_NOT_FOUND = 9;
    public static final int INVALID_FILE = 10;

    public static final int SD_CARD_BUSY = 20;
    public static final int PRO_TAB_LOAD_ERROR = 30;

//FROM SYNC
    public static final int NO_NETWORK_SYNC = 12;
    public static final int LOW_CONNECTION_SYNC = 13;
    public static final int SERVICE_UNAVAILABLE_SYNC = 14;
    public static final int FATAL_ERROR = 11;

}
