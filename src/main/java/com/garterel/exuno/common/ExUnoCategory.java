/*
 * Wraps a category text and stores the fixed text "Uncategorized" in place of null, so the text is
 * never null; equality and hashing both go by that text.
 */
package com.garterel.exuno.common;

import java.util.Objects;

/**
 * A metric's category; null text and the text of UNCATEGORIZED both mean uncategorized.
 */
public class ExUnoCategory {

    public static final ExUnoCategory UNCATEGORIZED = new ExUnoCategory(null);

    private static final String UNCATEGORIZED_TEXT = "Uncategorized";

    private final String text;

    public ExUnoCategory(String text) {
        // So new ExUnoCategory(null) and new ExUnoCategory("Uncategorized") hold the same text,
        // equal UNCATEGORIZED and both report isCategorized false.
        this.text = text == null ? UNCATEGORIZED_TEXT : text;
    }

    public boolean isCategorized() {
        return !UNCATEGORIZED_TEXT.equals(text);
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ExUnoCategory && Objects.equals(text, ((ExUnoCategory) other).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
