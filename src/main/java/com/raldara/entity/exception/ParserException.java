/*
 * Checked exception whose message describes text the parser could not read.
 */
package com.raldara.entity.exception;

/**
 * Text that does not have the shape the parser expects.
 */
public class ParserException extends Exception {
    public ParserException(String message) {
        super(message);
    }
}
