package com.garterel.exuno;

import com.garterel.exuno.common.ExUnoErrorCollection;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.ConnectionInfoDefinition;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.definition.ParameterDefinition;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.logging.ILogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.ITestConnectionResult;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataProviderTest {

    /** Keeps every line it is given. */
    static class ListLogger implements ILogger {
        final List<String> lines = new ArrayList<>();
        public void fatal(String m) { lines.add("FATAL " + m); }
        public void fatal(String m, Throwable t) { fatal(m); }
        public void error(String m) { lines.add("ERROR " + m); }
        public void error(String m, Throwable t) { error(m); }
        public void warn(String m) { lines.add("WARN " + m); }
        public void warn(String m, Throwable t) { warn(m); }
        public void info(String m) { lines.add("INFO " + m); }
        public void info(String m, Throwable t) { info(m); }
        public void debug(String m) { lines.add("DEBUG " + m); }
        public void debug(String m, Throwable t) { debug(m); }
        public void trace(String m) { }
        public void trace(String m, Throwable t) { }
        public boolean isFatalEnabled() { return true; }
        public boolean isErrorEnabled() { return true; }
        public boolean isWarnEnabled() { return true; }
        public boolean isInfoEnabled() { return true; }
        public boolean isDebugEnabled() { return true; }
        public boolean isTraceEnabled() { return false; }
    }

    /** Reports an error and a warning while collecting. */
    static class ErrorReportingCollector implements IDataCollector {
        public String getCollectorType() { return "test"; }
        public String getCollectorVersion() { return "1"; }
        public String getCollectorLabel() { return "Test"; }
        public String getCollectorDescription() { return "Test collector"; }
        public IConnectionInfoDefinition describeConnectionInfo() {
            return new ConnectionInfoDefinition().with(new ParameterDefinition("host"));
        }
        public ITestConnectionResult validateConnectionInfo(ConnectionInfo connectionInfo) {
            return describeConnectionInfo().validate(connectionInfo);
        }
        public ITestConnectionResult testConnection(ConnectionInfo connectionInfo) { return new ExUnoTestConnectionResult(); }
        public ICollectionResult collect(ConnectionInfo connectionInfo) {
            ExUnoLogger.warn(() -> "collecting " + connectionInfo.get("host"));
            ExUnoErrorCollection.addError("host_unreachable", "spb");
            return new ExUnoCollectionResult().withErrors(ExUnoErrorCollection.getErrors());
        }
    }

    @Test
    void collectSetsUpLoggerAndErrorStoreForTheCollector() throws ExUnoException {
        ListLogger logger = new ListLogger();
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.add("host", "spa");
        ICollectionResult result = new DataProvider("target", new ErrorReportingCollector(), connectionInfo, logger).collect();

        assertEquals("spb", result.getErrorsOfType("host_unreachable").get(0).getMessage());
        assertTrue(logger.lines.contains("WARN " + ErrorReportingCollector.class.getName() + ": collecting spa"), logger.lines.toString());
        assertTrue(logger.lines.stream().noneMatch(line -> line.contains("not set")), logger.lines.toString());
    }

    @Test
    void collectRefusesInvalidConnectionInfo() {
        DataProvider provider = new DataProvider("target", new ErrorReportingCollector(), new ConnectionInfo(), new ListLogger());
        assertThrows(ExUnoException.class, provider::collect);
        assertTrue(provider.testConnection().failed());
    }
}
