/*
 * Runs DataProvider with a small collector that logs a warning and records an error while
 * collecting. The first test checks that the provider installs a logger and an error store for the
 * collector. It shows that the collector's log line reaches the KeptLogger with the collector's
 * class name in front and that the recorded error lands in the result. The second test checks that
 * empty connection info is refused and that no logger is left installed afterwards.
 */
package com.garterel.exuno;

import com.garterel.exuno.collection.definition.DataCollectorCaller.KeptLogger;
import com.garterel.exuno.common.ExUnoErrorCollection;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.ConnectionInfoDefinition;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.definition.ParameterDefinition;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.ITestConnectionResult;
import com.garterel.exuno.result.serialization.types.LogLine;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataProviderTest {

    /** Reports an error and a warning while collecting. */
    static class ErrorReportingCollector implements IDataCollector {
        public String getCollectorType() { return "test"; }
        public String getCollectorVersion() { return "1"; }
        public String getCollectorLabel() { return "Test"; }
        public String getCollectorDescription() { return "Test collector"; }
        /**
         * host is the only parameter and has no asOptional, so a ConnectionInfo without it fails
         * validation.
         */
        public IConnectionInfoDefinition describeConnectionInfo() {
            return new ConnectionInfoDefinition().with(new ParameterDefinition("host"));
        }
        public ITestConnectionResult validateConnectionInfo(ConnectionInfo connectionInfo) {
            return describeConnectionInfo().validate(connectionInfo);
        }
        public ITestConnectionResult testConnection(ConnectionInfo connectionInfo) { return new ExUnoTestConnectionResult(); }
        public ICollectionResult collect(ConnectionInfo connectionInfo) {
            // The message is given as a supplier; the provider's logger writes it as "<collector
            // class>: collecting <host>".
            ExUnoLogger.warn(() -> "collecting " + connectionInfo.get("host"));
            // The error goes into the store that DataProvider set up for this collection, and
            // getErrors then copies it into the result.
            ExUnoErrorCollection.addError("host_unreachable", "spb");
            return new ExUnoCollectionResult().withErrors(ExUnoErrorCollection.getErrors());
        }
    }

    @Test
    void collectSetsUpLoggerAndErrorStoreForTheCollector() throws ExUnoException {
        KeptLogger logger = new KeptLogger();
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.add("host", "spa");
        // An entry with a null value; the assertion below requires that no log line says anything
        // is "not set".
        connectionInfo.add("comment", null);
        ICollectionResult result = new DataProvider("target", new ErrorReportingCollector(), connectionInfo, logger).collect();

        assertEquals("spb", result.getErrorsOfType("host_unreachable").get(0).getMessage());
        assertTrue(logger.lines.stream().anyMatch(line -> line.logLevel == LogLine.LogLevel.warn
            && line.content.equals(ErrorReportingCollector.class.getName() + ": collecting spa")));
        assertTrue(logger.lines.stream().noneMatch(line -> line.content.contains("not set")));
    }

    @Test
    void collectRefusesInvalidConnectionInfo() {
        // An empty ConnectionInfo lacks the required host, so collect throws ExUnoException.
        DataProvider provider = new DataProvider("target", new ErrorReportingCollector(), new ConnectionInfo(), new KeptLogger());
        assertThrows(ExUnoException.class, provider::collect);
        // After collect is refused, ExUnoLogger.get returns null again.
        assertNull(ExUnoLogger.get());
        // testConnection reports the invalid info as a failed result instead of throwing.
        assertTrue(provider.testConnection().failed());
        assertNull(ExUnoLogger.get());
    }
}
