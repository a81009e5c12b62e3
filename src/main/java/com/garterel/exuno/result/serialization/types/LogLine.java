/*
 * Pairs a log level with its text and maps level names to the LogLevel enum, matching without
 * regard to case.
 */
package com.garterel.exuno.result.serialization.types;

public class LogLine {

    public final LogLevel logLevel;
    public final String content;

    public enum LogLevel {
        debug,
        error,
        fatal,
        info,
        trace,
        warn,

        /**
         * Fallback for names that match no other constant.
         */
        unknown;
    }

    public LogLine(LogLevel logLevel, String content) {
        this.logLevel = logLevel;
        this.content = content;
    }

    public static LogLevel stringToLogLevelEnum(String logLevelString) {
        switch(logLevelString.toUpperCase()) {
            case "DEBUG":
                return LogLevel.debug;
            case "ERROR":
                return LogLevel.error;
            case "FATAL":
                return LogLevel.fatal;
            case "INFO":
                return LogLevel.info;
            case "TRACE":
                return LogLevel.trace;
            case "WARN":
                return LogLevel.warn;
            default:
                return LogLevel.unknown;
        }
    }

    public static LogLevel getLogLevel(String line) {
        // The level is taken as the fourth space-separated token, so "a b c warn x" gives warn;
        // repeated spaces yield empty tokens and shift that position.
        String[] components = line.split(" ");
        if (components.length >= 4) {
            return LogLine.stringToLogLevelEnum(components[3]);
        }
        return LogLevel.unknown;
    }
}
