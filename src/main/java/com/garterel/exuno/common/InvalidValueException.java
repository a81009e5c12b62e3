package com.garterel.exuno.common;

/**
 * Thrown when a value does not fit the data type that its definition declares.
 */
public class InvalidValueException extends ExUnoException {

    /**
     * Only a message is passed on; this constructor takes no cause.
     */
    public InvalidValueException(String message) {
        super(message);
    }
}
