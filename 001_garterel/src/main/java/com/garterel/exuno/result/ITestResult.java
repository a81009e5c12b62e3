package com.garterel.exuno.result;

/**
 * This interface defines the structure of a test result which is an ExUno specific artifact defined in a testConnection call
 *
 * <p>
 * A ITestResult is formatted message to indicate if the ExUno test (ping, login, check for data, etc) passed (true) or failed (false).
 * Wait failed tests are reported within a TestConnectionResult from a testConnection call
 *
 *
 * @see ITestConnectionResult
 */
public interface ITestResult {

    /**
     * Gets the user-defined description of what the testConnection test is attempting to do and results are from (e.g. 'Ping']).
     * @return the ITestResult description
     */
    public String getDescription();

    /**
     * Answers if the test was successfull
     * @return true if the result was a success, false if not.
     */
    public boolean passed();

    /**
     * Answers if the test failed.
     * @return true if the result was a failure, false if not.
     */
    public boolean failed();

    /**
     * Gets the user-defined message for the ITestResult.
     *
     * If the test passed, then this is what you would log on a success (e.g. "Successfully pinged the server." or "Successfully connected to the endpoint")
     * If the test failed, then this is the error message you would log (e.g. "Failed to reach the server." or "Unauthorized 401 message received.")
     *
     * @return the message for the ITestResult.
     */
    public String getMessage();

    /**
     * Gets the exception that caused the failure if you have the cause from a caught exception.
     * Returns null if the test passed or no cause available.
     * @return the cause of the failure
     */
    public Throwable getCause();

    /**
     * Returns a toString representation of the testConnect test to be used in human-validation/logging.
     * Combines descript, failure/success, and message on separate lines.
     *
     * @return the TestResult as a String
     */
    public String toString();

    /**
     * Returns a String representation of the ITestResult with the specified number of white space characters.
     *
     * Combines descript, failure/success, and message on separate lines.
     *
     * @param numberOfWhiteSpaceCharacters number of white space characters to add before the test result
     * @return the ITestResult as a String
     */
    public String toString( int numberOfWhiteSpaceCharacters );

    /**
     * Compares if two ITestResults are equal based on all data points that make up them (isFailure, description, message, cause)
     * @param other the other testConnection test to compare against, cannot be null
     * @return true if ITestResults equal, false if not.
     */
    public boolean equals(ITestResult other);

}
