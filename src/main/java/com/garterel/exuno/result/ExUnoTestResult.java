package com.garterel.exuno.result;

import com.garterel.exuno.logging.ExUnoLogger;

/**
 * An implementation of the {@link ITestResult} interface.
 * <p>
 * Use this ExUnoTestResult to format and return the results of a testConnection test (e.g. ping, login, retrieve data).
 *
 * @see ITestResult
 */
public class ExUnoTestResult implements ITestResult {

    /**
     * cause stays null for results built from a pass/fail flag; only the Throwable constructors
     * set it.
     */
    private boolean passed;
    private String description;
    private String message;
    private Throwable cause;
    private String type;

    /**
     * Instantiates a new Test result.
     *
     * @param passed            the test result
     * @param description       the description of the test
     * @param message           the output message of the test
     */
    public ExUnoTestResult( boolean passed, String description, String message) {

        ExUnoLogger.trace("Initializing TestResult");

        // Both strings must be non-null because toString and equals dereference them without
        // checks.
        if( description == null || message == null ) throw new IllegalArgumentException("Constructor must include name and description." );

        this.passed = passed;
        this.description = description;
        this.message = message;

        ExUnoLogger.trace("Initialized TestResult: " + toString());
    }

    /**
     * Instantiates a new Test result of a type; its label is its description.
     *
     * @param type              the type of the test
     * @param typeLabel         the label of the test
     * @param passed            the test result
     * @param message           the output message of the test
     */
    public ExUnoTestResult( String type, String typeLabel, boolean passed, String message ){

        this(passed, typeLabel, message);
        this.type = type;
    }

    /**
     * Instantiates a new Test result.
     *
     * @param description       the description of the test
     * @param cause             the exception that caused the failure
     */
    public ExUnoTestResult( String description, Throwable cause ){

        // A null cause throws NullPointerException here. A cause with no message gives its class
        // name as the message.
        this(description, java.util.Objects.toString(cause.getMessage(), cause.toString()), cause);
    }

    /**
     * Instantiates a new Test result.
     *
     * @param description       the description of the test
     * @param message           the output message of the test failure
     * @param cause             the exception that caused the failure
     */
    public ExUnoTestResult( String description, String message, Throwable cause ){

        // A result built with a cause is always a failure.
        this(false, description, message);
        this.cause = cause;
    }

    @Override
    public String getDescription(){

        return description;
    }

    @Override
    public String getType(){

        return type == null ? description : type;
    }

    @Override
    public boolean passed(){

        return passed;
    }

    @Override
    public boolean failed(){

        return !passed;
    }

    @Override
    public String getMessage(){

        return message;
    }

    @Override
    public Throwable getCause(){

        return cause;
    }

    @Override
    public String toString(){

        ExUnoLogger.trace("Stringifying TestResult");

        return description
                + "\n  Result:     " + ( passed ? "Passed" : "Failed" )
                + "\n  Message:    " + message;
    }

    @Override
    public String toString( int spaces ){

        String indent = "";

        // Builds the indent one space at a time; 4 gives "    " before "Test:", and the detail
        // lines get two more spaces.
        for( int i = 0; i < spaces; i++ ) indent += " ";

        StringBuilder testResultString = new StringBuilder("");

        testResultString.append(indent + "Test: " + description);

        testResultString.append("\n" + indent + "  Result:     " + ( passed ? "Passed" : "Failed" ));

        testResultString.append("\n" + indent + "  Message:    " + message);

        return testResultString.toString();

    }

    /**
     * Overload, not an override of Object.equals; other must be non-null.
     */
    @Override
    public boolean equals(ITestResult other) {

        ExUnoLogger.trace("Comparing TestResults");

        // These three checks treat two null causes as equal and otherwise defer to
        // Throwable.equals, which is identity unless a subclass overrides it.
        if(cause == null && other.getCause() != null ) {
            ExUnoLogger.trace("Other TestResult has a cause");
            return false;
        }

        if(cause != null && other.getCause() == null) {
            ExUnoLogger.trace("Other TestResult does not have a cause");
            return false;
        }

        if(cause != null && !cause.equals(other.getCause())) {
            ExUnoLogger.trace("Other TestResult has a different cause");
            return false;
        }

        if(passed != other.passed()) {
            ExUnoLogger.trace("Other TestResult has a different outcome: " + other.passed());
            return false;
        }

        if(!description.equals(other.getDescription()) ) {
            ExUnoLogger.trace("Other TestResult has a different description: " + other.getDescription());
            return false;
        }

        if(!message.equals(other.getMessage()) ) {
            ExUnoLogger.trace("Other TestResult has a different message: " + other.getMessage());
            return false;
        }

        ExUnoLogger.trace("TestResults are the same!");

        return true;
    }
}
