/*
 * Unchecked exception whose message describes an unreadable tab, meant for crash logging.
 */
package com.raldara.entity.exception;

/**
 * A tab the server sent that could not be read, reported to crash logging.
 */
public class TabException extends RuntimeException {
    public TabException(String message) {
        super(message);
    }
}
