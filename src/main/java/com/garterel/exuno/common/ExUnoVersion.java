package com.garterel.exuno.common;

/**
 * The version of the ExUno interface.
 */
public final class ExUnoVersion {

    /**
     * A single constant, so every caller of getVersion() gets the same string.
     */
    private static final String VERSION = "6.0.0";

    private ExUnoVersion() {
    }

    public static String getVersion() {
        return VERSION;
    }
}
