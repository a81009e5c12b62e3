package com.garterel.exuno.common;

/**
 * How serious an error is: a fatal one ends the execution, a critical one fails it.
 */
public enum ExUnoErrorSeverity {
    /**
     * Declared most to least serious; ordinal() and compareTo() follow this order.
     */
    FATAL, CRITICAL, INFO
}
