package com.garterel.exuno.logging;

import java.util.function.Supplier;

/**
 * <p>
 * Global logger which provides a common interface into the logging mechanics
 * </p>
 * <p>
 * Use of ExUnoLogger is virtually identical to using Java's default Logger
 * </p>
 * <p>
 * <br>
 * {@code ExUnoLogger.debug("Example Log Here")}
 * <br>
 * {@code ExUnoLogger.error("Example Log Here", new NullPointerException())}
 * </p>
 * Typically logging should be called in this format:
 * <br>
 * {@code ExUnoLogger.fatal("Beginning execution...");}
 * <br>
 * {@code String host = connectionInfo.get("host");}
 * <br>
 * {@code ExUnoLogger.debug("Host parameter is '" + host + "'");}
 * <br>
 * {@code ExUnoLogger.trace("Beginning authentication");}
 * <br>
 * {@code Client client = authenticate(host, username, password);}
 * <br>
 * {@code ExUnoLogger.debug("Authentication returned client");}
 * <br>
 * {@code ...do work...}
 * <br>
 * {@code if (something bad happened) {}
 * <br>
 * {@code     ExUnoLogger.error("Something bad happened");}
 * <br>
 * {@code } else {}
 * <br>
 * {@code     ExUnoLogger.info("Everything looks good here");}
 * <br>
 * {@code ...}
 * <br>
 * {@code ExUnoLogger.fatal("Done execution!");}
 * <br>
 */
public final class ExUnoLogger {

    private ExUnoLogger() {
        // UTILITY CLASS
    }

    /**
     * Because the holder is inheritable, threads started after set() copy the parent's logger as
     * it was at thread creation. Later set() calls in the parent do not reach them.
     */
    private static final InheritableThreadLocal<ILogger> THREAD_LOCAL_LOGGER = new InheritableThreadLocal<ILogger>();
    /**
     * One security manager is cached per thread so that a new one is not built for every log call.
     */
    private static final InheritableThreadLocal<ExUnoSecurityManager> SECURITY_MANAGER = new InheritableThreadLocal<ExUnoSecurityManager>();

    /**
     * This subclass exists to expose the protected getClassContext(), which is the stack of
     * classes used to find the caller.
     */
    private static final class ExUnoSecurityManager extends SecurityManager {
        public String getCallerClassName(int callStackDepth) {
            return getClassContext()[callStackDepth].getName();
        }
    }

    public static ILogger get() {
        return THREAD_LOCAL_LOGGER.get();
    }

    /**
     * Core set method.
     * @param logger The {@link ILogger} to assign as the logger
     */
    public static void set(ILogger logger) {
        THREAD_LOCAL_LOGGER.set(logger);
        // The trace runs after the assignment so that it goes to the newly set logger.
        trace("ThreadLocal logger set.");
    }

    /**
     * Unsets the locally instantiated ThreadLocal logger.
     * @apiNote After calling this method, you must call {@link ExUnoLogger#set(ILogger)} to continue logging.
     */
    public static void unset() {
        // The trace must run before remove(), because afterwards there is no logger and the
        // message would be dropped.
        trace("Unsetting ThreadLocal logger.");
        THREAD_LOCAL_LOGGER.remove();
        // The cached manager is cleared too. It is recreated lazily on the next log call.
        SECURITY_MANAGER.remove();
    }

    /**
     * Used for catastrophic failures and does not handle Throwables
     * @param s Message to be logged
     */
    public static void fatal(String s) {
        final ILogger logger = get();
        // With no logger set, the message is dropped silently. All the public methods follow this
        // pattern, so logging never fails for lack of a logger.
        if (logger != null) {
            logger.fatal(prependCallerClass(s));
        }
    }

    /**
     * Used for catastrophic failures
     * @param s Message to be logged
     * @param throwable Any throwable to be logged
     */
    public static void fatal(String s, Throwable throwable) {
        final ILogger logger = get();
        if (logger != null) {
            logger.fatal(prependCallerClass(s), throwable);
        }
    }

    /**
     * Used for non-breaking errors
     * @param s Message to be logged
     */
    public static void error(String s) {
        final ILogger logger = get();
        if (logger != null) {
            logger.error(prependCallerClass(s));
        }
    }

