/*
 * Polls once per second and, when a new title has arrived since the last check, asks
 * SearchNetworkClient for suggestions, then forwards a successful list to its client. Titles are
 * written from another thread through volatile fields: setTitle clears the checked flag, and run
 * sets it after each attempt. Only non-empty titles of at most five characters are requested. A
 * title that starts with the last failed title is skipped until a later request succeeds.
 */
package com.raldara.model.search.tips;

import android.text.TextUtils;

import com.raldara.rest.api.Status;
import com.raldara.rest.api.search.SearchNetworkClient;

import java.util.List;

public final class TipsThread extends Thread {

    private final ITipsThreadClient mClient;

    private static final String sTipsThreadHost = "msuggest.ultimate-guitar.com";

    private static final int sTipsThreadPort = 6666;

    /**
     * The interval is in milliseconds, so titles set in quick succession within one second are
     * collapsed into a single request for the latest one.
     */
    private static final int sTipsThreadSleepInterval = 1000;

    private static final String[] sExcessSymbols = new String[] { "\"", "]", "[" };
    private static final String sTrimSymbol = ",";
    private static final String sEmptyLine = "[]";
    private static final String sMessageFormat = "field=title&title=%s";

    public volatile String mTitle;
    private volatile String mLastErrorTitle;

    private volatile boolean mTitleChecked = false;
    private SearchNetworkClient networkClient;

    public TipsThread(ITipsThreadClient client, SearchNetworkClient networkClient) {
        mTitle = "";
        mLastErrorTitle = "";

        mClient = client;

        this.networkClient = networkClient;
    }

    public void setTitle(String title) {
        mTitle = title;
        mTitleChecked = false;
    }

    @Override
    public void run() {
        // The thread has no Runnable target, so Thread.run does nothing here.
        super.run();

        while(isInterrupted() == false) {

            if (mTitleChecked == false) {
                retrieveTips();
                // The flag is set even when retrieveTips returned early, so a skipped title is not
                // retried until setTitle is called again.
                mTitleChecked = true;
            }

            try{
                sleep(sTipsThreadSleepInterval);
            }
            catch(InterruptedException ex) {
            	// Catching the exception clears the thread's interrupted status.
            	ex.printStackTrace();
                // Restore the interrupted flag so the loop stops
                interrupt();
            }
        }
    }

    private void retrieveTips() {
        // The title is copied to a local so the length check, the prefix check, the request and
        // any recorded failure all use the same value even if setTitle changes mTitle meanwhile.
        final String title = mTitle;
        if (!TextUtils.isEmpty(title) && title.length() <= 5) {
            // Skip titles that start with a title whose request already failed
            if (mLastErrorTitle.length() > 0 && title.length() >= mLastErrorTitle.length()) {
                String error_substring = title.substring(0, mLastErrorTitle.length());
                if (error_substring.equalsIgnoreCase(mLastErrorTitle)) {
                    return;
                }
            }
            networkClient.requestSearchSuggestions(title, new SearchNetworkClient.SearchSuggestionsCallback() {
                @Override
                public void onResult(List<String> list) {
                    // A success clears the failure prefix, so titles blocked by it can be
                    // requested again.
                    mLastErrorTitle = "";
                    mClient.onResultTipsList(TipsThread.this, list);
                }

                @Override
                public void onError(Status status) {
                    // The failed title is recorded so that longer titles beginning with it are
                    // skipped by the prefix check above.
                    mLastErrorTitle = new String(title);
                }
            }, false, false);
        }
    }
}
