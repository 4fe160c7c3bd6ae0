/*
 * Holds one line of text with a HEADER or CONTENT tag; the text itself can be read only one
 * character at a time.
 */
package com.raldara.utils.format;

/**
 * One line of a tab section's HTML, as text, marked as a header or a content line.
 */
public class UnformattedLine {

    public enum Type {
        HEADER,
        CONTENT
    }

    public final Type type;
    /**
     * Private, so callers walk it through length and charAt; a null text makes both calls throw.
     */
    private final String text;

    public UnformattedLine(Type type, String text) {
        this.type = type;
        this.text = text;
    }

    public int length() {
        return text.length();
    }

    public char charAt(int index) {
        return text.charAt(index);
    }
}
