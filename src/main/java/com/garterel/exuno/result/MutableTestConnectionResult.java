package com.garterel.exuno.result;

import java.util.Collection;

/**
 * Mutable implementation of TestConnectionResult that allows the user to add critical
 * and optional test results.
 */
@Deprecated
public class MutableTestConnectionResult extends TestConnectionResult {
    /**
     * Adds a critical ITestResult to the TestConnectionResult object.
     * Critical test results need to be passed before an engine run can continue.
     * @param testResult A non-null ITestResult object.
     */
    public void addCriticalResult(ITestResult testResult) {
        // Results are appended in order; duplicates and null are not checked here.
        criticalTestResults.add(testResult);
    }

    /**
     * Adds a collection of critical ITestResult objects to the TestConnectionResult object.
     * Critical test results need to be passed before an engine run can continue.
     * @param testResults A non-null collection of ITestResult objects.
     */
    public void addCriticalResults(Collection<? extends ITestResult> testResults) {
        criticalTestResults.addAll(testResults);
    }

    /**
     * Adds an optional ITestResult to the TestConnectionResult object.
     * Failed optional test results are only reported as warnings and the Engine can continue
     * when they fail.
     * @param testResult A non-null ITestResult object.
     */
    public void addOptionalResult(ITestResult testResult) {
        optionalTestResults.add(testResult);
    }

    /**
     * Adds a collection of optional ITestResult objects to the TestConnectionResult object.
     * Optional test results are only reported as warnings and the engine can continue when they fail.
     * @param testResults A non-null collection of ITestResult objects.
     */
    public void addOptionalResults(Collection<? extends ITestResult> testResults) {
        optionalTestResults.addAll(testResults);
    }

    /**
     * Adds a critical ITestResult to the TestConnectionResult object.
     * Critical test results need to be passed before an engine run can continue.
     */
    public void addCriticalResult(boolean passed, String description, String message) {
        // Builds a TestResult from an explicit pass or fail outcome and its texts.
        criticalTestResults.add(new TestResult(passed, description, message));
    }

    /**
     * Adds a critical exception to the test result.
     */
    public void addCriticalResult(String description, Throwable cause) {
        // This Throwable overload is separate from the Exception overload below; both build a
        // TestResult from the cause.
        criticalTestResults.add(new TestResult(description, cause));
    }

    /**
     * Adds a critical exception to the test result.
     */
    public void addCriticalResult(String description, String message, Throwable cause) {
        criticalTestResults.add(new TestResult(description, message, cause));
    }

    /**
     * Adds an optional ITestResult to the TestConnection Result.
     * Optional test results are only reported as warnings and the engine can continue when they fail.
     */
    public void addOptionalResult(boolean passed, String description, String message) {
        optionalTestResults.add(new TestResult(passed, description, message));
    }

    /**
     * Adds an optional exception to the test result.
     */
    public void addOptionalResult(String description, Throwable cause) {
        optionalTestResults.add(new TestResult(description, cause));
    }

    /**
     * Adds an optional exception to the test result.
     */
    public void addOptionalResult(String description, String message, Throwable cause) {
        optionalTestResults.add(new TestResult(description, message, cause));
    }

    /**
     * Adds a critical exception to the test result.
     */
    public void addCriticalResult(String description, Exception cause) {
        // Java picks this overload over the Throwable one when the static type of the argument is
        // Exception.
        criticalTestResults.add(new TestResult(description, cause));
    }

    /**
     * Adds an optional exception to the test result.
     */
    public void addOptionalResult(String description, Exception cause) {
        optionalTestResults.add(new TestResult(description, cause));
    }
}
