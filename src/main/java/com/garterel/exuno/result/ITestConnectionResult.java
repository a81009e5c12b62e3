package com.garterel.exuno.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A test connection result represents the output from testing a connection to some resource.
 */
public interface ITestConnectionResult extends Serializable {

    /**
     * Returns whether or not all tests have passed.
     *
     * @return Whether or not all tests have passed.
     */
    public boolean passed();

    /**
     * Returns whether or not any tests have failed.
     *
     * @return Returns on the basis of the failure state of tests.
     */
    public boolean failed();

    /**
     * Returns if there is a CRITICAL failure on the test. Essentially this test asks 'Are there any ITestResults
     * in the list that have a boolean passed state as false, and a FailLevel enum as CRITICAL?'.
     *
     * @return Whether or not there is a test result in the list to bring a failure.
     */
    public default boolean hasCriticalFailure() { return getCriticalTestResults().stream().anyMatch(ITestResult::failed); }

    /**
     * Returns if there is a FATAL failure on the test. Essentially this test asks 'Are there any ITestResults
     * in the list that have a boolean passed state as false, and a FailLevel enum as FATAL?'.
     *
     * @return Whether or not there is a test result in the list to bring a failure.
     */
    public default boolean hasFatalFailure() { return getTestResults().stream().anyMatch(r -> r.failed() && r.isFatal()); }

    /**
     * Returns whether or not the passed in parameter string exists in the test result list as a possible candidate
     * for a test name.
     *
     * @param testName The name of the test to lookup -- should be a string matching the name of the test.
     * @return Whether or not the parameter exists in the result list.
     */
    public default boolean hasTestResult(String testName) { return getTestResult(testName) != null; }

    /**
     * Returns the ITestResult associated with the passed in testName parameter string, if that test exists.
     *
     * @param testName The name of the test to lookup -- should be a string matching the name of the test.
     * @return The ITestResult associated with the passed in testName parameter string.
     */
    public default ITestResult getTestResult(String testName) { return findTestResult(getTestResults(), testName); }

    /**
     * Retrieves all of the test results, and returns them in a list.
     *
     * @return The list of test results in the master list.
     */
    public default List<ITestResult> getTestResults() {
        List<ITestResult> testResults = new ArrayList<>(getCriticalTestResults());
        testResults.addAll(getOptionalTestResults());
        return testResults;
    }

    /**
     * Returns whether or not there exists a named test in the result list that was set as a critical result.
     *
     * @param testName The name of the test to lookup -- should be a string matching the ITestResult name of the test.
     * @return Whether or not there exists such a test in the critical result list.
     * @deprecated   Replaced by {@link ITestConnectionResult#hasTestResult(String)}
     */
    @Deprecated
    public default boolean hasCriticalResult(String testName) { return getCriticalResult(testName) != null; }

    /**
     * Returns whether or not there exists a named test in the result list that was set as a optional result.
     *
     * @param testName The name of the test to lookup -- should be a string matching the ITestResult name of the test.
     * @return Whether or not there exists such a test in the optional result list.
     * @deprecated   Replaced by {@link ITestConnectionResult#hasTestResult(String)}
     */
    @Deprecated
    public default boolean hasOptionalResult(String testName) { return getOptionalResult(testName) != null; }

    /**
     * Returns the ITestResult associated with the passed in testName parameter string, if that test exists from the
     * set of critical tests that have been ran.
     *
     * @param testName The name of the test to lookup -- should be a string matching the ITestResult name of the test.
     * @return The ITestResult associated with the passed in testName parameter string
     * @deprecated   Replaced by {@link ITestConnectionResult#getTestResult(String)}
     */
    @Deprecated
    public default ITestResult getCriticalResult(String testName) { return findTestResult(getCriticalTestResults(), testName); }

    /**
     * Returns the ITestResult associated with the passed in testName parameter string, if that test exists from the
     * set of optional tests that have been ran.
     *
     * @param testName The name of the test to lookup -- should be a string matching the ITestResult name of the test.
     * @return The ITestResult associated with the passed in testName parameter string
     * @deprecated   Replaced by {@link ITestConnectionResult#getTestResult(String)}
     */
    @Deprecated
    public default ITestResult getOptionalResult(String testName) { return findTestResult(getOptionalTestResults(), testName); }

    /**
     * Retrieves all of the test results that have been marked as critical, and returns them in a list.
     *
     * @return The list of the critical test results.
     * @deprecated Replaced by {@link ITestConnectionResult#getTestResults()}
     */
    @Deprecated
    public ArrayList<ITestResult> getCriticalTestResults();

    /**
     * Retrieves all of the test results that have been marked as optional, and returns them in a list.
     *
     * @return The list of the optional test results.
     * @deprecated Replaced by {@link ITestConnectionResult#getTestResults()}
     */
    @Deprecated
    public ArrayList<ITestResult> getOptionalTestResults();

    /**
     * Returns the string representation of the object.
     *
     * @return String representation of the object.
     */
    @Override
    public String toString();

    /**
     *  Returns whether the object is equal to the passed object.
     *
     * @return Whether the object is equal to the passed object.
     */
    public boolean equals(ITestConnectionResult other);

    /**
     * The first of the results whose type or description is the test's name, or null.
     */
    private static ITestResult findTestResult(List<ITestResult> testResults, String testName) {
        return testResults.stream()
                .filter(r -> testName.equals(r.getType()) || testName.equals(r.getDescription()))
                .findFirst().orElse(null);
    }
}
