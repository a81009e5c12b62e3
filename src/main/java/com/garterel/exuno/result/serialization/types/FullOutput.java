/*
 * Immutable holder that groups one run's collection result, connection result, log lines and
 * thrown error into a single value.
 */
package com.garterel.exuno.result.serialization.types;

import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.ITestConnectionResult;

import java.util.List;

public class FullOutput {
    public final ICollectionResult collectionResult;
    public final ITestConnectionResult testConnectionResult;
    public final List<LogLine> logLines;
    /**
     * The constructor checks nothing, so any field, this one included, may be null.
     */
    public final Throwable throwable;

    public FullOutput(ICollectionResult collectionResult, ITestConnectionResult testConnectionResult, List<LogLine> logLines, Throwable throwable) {
        this.collectionResult = collectionResult;
        this.testConnectionResult = testConnectionResult;
        this.logLines = logLines;
        this.throwable = throwable;
    }
}
