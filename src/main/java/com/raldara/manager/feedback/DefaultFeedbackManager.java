/*
 * Sends user feedback through a network loader and reports progress to registered listeners on the
 * main thread. sendFeedback makes the blocking call on whatever thread invokes it, and
 * sendFeedbackAsync queues that same call on one background thread. A send first posts a start
 * callback to the main looper, then one success or error callback once the loader returns or
 * throws one of the three handled exceptions. The listener list is shared between the register
 * calls and the callbacks that walk it on the main thread.
 */
package com.raldara.manager.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.raldara.entity.exception.LowConnectionException;
import com.raldara.entity.exception.NetworkUnavailableException;
import com.raldara.entity.exception.ServiceUnavailableException;
import com.raldara.model.feedback.DefaultNetworkLoader;
import com.raldara.model.feedback.INetworkLoader;
import com.raldara.rest.parser.CommandErrorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DefaultFeedbackManager implements IFeedbackManager {

    private final INetworkLoader mNetworkLoader;
    /**
     * A single-thread executor runs queued sends one at a time in submission order, so a second
     * async send waits until the first has finished.
     */
    private final Executor mExecutor;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread in the order it
     * was posted.
     */
    private final Handler mHandler;

    private final List<OnSendFeedbackListener> mOnSendFeedbackListeners;

    public DefaultFeedbackManager(Context context) {
        mNetworkLoader = new DefaultNetworkLoader(context);
        mExecutor = Executors.newSingleThreadExecutor();
        mHandler = new Handler(Looper.getMainLooper());

        mOnSendFeedbackListeners = new ArrayList<OnSendFeedbackListener>();
    }

    @Override
    public void sendFeedback(String fullname, String email, String feedback, String rating) {
        // Posted before the blocking call, and the handler runs posts in order, so listeners see
        // start before the success or error of the same send.
        handleOnSendFeedbackStartUiThread();

        // 0 means success, and each handled exception sets its own code. For example, a
        // LowConnectionException leaves 2, which becomes the CommandErrorInfo passed to listeners.
        // Any other exception propagates to the caller with no success or error posted.
        int errorCode = 0;
        try {
            mNetworkLoader.sendFeedback(email, feedback, fullname, rating);
        } catch (NetworkUnavailableException e) {
            errorCode = 1;
        } catch (LowConnectionException e) {
            errorCode = 2;
        } catch (ServiceUnavailableException e) {
            errorCode = 3;
        }

        if (0 == errorCode) {
            handleOnSendFeedbackSuccessUiThread();
        } else {
            CommandErrorInfo errorInfo = new CommandErrorInfo(errorCode);
            handleOnSendFeedbackErrorUiThread(errorInfo);
        }
    }

    @Override
    public void sendFeedbackAsync(final String fullname, final String email, final String feedback,
            final String rating) {
        class SendFeedback implements Runnable {
            @Override
            public void run() {
                sendFeedback(fullname, email, feedback, rating);
            }
        }
        // Returns at once; the send and all its callbacks happen later, driven from the executor
        // thread.
        mExecutor.execute(new SendFeedback());
    }

    @Override
    public void registerSendFeedbackListener(OnSendFeedbackListener listener) {
        mOnSendFeedbackListeners.add(listener);
    }

    @Override
    public void unregisterSendFeedbackListener(OnSendFeedbackListener listener) {
        mOnSendFeedbackListeners.remove(listener);
    }

    private void handleOnSendFeedbackStartUiThread() {
        class SendFeedbackStart implements Runnable {

            @Override
            public void run() {
                for (OnSendFeedbackListener listener : mOnSendFeedbackListeners) {
                    listener.onStartSendFeedback(DefaultFeedbackManager.this);
                }
            }
        }
        mHandler.post(new SendFeedbackStart());
    }

    private void handleOnSendFeedbackSuccessUiThread() {
        class SendFeedbackSuccess implements Runnable {

            @Override
            public void run() {
                for (OnSendFeedbackListener listener : mOnSendFeedbackListeners) {
                    listener.onSendFeedbackSuccess(DefaultFeedbackManager.this);
                }
            }
        }
        mHandler.post(new SendFeedbackSuccess());
    }

    private void handleOnSendFeedbackErrorUiThread(final CommandErrorInfo errorInfo) {
        class SendFeedbackError implements Runnable {

            @Override
            public void run() {
                for (OnSendFeedbackListener listener : mOnSendFeedbackListeners) {
                    listener.onSendFeedbackError(DefaultFeedbackManager.this, errorInfo);
                }
            }
        }
        mHandler.post(new SendFeedbackError());
    }

}
