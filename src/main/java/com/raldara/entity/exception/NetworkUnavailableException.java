/*
 * Checked exception that wraps the failure raised when no network was available.
 */
package com.raldara.entity.exception;

/**
 * No network was available for the request.
 */
public class NetworkUnavailableException extends Exception {
    public NetworkUnavailableException(Throwable cause) {
        super(cause);
    }
}