    /**
     * Used for non-breaking errors
     * @param s Message to be logged
     * @param throwable Any throwable to be logged
     */
    public static void error(String s, Throwable throwable) {
        final ILogger logger = get();
        if (logger != null) {
            logger.error(prependCallerClass(s), throwable);
        }
    }

    /**
     * Used for messages that may result in non-critical degradation of outputted metrics
     * @param s Message to be logged
     */
    public static void warn(String s) {
        final ILogger logger = get();
        if (logger != null) {
            logger.warn(prependCallerClass(s));
        }
    }

    /**
     * Used for messages that may result in non-critical degradation of outputted metrics
     * @param s Message to be logged
     * @param throwable Any throwable to be logged
     */
    public static void warn(String s, Throwable throwable) {
        final ILogger logger = get();
        if (logger != null) {
            logger.warn(prependCallerClass(s), throwable);
        }
    }

    /**
     * Informative messages
     * @param s Message to be logged
     */
    public static void info(String s) {
        final ILogger logger = get();
        if (logger != null) {
            logger.info(prependCallerClass(s));
        }
    }

    /**
     * Informative messages
     * @param s Message to be logged
     * @param throwable Any throwable to be logged
     */
    public static void info(String s, Throwable throwable) {
        final ILogger logger = get();
        if (logger != null) {
            logger.info(prependCallerClass(s), throwable);
        }
    }

    /**
     * Messages that indicate important stages of processing
     * @param s Message to be logged
     */
    public static void debug(String s) {
        final ILogger logger = get();
        if (logger != null) {
            logger.debug(prependCallerClass(s));
        }
    }

    /**
     * Messages that indicate important stages of processing
     * @param s Message to be logged
     * @param throwable Any throwable to be logged
     */
    public static void debug(String s, Throwable throwable) {
        final ILogger logger = get();
        if (logger != null) {
            logger.debug(prependCallerClass(s), throwable);
        }
    }

    /**
     * Ideally the most verbose logging, comprised mostly of messages indicating the progress of the metric.
     * @param s Message to be logged
     */
    public static void trace(String s) {
        final ILogger logger = get();
        if (logger != null) {
            logger.trace(prependCallerClass(s));
        }
    }

    /**
     * Ideally the most verbose logging, comprised mostly of messages indicating the progress of the metric.
     * @param s Message to be logged
     * @param throwable Any throwable to be logged
     */
    public static void trace(String s, Throwable throwable) {
        final ILogger logger = get();
        if (logger != null) {
            logger.trace(prependCallerClass(s), throwable);
        }
    }

    /**
     * Builds the message only when a logger is set and warn is enabled.
     * @param message Supplies the message to be logged
     */
    public static void warn(Supplier<String> message) {
        final ILogger logger = get();
        if (logger != null && logger.isWarnEnabled()) {
            logger.warn(prependCallerClass(message.get()));
        }
    }

    /**
     * Builds the message only when a logger is set and error is enabled.
     * @param message Supplies the message to be logged
     */
    public static void error(Supplier<String> message) {
        final ILogger logger = get();
        if (logger != null && logger.isErrorEnabled()) {
            logger.error(prependCallerClass(message.get()));
        }
    }

    /**
     * Builds the message only when a logger is set and trace is enabled.
     * @param message Supplies the message to be logged
     */
    public static void trace(Supplier<String> message) {
        final ILogger logger = get();
        if (logger != null && logger.isTraceEnabled()) {
            logger.trace(prependCallerClass(message.get()));
        }
    }

    /**
     * Logs the parts joined with no separator.
     * @param parts Parts of the message to be logged
     */
    public static void trace(Object... parts) {
        final ILogger logger = get();
        if (logger != null && logger.isTraceEnabled()) {
            logger.trace(prependCallerClass(ExUnoLoggerKt.join(parts)));
        }
    }

    private static String prependCallerClass(String s) {
        return getCallerClassName() + ": " + s;
    }

    /**
     * Frames counted from 0 are: the manager's getCallerClassName, this method,
     * prependCallerClass, the public level method, and then its caller at 4.
     */
    private static String getCallerClassName() {
        ExUnoSecurityManager securityManager = SECURITY_MANAGER.get();
        // The manager is created lazily on the first log call in each thread.
        if (securityManager == null) {
            securityManager = new ExUnoSecurityManager();
            SECURITY_MANAGER.set(securityManager);
        }

        // Stack depth of the class that called the public logging method; must change if call layers are added
        return securityManager.getCallerClassName(4);
    }
}
