/*
 * Round-trips collection and test-connection results through Serializer to a JSON file in a JUnit
 * temporary directory, then reads them back with Deserializer and checks the values that return.
 * FullOutput carries the deserialized result together with the log lines and the throwable written
 * alongside it. Further tests feed the deserializer hand-written JSON and confirm that write and
 * getter failures reach the caller.
 */
package com.garterel.exuno.result.serialization;

import com.garterel.exuno.common.ExUnoMetricClass;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoEvent;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.IResourceEvent;
import com.garterel.exuno.result.ITestConnectionResult;
import com.garterel.exuno.result.ITestResult;
import com.garterel.exuno.result.serialization.deserializer.Deserializer;
import com.garterel.exuno.result.serialization.serializer.Serializer;
import com.garterel.exuno.result.serialization.types.FullOutput;
import com.garterel.exuno.result.serialization.types.LogLine;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SerializationTest {

    @Test
    void collectionResultComesBackEqual(@TempDir File dir) throws IOException {
        // A fixed instant keeps every metric and event timestamp the same in each run.
        Date time = new Date(1_700_000_000_000L);
        // Covers the three metric value kinds in one resource: a string KEY, a number with a unit
        // and a boolean, plus one event whose severity must survive the trip.
        ExUnoResource array = new ExUnoResource("array", "Array", "VNX",
                List.of(new ExUnoMetric("serial", "Serial", "CKM001", ExUnoMetricClass.KEY, time),
                        new ExUnoMetric("capacity", "Capacity", 12.5, ExUnoUnit.TBS, time),
                        new ExUnoMetric("online", "Online", true, time)),
                List.of(new ExUnoEvent("fault", "Fault", IResourceEvent.Severity.CRITICAL, "Disk faulted", time)));
        // Uses the varargs constructor with no events; asCounter marks the reads metric so the
        // counter flag can be checked after reading back.
        ExUnoResource disk = new ExUnoResource("disk", "Disk", "Disk 0",
                new ExUnoMetric("id", "ID", "0_0_0", ExUnoMetricClass.KEY, time),
                new ExUnoMetric("reads", "Reads", 42L, ExUnoMetricClass.METRIC, time).asCounter());
        // The parent-child link is what getChildrenOf must rebuild from the file.
        ExUnoCollectionResult result = new ExUnoCollectionResult().withResources(array, disk).withParentChildRelationship(array, disk);
        File file = new File(dir, "collection.json");

        // The throwable goes in as the fourth argument and is expected back as output.throwable
        // with its message intact.
        Serializer.serializeResourceCollection(result, List.of(new LogLine(LogLine.LogLevel.info, "collected")), file, new IllegalStateException("late"));
        FullOutput output = Deserializer.deserializeCollectionResult(file);

        ICollectionResult back = output.collectionResult;
        // Lookups use the original unique ids, so the test relies on ids being written and
        // restored unchanged.
        IResource arrayBack = back.getResourceById(array.getUniqueId());
        assertEquals(12.5, arrayBack.getMetricNumberValue("capacity").doubleValue());
        assertEquals(ExUnoUnit.TBS, arrayBack.getMetric("capacity").getUnits());
        assertEquals(Boolean.TRUE, arrayBack.getMetricBooleanValue("online"));
        assertEquals(IResourceEvent.Severity.CRITICAL, arrayBack.getEvents().get(0).getSeverity());
        assertTrue(back.getResourceById(disk.getUniqueId()).getMetric("reads").isCounter());
        // List equality compares element by element, so the child list must hold exactly the one
        // deserialized disk resource.
        assertEquals(List.of(back.getResourceById(disk.getUniqueId())), back.getChildrenOf(array.getUniqueId()));
        assertEquals("collected", output.logLines.get(0).content);
        assertEquals("late", output.throwable.getMessage());
    }

    @Test
    void testConnectionResultComesBackWithItsResults(@TempDir File dir) throws IOException {
        ExUnoTestConnectionResult result = new ExUnoTestConnectionResult();
        // Each add uses a different constructor form: pass flag with message, message with cause,
        // and a bare throwable.
        result.addCriticalResult(new ExUnoTestResult(true, "Can query SP A", "Command run successfully"));
        result.addCriticalResult(new ExUnoTestResult("Can query SP B", "Connection refused", new IllegalStateException("refused")));
        result.addOptionalResult(new ExUnoTestResult(false, "'spb_host' is valid", "'spb_host' not specified. "));
        // With only a throwable, the expected message is the exception's class name, and the cause
        // keeps the NullPointerException's null message.
        result.addCriticalResult("Can run Naviseccli", new NullPointerException());
        File file = new File(dir, "test.json");

        Serializer.serializeTestConnectionResult(result, List.of(new LogLine(LogLine.LogLevel.warn, "SP B down")), file);
        ITestConnectionResult back = Deserializer.deserializeTestConnectionResult(file).testConnectionResult;

        assertTrue(back.getCriticalResult("Can query SP A").passed());
        assertEquals("Connection refused", back.getCriticalResult("Can query SP B").getMessage());
        assertEquals("refused", back.getCriticalResult("Can query SP B").getCause().getMessage());
        assertTrue(back.getOptionalResult("'spb_host' is valid").failed());
        assertEquals("java.lang.NullPointerException", back.getCriticalResult("Can run Naviseccli").getMessage());
        assertNull(back.getCriticalResult("Can run Naviseccli").getCause().getMessage());
        // Two critical results fail here, and the whole result is expected to report failure.
        assertTrue(back.failed());
    }

    @Test
    void unknownKeysAndValuesThatAreNotLogLinesAreSkipped(@TempDir File dir) throws IOException {
        File file = new File(dir, "collection.json");
        // The JSON holds an unknown "collector" key and a null first log entry; index 0 must then
        // be the info line, so both are expected to be skipped.
        Files.writeString(file.toPath(), "{\"collector\": {\"version\": 1}, \"resources\": [], \"log_lines\": "
            + "[null, {\"content\": \"collected\", \"thread\": \"main\", \"logLevel\": \"info\"}]}");
        FullOutput output = Deserializer.deserializeCollectionResult(file);
        assertEquals(LogLine.LogLevel.info, output.logLines.get(0).logLevel);
    }

    @Test
    void writeFailuresReachTheCaller(@TempDir File dir) {
        // The "missing" subdirectory is never created, so opening the file fails and the
        // IOException must propagate.
        File missing = new File(dir, "missing/result.json");
        assertThrows(IOException.class, () -> Serializer.serializeTestConnectionResult(new ExUnoTestConnectionResult(), List.of(), missing));
        // A null throwable is passed to show the collection writer takes one without extra setup.
        assertThrows(IOException.class, () -> Serializer.serializeResourceCollection(new ExUnoCollectionResult(), List.of(), missing, null));
        // The overridden getter throws while the serializer reads the result, so the
        // IllegalStateException must reach the caller rather than being swallowed.
        ExUnoTestConnectionResult brokenTest = new ExUnoTestConnectionResult() {
            @Override public ArrayList<ITestResult> getCriticalTestResults() { throw new IllegalStateException("broken"); }
        };
        assertThrows(IllegalStateException.class, () -> Serializer.serializeTestConnectionResult(brokenTest, List.of(), new File(dir, "test.json")));
        // Same check for collections: the failure comes from getResources during serialization.
        ExUnoCollectionResult brokenCollection = new ExUnoCollectionResult() {
            @Override public ArrayList<IResource> getResources() { throw new IllegalStateException("broken"); }
        };
        assertThrows(IllegalStateException.class, () -> Serializer.serializeResourceCollection(brokenCollection, List.of(), new File(dir, "c.json"), null));
    }
}
