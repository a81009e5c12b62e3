/*
 * Gives six levels, from fatal down to trace, each with a message-only method and a
 * message-plus-throwable method, and one isEnabled check per level that a caller can use before
 * building a message.
 */
package com.garterel.exuno.logging;

/**
 * The logger that the program running a collector hands to ExUno; ExUnoLogger writes through it.
 */
public interface ILogger {

    void fatal(String message);

    void fatal(String message, Throwable throwable);

    void error(String message);

    void error(String message, Throwable throwable);

    void warn(String message);

    void warn(String message, Throwable throwable);

    void info(String message);

    void info(String message, Throwable throwable);

    void debug(String message);

    void debug(String message, Throwable throwable);

    void trace(String message);

    void trace(String message, Throwable throwable);

    boolean isFatalEnabled();

    boolean isErrorEnabled();

    boolean isWarnEnabled();

    boolean isInfoEnabled();

    boolean isDebugEnabled();

    boolean isTraceEnabled();
}
