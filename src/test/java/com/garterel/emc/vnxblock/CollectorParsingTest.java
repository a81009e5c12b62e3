/*
 * Runs the VNX block collectors on canned text and checks the results. It covers splitting output
 * into fields, turning environment and array command output into resources and events, filtering
 * in the event buffer, computing rates, and testing connections and collecting through
 * DataProvider against a stub naviseccli found under the path stubs. Several tests loop over a
 * collector's required commands and pick the output by how each command name ends, so every
 * command the collector asks for gets some output.
 */
package com.garterel.emc.vnxblock;

import com.garterel.emc.vnxblock.collectors.ArrayCollector;
import com.garterel.emc.vnxblock.collectors.DiskCollector;
import com.garterel.emc.vnxblock.collectors.EnvironmentCollector;
import com.garterel.emc.vnxblock.collectors.ICounterMetrics;
import com.garterel.emc.vnxblock.collectors.LunCollector;
import com.garterel.emc.vnxblock.collectors.StorageProcessorCollector;
import com.garterel.emc.vnxblock.collectors.buffers.VnxEventSmartBuffer;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.utils.CounterCollection;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.DataProvider;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.ITestConnectionResult;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CollectorParsingTest {

    @Test
    void separateFieldsNormalisesLabelsAndValues() {
        // The sample mixes a colon line, an equals line with a percent sign, a label that appears
        // twice, CRLF and LF line endings, and a line with no separator at all.
        Map<String, String> fields = VnxBlockUtils.separateFields(
                "Free Capacity (Blocks,non-contiguous):  1024\r\nPercent Full = 42%\nState: Ready\nState: Enabled\nno separator here");
        // Spaces, commas and parentheses in a label are expected to become underscores, with the
        // original case kept.
        assertEquals("1024", fields.get("Free_Capacity__Blocks_non_contiguous_"));
        // This label is expected lower-cased, and the value without its trailing percent sign.
        assertEquals("42", fields.get("percent_full"));
        // When a label appears twice, the later value is expected to win.
        assertEquals("Enabled", fields.get("State"));
        // A line with no separator is expected under its underscored text, with an empty value.
        assertEquals("", fields.get("no separator here".replace(' ', '_')));
    }

    @Test
    void environmentOutputBecomesResourcesWithMetrics() {
        EnvironmentCollector collector = new EnvironmentCollector();
        HashMap<String, String> outputs = new HashMap<>();
        for (ICommand command : collector.getRequiredCommands()) {
            // Commands whose names end in getagent get agent text; every other command gets the
            // power text for two enclosures.
            outputs.put(command.getCommandName(), command.getCommandName().endsWith("getagent")
                    ? "Agent Rev: 7.33\nSerial No: CKM001\nModel: VNX5400\n"
                    : "Bus 0 Enclosure 0\nInput Power\nStatus: Valid\nPresent(watts): 210\nRolling Average(watts): 200\n\n"
                    + "Bus 0 Enclosure 1\n\nInput Power\nStatus: Not Present\n");
        }
        ArrayList<IResource> environments = collector.collect(new ConnectionInfo(), outputs);

        // Only Bus 0 Enclosure 0 is expected, because Enclosure 1 reports its input power as Not
        // Present and is meant to be left out.
        assertEquals(1, environments.size());
        IResource enclosure = environments.get(0);
        assertEquals("Bus 0 Enclosure 0", enclosure.getName());
        // The serial comes from the getagent output, so each enclosure resource is expected to
        // carry the array's serial number.
        assertEquals("CKM001", enclosure.getMetricStringValue("array_serial_number"));
        // Present(watts) 210 is expected as the power, not the rolling average of 200; the
        // resource's text is shown if the check fails.
        assertEquals(210, enclosure.getMetricNumberValue("power").intValue(), enclosure.toString());
    }

    @Test
    void eventBufferKeepsNewestUniqueEventsAfterTheCutoff() {
        ConnectionInfo connectionInfo = new ConnectionInfo();
        // Event lines that contain either of these comma-separated strings are to be ignored.
        connectionInfo.add("event_strings_to_ignore", "Information only, Success");
        // The cutoff is one hour before now, given as epoch milliseconds.
        connectionInfo.add("log_time_cutoff", Long.toString(System.currentTimeMillis() - 3_600_000L));
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // The timestamps are one minute, thirty seconds and two hours old, written in the pattern
        // that event lines begin with.
        String recent = format.format(new Date(System.currentTimeMillis() - 60_000L));
        String newer = format.format(new Date(System.currentTimeMillis() - 30_000L));
        String old = format.format(new Date(System.currentTimeMillis() - 7_200_000L));
        VnxEventSmartBuffer buffer = new VnxEventSmartBuffer(connectionInfo);
        buffer.append(recent + " Disk 0_0_4 faulted");
        buffer.append(newer + " Disk 0_0_4 faulted");
        // This line is older than the cutoff, so it is expected to be dropped.
        buffer.append(old + " Pool 1 offline");
        // This line contains an ignore string.
        buffer.append(recent + " Information only message");
        // This line is too short to hold a timestamp.
        buffer.append("short");

        // Only the newer copy of the repeated Disk 0_0_4 message is expected, written back with
        // two spaces after the time, so among duplicates the buffer keeps the newest.
        assertEquals(newer + "  Disk 0_0_4 faulted", buffer.getOutput().trim());
    }

    @Test
    void arrayEventsSkipLinesWithoutMessageText() {
        ArrayCollector collector = new ArrayCollector();
        String time = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
        HashMap<String, String> outputs = new HashMap<>();
        for (ICommand command : collector.getRequiredCommands()) {
            // getagent commands get a serial, the getall -array command gets an array name, and
            // every other command gets a log with one complete event and one line that has only a
            // code.
            outputs.put(command.getCommandName(), command.getCommandName().endsWith("getagent") ? "Serial No: CKM001\n"
                    : command.getCommandName().endsWith("getall -array") ? "Array Name: VNX\n"
                    : time + "  N/A                 (7100)Disk 0_0_4 faulted\n" + time + "  N/A  (7100)\n");
        }
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.add("max_events", "10");

        IResource array = collector.collect(connectionInfo, outputs).get(0);
        // Only the line with message text after the code is expected to become an event.
        assertEquals(1, array.getEvents().size(), array.toString());
        // With no outputs at all, getSerialNumber is expected to return null instead of throwing.
        assertNull(VnxBlockUtils.getSerialNumber(new HashMap<>(), collector.getRequiredCommands().iterator().next()));
    }

    @Test
    void ratesKeepFractionsOfAMegabyte() {
        CounterCollection after = new CounterCollection();
        // The second sample holds 512 KB and 1024 blocks read; it is compared with an empty first
        // sample over a one-second interval.
        after.addMetric(new ExUnoMetric("kbytes_read", "KBytes Read", 512));
        after.addMetric(new ExUnoMetric("blocks_read", "Blocks Read", 1024));
        for (ICounterMetrics collector : List.of(new DiskCollector(), new LunCollector(), new StorageProcessorCollector(ConnectionParams.HostType.HOST_A))) {
            IResource rates = new ExUnoResource("rates", "Rates", collector.calculateDeltas(new CounterCollection(), after, BigDecimal.ONE));
            // Each collector is expected to report 0.5, which is 512 KB as MB, and also 1024
            // blocks as MB if a block is 512 bytes; the division must keep the fraction instead of
            // truncating it to 0.
            assertEquals(0.5, rates.getMetricNumberValue("read_throughput").doubleValue(), collector.toString());
        }
    }

    @Test
    void testConnectionReportsEachStorageProcessor() {
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.add("username", "sysadmin");
        connectionInfo.add("password", "sysadmin");
        connectionInfo.add("naviseccli_path", "stubs");
        connectionInfo.add("spa_host", "127.0.0.1");
        connectionInfo.add("spb_host", "127.0.0.3");
        // testConnection is expected to give one critical result for each storage processor, named
        // after its connection parameter.
        ITestConnectionResult result = new DataProvider("array", new EmcVnxBlockDataCollector(), connectionInfo).testConnection();

        assertTrue(result.getCriticalResult("Can query Storage Processor at spa_host").passed(), result.toString());
        assertEquals("Could not connect to the specified host spb_host", result.getCriticalResult("Can query Storage Processor at spb_host").getMessage());

        // Adding a key that is already present is expected to replace its value, since the next
        // run must see the wrong password.
        connectionInfo.add("password", "wrong");
        result = new DataProvider("array", new EmcVnxBlockDataCollector(), connectionInfo).testConnection();
        assertEquals("User name, password and/or scope incorrect", result.getCriticalResult("Can query Storage Processor at spa_host").getMessage());

        // A path with no runnable naviseccli is expected to fail the Can run Naviseccli check.
        connectionInfo.add("naviseccli_path", "stubs/missing");
        result = new DataProvider("array", new EmcVnxBlockDataCollector(), connectionInfo).testConnection();
        assertFalse(result.getCriticalResult("Can run Naviseccli").passed(), result.toString());
    }

    @Test
    void eitherCommandsGoToAnAvailableStorageProcessorAndCollectNeedsOne() {
        SPAvailability onlyB = new SPAvailability(false, true);
        // EITHER resolves to whichever processor is up, while asking for a specific processor that
        // is down gives NO_APPLICABLE_STORAGE_PROCESSOR_AVAILABLE.
        assertEquals(ConnectionParams.HostType.HOST_B, onlyB.getHostType(ConnectionParams.HostType.EITHER_STORAGE_PROCESSOR));
        assertEquals(ConnectionParams.HostType.NO_APPLICABLE_STORAGE_PROCESSOR_AVAILABLE, onlyB.getHostType(ConnectionParams.HostType.HOST_A));
        // With both processors up, EITHER resolves to HOST_A.
        assertEquals(ConnectionParams.HostType.HOST_A, new SPAvailability(true, true).getHostType(ConnectionParams.HostType.EITHER_STORAGE_PROCESSOR));

        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.add("username", "sysadmin");
        connectionInfo.add("password", "wrong");
        connectionInfo.add("naviseccli_path", "stubs");
        // Only spa_host is set, and to the address the stub treats as unreachable, with spb_host
        // absent, so neither processor can be used.
        connectionInfo.add("spa_host", "127.0.0.3");
        // Unlike testConnection, which reports failures in its result, collect is expected to
        // throw ExUnoException when no processor is available.
        ExUnoException failure = assertThrows(ExUnoException.class,
                () -> new DataProvider("array", new EmcVnxBlockDataCollector(), connectionInfo).collect());
        assertTrue(failure.getMessage().contains("Both Storage Processors are unavailable"), failure.getMessage());
    }
}
