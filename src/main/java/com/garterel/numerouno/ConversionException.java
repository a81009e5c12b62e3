package com.garterel.numerouno;

/**
 * Thrown when a number cannot be converted exactly.
 */
public class ConversionException extends Exception {

    /**
     * Checked, so every caller of NumeroUno must catch or declare it.
     */
    public ConversionException(String message) {
        super(message);
    }
}
