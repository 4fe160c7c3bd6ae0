/*
 * Checked exception that wraps the failure behind a timed-out or broken request.
 */
package com.raldara.entity.exception;

/**
 * The request timed out or broke off on a weak connection.
 */
public class LowConnectionException extends Exception {
    public LowConnectionException(Throwable cause) {
        super(cause);
    }
}
