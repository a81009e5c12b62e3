package com.garterel.exuno.common;

/**
 * Thrown when no definition is registered under the type that was asked for.
 */
public class DefinitionNotFoundException extends RuntimeException {

    /**
     * Unchecked, so lookups can throw it without declaring it.
     */
    public DefinitionNotFoundException(String message) {
        super(message);
    }
}
