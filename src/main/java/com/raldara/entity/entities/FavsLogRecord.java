/*
 * Holds one favourites change as a fixed tab id, operation and date, read through getters, with
 * the operation and date kept as the text they were given.
 */
package com.raldara.entity.entities;

/**
 * A favourites change kept in the old format: the tab, the operation and its date.
 */
public class FavsLogRecord {
    private final Long mTabId;
    private final String mOperation;
    private final String mDate;

    public FavsLogRecord(Long tabId, String operation, String date) {
        mTabId = tabId;
        mOperation = operation;
        mDate = date;
    }

    public Long getTabId() {
        return mTabId;
    }

    public String getOperation() {
        return mOperation;
    }

    public String getDate() {
        return mDate;
    }
}
