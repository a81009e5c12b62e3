package com.garterel.exuno.result;

import com.garterel.exuno.logging.ExUnoLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * An implementation of the {@link ITestConnectionResult} interface.
 * <p>
 * Use this ExUnoTestConnectionResult to format and return the results of a testConnection call (array of {@link ITestResult}).
 *
 * @see ITestConnectionResult
 */
public class ExUnoTestConnectionResult implements ITestConnectionResult {

    /**
     * Both lists are handed out by reference from the getters, so callers can change them
     * directly; critical results alone decide passed().
     */
    protected ArrayList<ITestResult> criticalTestResults;
    protected ArrayList<ITestResult> optionalTestResults;

    /**
     * Instantiates a new Test connection result.
     */
    public ExUnoTestConnectionResult() {
        ExUnoLogger.trace("Initializing TestConnectionResult");

        // Both lists must exist before any other constructor adds to them, which is why every
        // constructor chains back here through this().
        criticalTestResults = new ArrayList<>();
        optionalTestResults = new ArrayList<>();
    }

    /**
     * Instantiates a new Test connection result.
     *
     * @param testResult the a connection test result
     */
    public ExUnoTestConnectionResult(ITestResult testResult) {

        // Arrays.asList wraps a null argument as a one-element list, so a null result is stored as
        // an element rather than rejected, and passed() will then hit it.
        this(Arrays.asList(testResult));
    }

    /**
     * Instantiates a new Test connection result.
     *
     * @param testResults the connection test results
     */
    public ExUnoTestConnectionResult(Collection<? extends ITestResult> testResults) {

        this();

        ExUnoLogger.trace("Adding TestResults");

        // The null check runs after this(), so the trace lines have already been logged by the
        // time the exception is thrown.
        if (testResults == null) throw new IllegalArgumentException("Constructor must include a Collection of TestResults.");

        // The collection's elements are copied into the list, so later changes to the caller's
        // collection do not show here; a null element inside it is copied as well.
        criticalTestResults.addAll(testResults);
    }

    /**
     * Instantiates a new Test connection result.
     *
     * @param criticalTestResults the critical test results
     * @param optionalTestResults the optional test results
     */
    public ExUnoTestConnectionResult(Collection<? extends ITestResult> criticalTestResults, Collection<? extends ITestResult> optionalTestResults) {

        // Critical results are validated and added first; a null optional collection is not
        // checked here and fails in addAll.
        this(criticalTestResults);

        ExUnoLogger.trace("Adding Optional TestResults");

        this.optionalTestResults.addAll(optionalTestResults);
    }

    /**
     * Instantiates a new Test connection result from another, for wrapping purposes.
     *
     * @param testConnectionResult the connection test result
     */
    public ExUnoTestConnectionResult(ITestConnectionResult testConnectionResult) {

        // Copies the other result's lists into new ones, so the wrapper and the wrapped object no
        // longer share list instances.
        this(testConnectionResult.getCriticalTestResults(), testConnectionResult.getOptionalTestResults());
    }

    /**
     * An empty critical list passes, so a result with only optional tests always reports success.
     */
    @Override
    public boolean passed() {

        for (ITestResult testResult : criticalTestResults) {

            // Returns at the first failed critical result; optional results are never consulted.
            if (!testResult.passed()) return false;
        }

        return true;
    }

    @Override
    public boolean failed() {

        return !passed();
    }

    @Override
    public ArrayList<ITestResult> getCriticalTestResults() {

        return criticalTestResults;
    }

    @Override
    public ArrayList<ITestResult> getOptionalTestResults() {

        return optionalTestResults;
    }


    /**
     * Adds a critical test result to this TestConnectionResult.
     *
     * @param testResult a test result
     */
    public void addCriticalResult(ITestResult testResult) {

        criticalTestResults.add(testResult);
    }

    /**
     * Adds a collection of critical test results to this TestConnectionResult.
     *
     * @param testResults a collection of test result
     */
    public void addCriticalResults(Collection<? extends ITestResult> testResults) {

        criticalTestResults.addAll(testResults);
    }

    /**
     * Adds a optional test result to this TestConnectionResult.
     *
     * @param testResult a test result
     */
    public void addOptionalResult(ITestResult testResult) {

        optionalTestResults.add(testResult);
    }

    /**
     * Adds a collection of optional test results to this TestConnectionResult.
     *
     * @param testResults a collection of test result
     */
    public void addOptionalResults(Collection<? extends ITestResult> testResults) {

        optionalTestResults.addAll(testResults);
    }

    /**
     * Adds a critical test result based on the formatting of a test result to this TestConnectionResult.
     *
     * @param passed        if the test passed
     * @param description   the description of the test
     * @param message       the message for the test result
     */
    public void addCriticalResult(boolean passed, String description, String message) {

        criticalTestResults.add(new ExUnoTestResult(passed, description, message));
    }

