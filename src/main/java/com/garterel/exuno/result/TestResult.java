/*
 * Records one connection test: whether it passed, a description, a message and, for failures built
 * from an exception, the causing Throwable. Both constructors that take a cause end in the boolean
 * one with passed set to false, and the cause is assigned after it returns. toString gives a plain
 * block and toString(spaces) an indented one starting with Test:, and neither prints the cause.
 * equals compares cause, outcome, description and message.
 */
package com.garterel.exuno.result;

import com.garterel.exuno.logging.ExUnoLogger;

import java.io.Serializable;

/**
 * The return object for testing the connection to an endpoint
 */
@Deprecated
public class TestResult implements ITestResult, Serializable {

    /*********
     ** FIELDS
     *********/
    private boolean passed;
    private String description;
    private String message;
    private Throwable cause;

    /***************
     ** CONSTRUCTORS
     ***************/
    public TestResult(boolean passed, String description, String message) {
        ExUnoLogger.trace("Initializing TestResult");
        // Both texts must be present because toString and equals use them directly.
        if (description == null || message == null) {
            throw new IllegalArgumentException("Constructor must include name and description.");
        }
        this.passed = passed;
        this.description = description;
        this.message = message;
        ExUnoLogger.trace("Initialized TestResult: " + this.toString());
    }

    public TestResult(String description, Throwable cause) {
        // A null cause throws NullPointerException here before any result is built. A cause with
        // no message gives its class name as the message.
        this(description, java.util.Objects.toString(cause.getMessage(), cause.toString()), cause);
    }

    public TestResult(String description, String message, Throwable cause) {
        this(false, description, message);
        // Assigned after delegation, so every result built with a cause is a failure.
        this.cause = cause;
    }

    /*************
     * PUBLIC API
     *************/

    /*******************
     * ITestResult methods
     *******************/
    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean passed() {
        return passed;
    }

    @Override
    public boolean failed() {
        return !passed;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        ExUnoLogger.trace("Stringifying TestResult");
        // Also called from the constructor's trace, before any cause is set.
        return description +
            "\n  Result:     " + (passed ? "Passed" : "Failed") +
            "\n  Message:    " + message;
    }

    @Override
    public String toString(int spaces) {
        String indent = "";
        for (int i = 0; i < spaces; i++) {
            indent += " ";
        }

        // Every line carries the indent, so spaces 4 gives a Test line at four spaces and Result
        // and Message lines at six.
        return indent + "Test: " + description +
            "\n" + indent + "  Result:     " + (passed ? "Passed" : "Failed") +
            "\n" + indent + "  Message:    " + message;
    }

    @Override
    public boolean equals(ITestResult other) {
        ExUnoLogger.trace("Comparing TestResults");
        // Cause is compared first: both null continues, one null fails, and two causes must be
        // equal by Throwable.equals, which is identity unless a subclass overrides it.
        if (cause == null && other.getCause() != null) {
            ExUnoLogger.trace("Other TestResult has a cause");
            return false;
        }
        if (cause != null && other.getCause() == null) {
            ExUnoLogger.trace("Other TestResult does not have a cause");
            return false;
        }
        if (cause != null && !cause.equals(other.getCause())) {
            ExUnoLogger.trace("Other TestResult has a different cause");
            return false;
        }
        if (passed != other.passed()) {
            ExUnoLogger.trace("Other TestResult has a different outcome: " + other.passed());
            return false;
        }
        if (!description.equals(other.getDescription())) {
            ExUnoLogger.trace("Other TestResult has a different description: " + other.getDescription());
            return false;
        }
        if (!message.equals(other.getMessage())) {
            ExUnoLogger.trace("Other TestResult has a different message: " + other.getMessage());
            return false;
        }

        ExUnoLogger.trace("TestResults are the same!");
        return true;
    }

}
