package com.garterel.emc.vnxblock;

import com.garterel.emc.vnxblock.collectors.EnvironmentCollector;
import com.garterel.emc.vnxblock.collectors.buffers.VnxEventSmartBuffer;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.DataProvider;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.ITestConnectionResult;
import org.junit.jupiter.api.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CollectorParsingTest {

    @Test
    void separateFieldsNormalisesLabelsAndValues() {
        Map<String, String> fields = VnxBlockUtils.separateFields(
                "Free Capacity (Blocks,non-contiguous):  1024\r\nPercent Full = 42%\nState: Ready\nState: Enabled\nno separator here");
        assertEquals("1024", fields.get("Free_Capacity__Blocks_non_contiguous_"));
        assertEquals("42", fields.get("percent_full"));
        assertEquals("Enabled", fields.get("State"));
        assertEquals("", fields.get("no separator here".replace(' ', '_')));
    }

    @Test
    void environmentOutputBecomesResourcesWithMetrics() {
        EnvironmentCollector collector = new EnvironmentCollector();
        HashMap<String, String> outputs = new HashMap<>();
        for (ICommand command : collector.getRequiredCommands()) {
            outputs.put(command.getCommandName(), command.getCommandName().endsWith("getagent")
                    ? "Agent Rev: 7.33\nSerial No: CKM001\nModel: VNX5400\n"
                    : "Bus 0 Enclosure 0\nInput Power\nStatus: Valid\nPresent(watts): 210\nRolling Average(watts): 200\n\n"
                    + "Bus 0 Enclosure 1\n\nInput Power\nStatus: Not Present\n");
        }
        ArrayList<IResource> environments = collector.collect(new ConnectionInfo(), outputs);

        assertEquals(1, environments.size());
        IResource enclosure = environments.get(0);
        assertEquals("Bus 0 Enclosure 0", enclosure.getName());
        assertEquals("CKM001", enclosure.getMetricStringValue("array_serial_number"));
        assertEquals(210, enclosure.getMetricNumberValue("power").intValue(), enclosure.toString());
    }

    @Test
    void eventBufferKeepsNewestUniqueEventsAfterTheCutoff() {
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.add("event_strings_to_ignore", "Information only, Success");
        connectionInfo.add("log_time_cutoff", Long.toString(System.currentTimeMillis() - 3_600_000L));
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String recent = format.format(new Date(System.currentTimeMillis() - 60_000L));
        String newer = format.format(new Date(System.currentTimeMillis() - 30_000L));
        String old = format.format(new Date(System.currentTimeMillis() - 7_200_000L));
        VnxEventSmartBuffer buffer = new VnxEventSmartBuffer(connectionInfo);
        buffer.append(recent + " Disk 0_0_4 faulted");
        buffer.append(newer + " Disk 0_0_4 faulted");
        buffer.append(old + " Pool 1 offline");
        buffer.append(recent + " Information only message");
        buffer.append("short");

        assertEquals(newer + "  Disk 0_0_4 faulted", buffer.getOutput().trim());
    }

    @Test
    void testConnectionReportsEachStorageProcessor() {
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.add("username", "sysadmin");
        connectionInfo.add("password", "sysadmin");
        connectionInfo.add("naviseccli_path", "stubs");
        connectionInfo.add("spa_host", "127.0.0.1");
        connectionInfo.add("spb_host", "127.0.0.3");
        ITestConnectionResult result = new DataProvider("array", new EmcVnxBlockDataCollector(), connectionInfo).testConnection();

        assertTrue(result.getCriticalResult("Can query Storage Processor at spa_host").passed(), result.toString());
        assertEquals("Could not connect to the specified host spb_host", result.getCriticalResult("Can query Storage Processor at spb_host").getMessage());

        connectionInfo.add("password", "wrong");
        result = new DataProvider("array", new EmcVnxBlockDataCollector(), connectionInfo).testConnection();
        assertEquals("User name, password and/or scope incorrect", result.getCriticalResult("Can query Storage Processor at spa_host").getMessage());

        connectionInfo.add("naviseccli_path", "stubs/missing");
        result = new DataProvider("array", new EmcVnxBlockDataCollector(), connectionInfo).testConnection();
        assertFalse(result.getCriticalResult("Can run Naviseccli").passed(), result.toString());
    }

    @Test
    void eitherCommandsGoToAnAvailableStorageProcessorAndCollectNeedsOne() {
        SPAvailability onlyB = new SPAvailability(false, true);
        assertEquals(ConnectionParams.HostType.HOST_B, onlyB.getHostType(ConnectionParams.HostType.EITHER_STORAGE_PROCESSOR));
        assertEquals(ConnectionParams.HostType.NO_APPLICABLE_STORAGE_PROCESSOR_AVAILABLE, onlyB.getHostType(ConnectionParams.HostType.HOST_A));
        assertEquals(ConnectionParams.HostType.HOST_A, new SPAvailability(true, true).getHostType(ConnectionParams.HostType.EITHER_STORAGE_PROCESSOR));

        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.add("username", "sysadmin");
        connectionInfo.add("password", "wrong");
        connectionInfo.add("naviseccli_path", "stubs");
        connectionInfo.add("spa_host", "127.0.0.3");
        ExUnoException failure = assertThrows(ExUnoException.class,
                () -> new DataProvider("array", new EmcVnxBlockDataCollector(), connectionInfo).collect());
        assertTrue(failure.getMessage().contains("Both Storage Processors are unavailable"), failure.getMessage());
    }
}
