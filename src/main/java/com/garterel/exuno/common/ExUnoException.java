package com.garterel.exuno.common;

/**
 * Checked exception raised by the ExUno SDK and by collectors when an execution cannot go on.
 */
public class ExUnoException extends Exception {

    public ExUnoException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString(), or null when the cause is null.
     */
    public ExUnoException(Throwable cause) {
        super(cause);
    }

    public ExUnoException(String message, Throwable cause) {
        super(message, cause);
    }
}
