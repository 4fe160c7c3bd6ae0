/*
 * Contract for sending a feedback entry (name, email, text, rating), either blocking or in the
 * background. Registered listeners are told when a send starts, when it succeeds, and when it
 * fails, with error details.
 */
package com.raldara.manager.feedback;

import com.raldara.rest.parser.CommandErrorInfo;

public interface IFeedbackManager {

    void sendFeedback(String fullname, String email, String fedback, String rating);

    void sendFeedbackAsync(String fullname, String email, String fedback, String rating);

    void registerSendFeedbackListener(OnSendFeedbackListener listener);

    void unregisterSendFeedbackListener(OnSendFeedbackListener listener);

    interface OnSendFeedbackListener {
        void onStartSendFeedback(IFeedbackManager feedbackManager);

        void onSendFeedbackSuccess(IFeedbackManager feedbackManager);

        void onSendFeedbackError(IFeedbackManager feedbackManager,
                CommandErrorInfo errorInfo);
    }
}
