/*
 * Unchecked exception whose message describes an unexpected API status code, meant for crash
 * logging.
 */
package com.raldara.entity.exception;

/**
 * An unexpected status code of the app's API, reported to crash logging.
 */
public class RestApiCodeException extends RuntimeException {
    public RestApiCodeException(String message) {
        super(message);
    }
}
