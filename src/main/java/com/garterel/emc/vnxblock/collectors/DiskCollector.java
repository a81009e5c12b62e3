/*
 * Turns the array detail and disk listing command outputs into disk resources, and turns repeated
 * disk listings into per-disk counter snapshots and rate metrics. The caller gets the commands to
 * run from getRequiredCommands and getCounterCommands, then passes their outputs, keyed by command
 * name, into collect or collectCounters. collect builds one resource for each disk block that has
 * an id, keyed by disk id and array serial number. collectCounters snapshots six raw counters per
 * disk, keyed by the disk name text. calculateDeltas turns two such snapshots plus the elapsed
 * seconds into throughput, IOPS and utilization.
 */
package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.DiskDefinition;
import com.garterel.emc.vnxblock.utils.CounterCollection;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IResource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DiskCollector extends CollectorBase implements ICounterMetrics {

    /**
     * Outputs are looked up in the map by command name, so the names given here must match the
     * keys the caller fills in.
     */
    private final Command arrayCommand = new Command("Array", NaviCLICommands.COLLECT_ARRAY_DETAIL);
    private final Command diskCommand = new Command("Disks", NaviCLICommands.COLLECT_DISKS);

    @Override
    public String getResourceTypeKey() {
        return new DiskDefinition()
                .getResourceDefinition()
                .getType();
    }

    @Override
    public Set<ICommand> getRequiredCommands() {
        HashSet<ICommand> requiredCommands = new HashSet<>();

        // The array command is needed only so each disk can carry the array serial number as its
        // second key.
        requiredCommands.add(arrayCommand);
        requiredCommands.add(diskCommand);

        return requiredCommands;
    }

    @Override
    public Set<ICommand> getCounterCommands() {
        HashSet<ICommand> requiredCommands = new HashSet<>();

        // Counter sampling needs only the disk listing, because the serial number is not used when
        // building counters.
        requiredCommands.add(diskCommand);

        return requiredCommands;
    }

    @Override
    public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs) {
        // Starts a timing scope that logSecondsSince closes at the end of parsing, using the same
        // scope string.
        ExUnoTimer.captureTime(VnxBlockUtils.timeScope("Disks", "Parsing Response"));
        String output = commandOutputs.get(diskCommand.getCommandName());

        ArrayList<IResource> disks = new ArrayList<>();

        for (String diskInfo : VnxBlockUtils.separateDisks(output)) {
            if (diskInfo.isEmpty())
                continue;

            // Fields, id and name all come from the same block, so each resource only gets that
            // disk's values.
            Map<String, String> fields = VnxBlockUtils.separateFields(diskInfo);
            String diskId = VnxBlockUtils.extractDiskId(diskInfo);
            String diskName = VnxBlockUtils.extractDiskName(diskInfo);

            // Skip disks without an id
            if (diskId == null || diskId.isEmpty()) {
                continue;
            }

            ExUnoLogger.debug("Parsing metrics for " + diskName + ".");

            ResourceDefinition diskDefinition = new DiskDefinition().getResourceDefinition();

            ExUnoMetric keyDiskId = diskDefinition.getExUnoMetric("disk_id", diskId);
            // The serial number is read again from the array output for each disk.
            ExUnoMetric keySerialNumber = diskDefinition.getExUnoMetric("array_serial_number", VnxBlockUtils.getSerialNumber(commandOutputs, arrayCommand));
            ExUnoResource disk = diskDefinition.getExUnoResource(diskName, keyDiskId, keySerialNumber);

            // Fills the non-key metrics from the parsed fields, using the definition's
            // COLLECT_EXPRESSION settings.
            populateResourceMetrics(disk, "COLLECT_EXPRESSION", fields, diskDefinition);

            disks.add(disk);
        }

        ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope("Disks", "Parsing Response"));

        return disks;
    }

    @Override
    public HashMap<String, CounterCollection> collectCounters(ConnectionInfo connectionInfo, String timeLabel, HashMap<String, String> commandOutputs){
        String baseTimeScope = VnxBlockUtils.timeScope("Disk Counters", timeLabel);
        String output = commandOutputs.get(diskCommand.getCommandName());

        ExUnoTimer.captureTime(VnxBlockUtils.timeScope(baseTimeScope, "Parsing Response"));

        ResourceDefinition diskDefinition = new DiskDefinition()
                .getResourceDefinition();

        HashMap<String, CounterCollection> collection = new HashMap<>();

        // Collect Counters
        for (String diskInfo : VnxBlockUtils.separateDisks(output)) {
            // Skip empty splits
            if (diskInfo.isEmpty())
                continue;

            // Counters are keyed by the name extracted from the block, so snapshots passed to
            // calculateDeltas must be paired by this same key.
            String diskId = VnxBlockUtils.extractDiskName(diskInfo);

            CounterCollection counters = new CounterCollection();

            Map<String, String> fields = VnxBlockUtils.separateFields(diskInfo);

            // The raw field names differ in case (Kbytes_Read versus KBytes_Written) and must
            // match the command output exactly.
            addMetricToCounterCollection(counters, diskDefinition.getMetricDefinition("read_iops"), fields.get("Read_Requests"));
            addMetricToCounterCollection(counters, diskDefinition.getMetricDefinition("write_iops"), fields.get("Write_Requests"));
            addMetricToCounterCollection(counters, diskDefinition.getMetricDefinition("kbytes_read"), fields.get("Kbytes_Read"));
            addMetricToCounterCollection(counters, diskDefinition.getMetricDefinition("kbytes_written"), fields.get("KBytes_Written"));
            addMetricToCounterCollection(counters, diskDefinition.getMetricDefinition("idle_ticks"), fields.get("Idle_Ticks"));
            addMetricToCounterCollection(counters, diskDefinition.getMetricDefinition("busy_ticks"), fields.get("Busy_Ticks"));

            // Blocks with an empty name are still parsed, but their counters are dropped and no
            // time mark is recorded for them.
            if (!diskId.isEmpty()) {
                collection.put(diskId, counters);

                // Records a timestamp for this disk and time label, separate from the overall
                // parsing scope.
                ExUnoTimer.captureTime(VnxBlockUtils.timeScope(diskId, timeLabel));
            }
        }

        ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope(baseTimeScope, "Parsing Response"));
        return collection;
    }

    @Override
    public ArrayList<ExUnoMetric> calculateDeltas(CounterCollection collection1, CounterCollection collection2, BigDecimal timeDelta){
        ArrayList<ExUnoMetric> diskDeltas = new ArrayList<>();
        ResourceDefinition diskDefinition = new DiskDefinition()
                .getResourceDefinition();

        // Calculate Disk deltas
        double mbReadDelta = VnxBlockUtils.getDelta(collection1, collection2, "kbytes_read") / CollectorConstants.KB_TO_MB.doubleValue();
        // Kilobyte counters are converted to megabytes before being divided by the interval in
        // seconds, so throughput comes out as megabytes per second.
        double mbWrittenDelta = VnxBlockUtils.getDelta(collection1, collection2, "kbytes_written") / CollectorConstants.KB_TO_MB.doubleValue();
        // Request counts stay as whole-number deltas, and dividing by seconds below gives
        // operations per second; for example, 600 extra reads over 60 seconds give 10 read IOPS.
        long readReqsDelta = VnxBlockUtils.getDelta(collection1, collection2, "read_iops");
        long writeReqsDelta = VnxBlockUtils.getDelta(collection1, collection2, "write_iops");
        long busyTicksDelta = VnxBlockUtils.getDelta(collection1, collection2, "busy_ticks");
        long idleTicksDelta = VnxBlockUtils.getDelta(collection1, collection2, "idle_ticks");

        // Handle Edge Cases
        if (timeDelta.equals(BigDecimal.ZERO)) {
            // A zero interval would make the BigDecimal divisions below throw ArithmeticException,
            // so using one second reports the raw deltas instead.
            timeDelta = BigDecimal.ONE;
        }

        ExUnoLogger.debug( "Calculated disk counter deltas -- " +
                "Time Period (sec): " + timeDelta + "; " +
                "MB Read: " + mbReadDelta + "; " +
                "MB Written: " + mbWrittenDelta + "; " +
                "Read Requests: " + readReqsDelta + "; " +
                "Write Requests: " + writeReqsDelta + "; " +
                "Busy Ticks: " + busyTicksDelta + "; " +
                "Idle Ticks: " + idleTicksDelta);

        // Calculate Throughput
        BigDecimal readThroughput = new BigDecimal(mbReadDelta, CollectorConstants.MC).divide(timeDelta, CollectorConstants.MC);
        BigDecimal writeThroughput = new BigDecimal(mbWrittenDelta, CollectorConstants.MC).divide(timeDelta, CollectorConstants.MC);

        // Calculate IOPs
        BigDecimal readIops = new BigDecimal(readReqsDelta, CollectorConstants.MC).divide(timeDelta, CollectorConstants.MC);
        BigDecimal writeIops = new BigDecimal(writeReqsDelta, CollectorConstants.MC).divide(timeDelta, CollectorConstants.MC);

        // Set Attribute Metrics
        diskDeltas.add(diskDefinition.getExUnoMetric("read_throughput", readThroughput.doubleValue()));
        diskDeltas.add(diskDefinition.getExUnoMetric("write_throughput", writeThroughput.doubleValue()));
        // Total throughput and total IOPS are the sums of the read and write rates, rounded with
        // the same MathContext.
        diskDeltas.add(diskDefinition.getExUnoMetric("throughput", readThroughput.add(writeThroughput, CollectorConstants.MC).doubleValue()));
        diskDeltas.add(diskDefinition.getExUnoMetric("read_iops", readIops.doubleValue()));
        diskDeltas.add(diskDefinition.getExUnoMetric("write_iops", writeIops.doubleValue()));
        diskDeltas.add(diskDefinition.getExUnoMetric("iops", readIops.add(writeIops, CollectorConstants.MC).doubleValue()));
        // Utilization is derived by calculateUtilization from the busy and idle tick deltas.
        diskDeltas.add(diskDefinition.getExUnoMetric("utilization", VnxBlockUtils.calculateUtilization(busyTicksDelta, idleTicksDelta, CollectorConstants.MC)));

        return diskDeltas;
    }
}
