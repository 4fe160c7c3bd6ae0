package com.raldara.utils.security;

/**
 * Stored data that does not decode to what this device wrote.
 */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
