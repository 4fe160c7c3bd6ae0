/*
 * Checked exception for a service that answered with an error or could not be reached, built
 * either bare or wrapping its cause.
 */
package com.raldara.entity.exception;

/**
 * The service answered with an error or could not be reached.
 */
public class ServiceUnavailableException extends Exception {
    public ServiceUnavailableException() {
        super();
    }

    public ServiceUnavailableException(Throwable cause) {
        super(cause);
    }
}
