/*
 * Base for models that run work either inline or on a new thread, and deliver results either
 * inline or posted to the main looper.
 */
package com.raldara.architect;

import android.os.Handler;
import android.os.Looper;

public class BaseModel {
    private Handler uiHandler;

    protected void postResult(Runnable callback, boolean UI) {
        if (UI) {
            // The main-thread Handler is created on the first UI post and reused afterwards.
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
            uiHandler.post(callback);
        } else {
            callback.run();
        }
    }

    protected void execute(Runnable runnable, boolean async) {
        if (async) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }
}
