/*
 * Fronts a background TipsThread that fetches search suggestions for typed titles. sendSearchTitle
 * starts the thread lazily when the network is available and passes it the latest title. Results
 * arrive through onResultTipsList and are posted to the main looper, so the client's callback runs
 * on the main thread. stop interrupts and drops the thread, and the next sendSearchTitle creates a
 * new one.
 */
package com.raldara.model.search.tips;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raldara.rest.api.search.SearchNetworkClient;
import com.raldara.utils.AppUtils;

import java.util.List;

public final class TipsModel implements ITipsThreadClient {

    private Context mContext;

    private ITipsModelClient mClient;

    private TipsThread mTipsThread;
    private Handler mHandler;
    private SearchNetworkClient searchNetworkClient;

    public TipsModel(Context context, ITipsModelClient model_client, SearchNetworkClient searchNetworkClient) {

        mContext = context;
        mClient = model_client;

        // The handler is bound to the main looper whatever thread builds the model.
        mHandler = new Handler(Looper.getMainLooper());
        this.searchNetworkClient = searchNetworkClient;
    }

    private void startThreadIfNeeded() {
        // With no network no thread is created, and sendSearchTitle then drops the title through
        // its null check.
        if (AppUtils.isInternetEnabled(mContext)) {
            if (mTipsThread == null) {
                mTipsThread = new TipsThread(this, searchNetworkClient);
                mTipsThread.setPriority(Thread.MAX_PRIORITY);
                mTipsThread.start();
            }
        }
    }

    public void sendSearchTitle(String title) {
        startThreadIfNeeded();
        // A thread that has already been interrupted is not given new titles.
        if (mTipsThread != null && !mTipsThread.isInterrupted()) {
            mTipsThread.setTitle(title);
        }
    }

    public void stop() {
        if(mTipsThread != null) {
            mTipsThread.interrupt();
        }
        // The field is cleared because a Thread cannot be started twice, so a later title needs a
        // fresh TipsThread.
        mTipsThread = null;
    }

    // ITipsThreadClient
    @Override
    public void onResultTipsList(TipsThread sender, List<String> string_list) {
        // Post the result to the main thread's looper
        Runnable handler_task = new TipsListResult(string_list);
        mHandler.post(handler_task);
    }

    // Delivers a tips list received on a side thread to the client on the main thread
    private class TipsListResult implements Runnable {

        private List<String> tipsList;

        TipsListResult(List<String> tipsList) {
            this.tipsList = tipsList;
        }

        @Override
        public void run() {
            mClient.onResultTipsList(TipsModel.this, tipsList);
        }
    }

}
