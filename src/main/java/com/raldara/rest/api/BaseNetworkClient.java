/*
 * Base for network clients. execute either starts the work on a new thread or runs it inline.
 * postResult either queues the result on the main thread through the Handler made in the
 * constructor or runs it on the calling thread.
 */
package com.raldara.rest.api;

import android.os.Handler;
import android.os.Looper;

abstract public class BaseNetworkClient {

    private Handler uiHandler;

    protected BaseNetworkClient() {
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    protected void postResult(Runnable runnable, boolean isUIRunnable) {
        try {
            if (isUIRunnable) {
                uiHandler.post(runnable);
            } else {
                runnable.run();
            }
        } catch (Exception ex) {
            // An exception thrown inline by run() is printed here. A runnable queued on the
            // Handler runs later, so its exceptions are not caught here.
            ex.printStackTrace();
        }
    }


    protected void execute(final Runnable runnable, boolean isSingleThread) {
        if (isSingleThread) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

     public interface Callback {
        void onError(Status errorMessage);
    }
}
