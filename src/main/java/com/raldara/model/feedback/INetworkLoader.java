/*
 * Contract for sending one piece of user feedback, with each kind of failure reported as its own
 * checked exception.
 */
package com.raldara.model.feedback;

import com.raldara.entity.exception.LowConnectionException;
import com.raldara.entity.exception.NetworkUnavailableException;
import com.raldara.entity.exception.ServiceUnavailableException;

public interface INetworkLoader {
    public void sendFeedback(String email, String message, String source, String rating) throws NetworkUnavailableException, LowConnectionException, ServiceUnavailableException;
}
