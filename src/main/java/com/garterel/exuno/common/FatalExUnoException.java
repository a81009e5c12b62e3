package com.garterel.exuno.common;

/**
 * Thrown by a fatal error definition to end the execution; carries the error type.
 */
public class FatalExUnoException extends RuntimeException {

    /**
     * Unchecked, since it extends RuntimeException; the type is kept apart from the message text.
     */
    private final String type;

    public FatalExUnoException(String type, String message) {
        super(message);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
