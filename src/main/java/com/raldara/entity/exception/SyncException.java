/*
 * Unchecked exception whose message names a failed sync step, meant for crash logging.
 */
package com.raldara.entity.exception;

/**
 * A failed step of the favourites or personal tabs sync, reported to crash logging.
 */
public class SyncException extends RuntimeException {
    public SyncException(String message) {
        super(message);
    }
}