    /**
     * Adds a critical test result based on the formatting of a failing test result to this TestConnectionResult.
     *
     * @param description   the description of the test
     * @param cause         the exception that caused the failure
     */
    public void addCriticalResult(String description, Throwable cause) {

        criticalTestResults.add(new ExUnoTestResult(description, cause));
    }

    /**
     * Adds a critical test result based on the formatting of a failing test result to this TestConnectionResult.
     *
     * @param description   the description of the test
     * @param message       the message for the test result
     * @param cause         the exception that caused the failure
     */
    public void addCriticalResult(String description, String message, Throwable cause) {

        criticalTestResults.add(new ExUnoTestResult(description, message, cause));
    }

    /**
     * Adds a optional test result based on the formatting of a test result to this TestConnectionResult.
     *
     * @param passed        if the test passed
     * @param description   the description of the test
     * @param message       the message for the test result
     */
    public void addOptionalResult(boolean passed, String description, String message) {

        optionalTestResults.add(new ExUnoTestResult(passed, description, message));
    }

    /**
     * Adds a optional test result based on the formatting of a failing test result to this TestConnectionResult.
     *
     * @param description   the description of the test
     * @param cause         the exception that caused the failure
     */
    public void addOptionalResult(String description, Throwable cause) {

        optionalTestResults.add(new ExUnoTestResult(description, cause));
    }

    /**
     * Adds a optional test result based on the formatting of a failing test result to this TestConnectionResult.
     *
     * @param description   the description of the test
     * @param message       the message for the test result
     * @param cause         the exception that caused the failure
     */
    public void addOptionalResult(String description, String message, Throwable cause) {

        optionalTestResults.add(new ExUnoTestResult(description, message, cause));
    }

    /**
     * Adds all TestResults from another TestConnectionResult to this TestConnectionResult
     *
     * @param other the other TestConnectionResult
     */
    public void addAllResults(ITestConnectionResult other) {

        // Passing this object as other adds each list to itself, so every entry ends up appearing
        // twice.
        addCriticalResults(other.getCriticalTestResults());
        addOptionalResults(other.getOptionalTestResults());
    }

    @Override
    public String toString() {

        ExUnoLogger.trace("Stringifying TestConnectionResult");

        StringBuilder testConnectionResultString = new StringBuilder("-------------------------------");
        testConnectionResultString.append("\n--- Test Connection Result ---");
        testConnectionResultString.append("\n------------------------------");

        // Calls passed(), so the header reflects only the critical results.
        testConnectionResultString.append("\n\n  Overall Result: *** " + (passed() ? "Passed!" : "Failed!") + " ***");

        testConnectionResultString.append("\n\n  --- Critical Tests ---");

        for (ITestResult criticalResult : criticalTestResults) {

            // Results are indented by 4 spaces, two more than the section headings.
            testConnectionResultString.append("\n\n" + criticalResult.toString(4));
        }

        // The optional heading is printed only when optional results exist; the critical heading
        // always appears, even for an empty list.
        if (getOptionalTestResults().size() > 0) {

            testConnectionResultString.append("\n\n  --- Optional Tests ---");

            for (ITestResult optionalResult : optionalTestResults) {

                testConnectionResultString.append("\n\n" + optionalResult.toString(4));

            }
        }

        return testConnectionResultString.toString();

    }

    /**
     * This overloads equals rather than overriding Object.equals, so collections and hash-based
     * lookups still use identity.
     */
    @Override
    public boolean equals(ITestConnectionResult other) {

        ExUnoLogger.trace("Comparing TestConnectionResults");

        ArrayList<ITestResult> otherCriticals = other.getCriticalTestResults();
        ArrayList<ITestResult> otherOptionals = other.getOptionalTestResults();

        // Sizes are compared first so the index loops below never run past the end of the other
        // list.
        if (criticalTestResults.size() != otherCriticals.size()) {
            ExUnoLogger.trace("Other TestConnectionResult has a different number of Critical TestResults");
            return false;
        }

        if (optionalTestResults.size() != otherOptionals.size()) {
            ExUnoLogger.trace("Other TestConnectionResult has a different number of Optional TestResults");
            return false;
        }

        // Comparison is positional: the same results in a different order are not equal.
        for (int i = 0; i < criticalTestResults.size(); i++) {

            if (!criticalTestResults.get(i).equals(otherCriticals.get(i))) {

                ExUnoLogger.trace("Other TestConnectionResult has a different Critical TestResult");

                return false;
            }

        }

        for (int i = 0; i < optionalTestResults.size(); i++) {

            if (!optionalTestResults.get(i).equals(otherOptionals.get(i))) {

                ExUnoLogger.trace("Other TestConnectionResult has a different Optional TestResult");

                return false;
            }
        }

        ExUnoLogger.trace("TestConnectionResults are the same!");

        return true;
    }
}
