/*
 * Holds one chat line as an immutable pair of its text and an int type, both fixed at
 * construction.
 */
package com.raldara.entity;

/**
 * A line of the support chat dialog; type tells who wrote it.
 */
public class Message {
    private final String message;
    private final int type;

    public Message(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
