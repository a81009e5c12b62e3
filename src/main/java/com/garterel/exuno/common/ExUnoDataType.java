package com.garterel.exuno.common;

/**
 * The data type of a metric's value; toString() is the constant's name.
 */
public enum ExUnoDataType {
    /**
     * toString() is not overridden, so renaming a constant changes its text.
     */
    STRING, INTEGER, FLOAT, BOOLEAN, COUNTER, ENUM, DELIMITED_STRING;

    public boolean isString() { return this == STRING; }

    public boolean isBoolean() { return this == BOOLEAN; }

    /** Counters are whole numbers, so they are numeric too. */
    public boolean isNumeric() { return this == INTEGER || this == FLOAT || this == COUNTER; }

    /**
     * COUNTER is numeric but not INTEGER, so isInteger() is false for counters.
     */
    public boolean isInteger() { return this == INTEGER; }

    public boolean isFloat() { return this == FLOAT; }

    public boolean isCounter() { return this == COUNTER; }

    public boolean isEnum() { return this == ENUM; }

    public boolean isDelimitedString() { return this == DELIMITED_STRING; }
}
