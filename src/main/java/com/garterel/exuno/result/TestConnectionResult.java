/*
 * Groups the outcome of connection tests into critical results, which decide pass or fail, and
 * optional results, which are only reported. The public constructors go through the protected
 * no-argument one that creates both lists, then reject an empty critical set. passed scans the
 * critical list, failed negates it, and toString and equals walk both lists in stored order.
 * toTestConnectionResult copies this object into a new one, first adding a failing placeholder if
 * the critical list is empty.
 */
package com.garterel.exuno.result;

import com.garterel.exuno.logging.ExUnoLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The return object for testing the connection to endpoints
 */
@Deprecated
public class TestConnectionResult implements ITestConnectionResult {

    /**********
     ** FIELDS
     **********/
    protected ArrayList<ITestResult> criticalTestResults;
    protected ArrayList<ITestResult> optionalTestResults;

    /***************
     ** CONSTRUCTORS
     ***************/
    protected TestConnectionResult() {
        ExUnoLogger.trace("Initializing TestConnectionResult");
        // The only path that leaves the critical list empty; every public constructor requires at
        // least one critical result.
        this.criticalTestResults = new ArrayList<ITestResult>();
        this.optionalTestResults = new ArrayList<ITestResult>();
    }

    public TestConnectionResult(ITestResult testResult) {
        // Wraps the single result in a one-element list and reuses the collection check.
        this(Arrays.asList(testResult));
    }

    public TestConnectionResult(Collection<? extends ITestResult> testResults) {
        this();
        ExUnoLogger.trace("Adding TestResults");
        // Runs after this() so the lists exist; null or empty input fails before anything is
        // added.
        if (testResults == null || testResults.isEmpty()) {
            throw new IllegalArgumentException("Constructor must include at least one TestResult.");
        }
        this.criticalTestResults.addAll(testResults);
    }

    public TestConnectionResult(Collection<? extends ITestResult> criticalTestResults, Collection<? extends ITestResult> optionalTestResults) {
        this(criticalTestResults);
        ExUnoLogger.trace("Adding Optional TestResults");
        // Optional results may be empty; a null collection throws NullPointerException from
        // addAll.
        this.optionalTestResults.addAll(optionalTestResults);
    }

    /*************
     * PUBLIC API
     *************/

    /******************************
     * ITestConnectionResult methods
     ******************************/
    @Override
    public boolean passed() {
        // Only critical results decide the outcome: one failure fails the whole result, and an
        // empty critical list passes.
        for (ITestResult testResult : criticalTestResults) {
            if (!testResult.passed()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean failed() {
        return !passed();
    }

    @Override
    public ArrayList<ITestResult> getCriticalTestResults() {
        // Returns the stored list, so a caller's changes alter this result.
        return criticalTestResults;
    }

    @Override
    public ArrayList<ITestResult> getOptionalTestResults() {
        return optionalTestResults;
    }

    @Override
    public String toString() {
        ExUnoLogger.trace("Stringifying TestConnectionResult");
        String criticalString = "";
        for (ITestResult criticalResult : criticalTestResults) {
            criticalString += "\n\n" + criticalResult.toString(4);
        }
        // Example: two critical results with one failing print Overall Result Failed, then both
        // results at indent 4; the optional section follows only when optional results exist.
        String result = "-------------------------------\n" +
            "--- Test Connection Result ---\n" +
            "------------------------------\n\n" +
            "  Overall Result: *** " + (passed() ? "Passed!" : "Failed!") + " ***" +
            "\n\n  --- Critical Tests ---" + criticalString;

        if (getOptionalTestResults().size() > 0) {
            result += "\n\n  --- Optional Tests ---";
            for (ITestResult optionalResult : optionalTestResults) {
                result += "\n\n" + optionalResult.toString(4);
            }
        }

        return result;
    }

    public TestConnectionResult toTestConnectionResult() {
        ExUnoLogger.trace("Converting to TestConnectionResult");
        // The public constructor below rejects an empty list, so a failing placeholder goes into
        // this object's own critical list first; the copy then reports failure, and this object is
        // changed too.
        if (criticalTestResults.isEmpty()) {
            criticalTestResults.add(new TestResult(false, "Can run tests.", "Unexpected error. No Test Results."));
        }
        return new TestConnectionResult(criticalTestResults, optionalTestResults);
    }

    @Override
    public boolean equals(ITestConnectionResult other) {
        ExUnoLogger.trace("Comparing TestConnectionResults");
        ArrayList<ITestResult> otherCriticals = other.getCriticalTestResults();
        ArrayList<ITestResult> otherOptionals = other.getOptionalTestResults();

        // Sizes are checked first so the indexed loops below stay within the other lists; results
        // then compare in order, so a reordering counts as a difference.
        if (this.criticalTestResults.size() != otherCriticals.size()) {
            ExUnoLogger.trace("Other TestConnectionResult has a different number of Critical TestResults");
            return false;
        }
        if (this.optionalTestResults.size() != otherOptionals.size()) {
            ExUnoLogger.trace("Other TestConnectionResult has a different number of Optional TestResults");
            return false;
        }

        for (int i = 0; i < this.criticalTestResults.size(); i++) {
            if (!this.criticalTestResults.get(i).equals(otherCriticals.get(i))) {
                ExUnoLogger.trace("Other TestConnectionResult has a different Critical TestResult");
                return false;
            }
        }

        for (int i = 0; i < this.optionalTestResults.size(); i++) {
            if (!this.optionalTestResults.get(i).equals(otherOptionals.get(i))) {
                ExUnoLogger.trace("Other TestConnectionResult has a different Optional TestResult");
                return false;
            }
        }

        ExUnoLogger.trace("TestConnectionResults are the same!");
        return true;
    }

}
