package com.garterel.exuno.common;

/**
 * One occurrence of an error, with an optional text.
 */
public class ExUnoErrorData {

    private final String text;

    /**
     * An occurrence with no text; getText() then returns null.
     */
    public ExUnoErrorData() {
        this(null);
    }

    public ExUnoErrorData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
