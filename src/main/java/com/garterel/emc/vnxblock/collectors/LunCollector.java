/*
 * Produces LUN resources, per-LUN rate metrics and array-wide LUN totals. collect merges the
 * per-LUN blocks of the metrics output and the LUN list output by lun_id into one field map per
 * LUN before building resources. collectCounters records raw request, block and tick counters per
 * LUN under a "Logical Unit Number N" name. Given two such snapshots, calculateDeltas turns their
 * differences into per-second rates. calculateRollups then sums throughput and IOPS and averages
 * utilization over the LUN resources of a finished collection.
 */
package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.ArrayDefinition;
import com.garterel.emc.vnxblock.definitions.LunDefinition;
import com.garterel.emc.vnxblock.utils.CounterCollection;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IResource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LunCollector extends CollectorBase implements ICounterMetrics, IRollupMetrics {
    /**
     * Outputs are looked up by each command's name; only lunCommand is also a counter command, so
     * rate collection needs neither the array output nor the list output.
     */
    private final Command arrayCommand      = new Command("Array", NaviCLICommands.COLLECT_ARRAY_DETAIL);
    private final Command lunCommand        = new Command("LUNs", NaviCLICommands.COLLECT_LUNS_METRICS);
    private final Command lunListCommand    = new Command("LUN List", NaviCLICommands.COLLECT_SP_LUNS_LIST);
    /**
     * Built once and reused by getResourceTypeKey, collect and calculateDeltas.
     */
    private final ResourceDefinition lunDefinition = new LunDefinition().getResourceDefinition();

    @Override
    public String getResourceTypeKey(){
        return lunDefinition.getType();
    }

    @Override
    public Set<ICommand> getRequiredCommands(){
        HashSet<ICommand> requiredCommands = new HashSet<>();
        requiredCommands.add(arrayCommand);
        requiredCommands.add(lunCommand);
        requiredCommands.add(lunListCommand);
        return requiredCommands;
    }

    @Override
    public Set<ICommand> getCounterCommands(){
        HashSet<ICommand> requiredCommands = new HashSet<>();
        requiredCommands.add(lunCommand);
        return requiredCommands;
    }

    @Override
    public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs){
        ExUnoTimer.captureTime(VnxBlockUtils.timeScope("LUNs", "Parsing Response"));
        final String lunOutput = commandOutputs.get(lunCommand.getCommandName());
        final String lunListOutput = commandOutputs.get(lunListCommand.getCommandName());

        // Maps lun_id to that LUN's merged fields. The metrics output is added first, so where
        // both outputs carry the same field for a LUN, the value from the list output wins.
        Map<String, Map<String, String>> lunFields = new HashMap<>();
        addOutputToLUNs(lunFields, lunOutput);
        addOutputToLUNs(lunFields, lunListOutput);
        ArrayList<IResource> luns = new ArrayList<>();

        // HashMap iteration order is not fixed, so the resources come back in no set order.
        for(Map<String, String> fields : lunFields.values()){
            final String lunId = fields.get("lun_id");
            if(lunId == null || lunId.isEmpty()){
                continue;
            }
            // For example, lun_id 12 gives "Logical Unit Number 12", the same form collectCounters
            // uses as its map key.
            String lunName = "Logical Unit Number " + lunId;
            ExUnoLogger.debug("Parsing metrics for " + lunName + ".");
            ExUnoMetric keyLunId = lunDefinition.getExUnoMetric(
                "lun_id",
                lunId);
            ExUnoMetric keySerialNumber = lunDefinition.getExUnoMetric(
                "array_serial_number",
                VnxBlockUtils.getSerialNumber(commandOutputs, arrayCommand));
            final ExUnoResource lun = lunDefinition.getExUnoResource(
                lunName,
                keyLunId,
                keySerialNumber);
            populateResourceMetrics(lun, "COLLECT_EXPRESSION", fields, lunDefinition);
            luns.add(lun);
        }

        ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope("LUNs", "Parsing Response"));
        return luns;
    }

    /**
     * Merges one output's per-LUN blocks into lunFields; a null output adds nothing, and blocks
     * without a lun_id are dropped. The first block for an id is stored as is, and later blocks
     * for that id are copied into it with putAll, overwriting shared keys.
     */
    private void addOutputToLUNs(Map<String, Map<String, String>> lunFields, String output){
        if(output != null) {
            for (final String spLunInfo : VnxBlockUtils.separateLuns(output)) {
                if (spLunInfo.isEmpty()) {
                    continue;
                }
                final Map<String, String> fields = VnxBlockUtils.separateFields(spLunInfo);
                final String lunId = fields.get("lun_id");
                if (lunId == null || lunId.isEmpty()) {
                    continue;
                }
                if(lunFields.containsKey(lunId)){
                    lunFields.get(lunId).putAll(fields);
                } else {
                    lunFields.put(lunId, fields);
                }
            }
        }
    }

    @Override
    public HashMap<String, CounterCollection> collectCounters(ConnectionInfo connectionInfo, String timeLabel, HashMap<String, String> commandOutputs) {
        String baseTimeScope = VnxBlockUtils.timeScope("LUN Counters", timeLabel);
        final String output = commandOutputs.get(lunCommand.getCommandName());
        // This local definition hides the field of the same name for the rest of the method.
        final ResourceDefinition lunDefinition = new LunDefinition().getResourceDefinition();
        ExUnoTimer.captureTime(VnxBlockUtils.timeScope(baseTimeScope, "Parsing Response"));
        HashMap<String, CounterCollection> collection = new HashMap<>();

        ExUnoLogger.debug("Getting LUN Counters...");
        // Each non-empty block gets a fresh CounterCollection holding its raw request, block and
        // tick counts.
        for(final String lunInfo : VnxBlockUtils.separateLuns(output)) {
            if (!lunInfo.isEmpty()) {
                CounterCollection counters = new CounterCollection();
                String lunName = "";

                final Map<String, String> fields = VnxBlockUtils.separateFields(lunInfo);
                // A block without a lun_id keeps the empty name and is skipped below.
                if (fields.get("lun_id") != null) {
                    lunName = "Logical Unit Number " + fields.get("lun_id");
                }
                // Request counts are stored under the read_iops and write_iops definitions as
                // running totals; calculateDeltas turns their differences into rates under the
                // same names.
                addMetricToCounterCollection(
                    counters,
                    lunDefinition.getMetricDefinition("read_iops"),
                    fields.get("Read_Requests"));
                addMetricToCounterCollection(
                    counters,
                    lunDefinition.getMetricDefinition("write_iops"),
                    fields.get("Write_Requests"));
                addMetricToCounterCollection(
                    counters,
                    lunDefinition.getMetricDefinition("blocks_read"),
                    fields.get("Blocks_Read"));
                addMetricToCounterCollection(
                    counters,
                    lunDefinition.getMetricDefinition("blocks_written"),
                    fields.get("Blocks_Written"));
                addMetricToCounterCollection(
                    counters,
                    lunDefinition.getMetricDefinition("idle_ticks"),
                    fields.get("Idle_Ticks"));
                addMetricToCounterCollection(
                    counters,
                    lunDefinition.getMetricDefinition("busy_ticks"),
                    fields.get("Busy_Ticks"));

                // A later block with the same lun_id replaces the earlier one in the map. A
                // per-LUN time mark is also captured under the LUN name and timeLabel.
                if (!lunName.isEmpty()) {
                    ExUnoLogger.debug("Getting LUN Counters for LUN <" + lunName + ">");
                    collection.put(lunName, counters);
                    ExUnoTimer.captureTime(VnxBlockUtils.timeScope(lunName, timeLabel));
                }
            }
        }
        ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope(baseTimeScope, "Parsing Response"));
        return collection;
    }

    /**
     * Computes one LUN's rates from the counter change between two snapshots: throughput in MB per
     * second, requests per second, the read-plus-write sum of each, and utilization from the busy
     * and idle tick changes. For example, 3000 more reads and 1500 more writes over 60 seconds
     * give read_iops 50, write_iops 25 and iops 75.
     */
    @Override
    public ArrayList<ExUnoMetric> calculateDeltas(CounterCollection previousCounters, CounterCollection currentCounters, BigDecimal timeSinceLastCollectionInSeconds) {
        ArrayList<ExUnoMetric> lunDeltas = new ArrayList<>();

        // Turns the change in blocks into megabytes through the block-size and unit constants. For
        // example, with 512-byte blocks and factors of 1024, 2048 blocks come to 1 MB. The product
        // is a double, so fractions of a megabyte are kept.
        double mbReadDelta = VnxBlockUtils.getDelta(previousCounters, currentCounters, "blocks_read")
            * CollectorConstants.BLOCK_SIZE.doubleValue()
            / CollectorConstants.BYTES_TO_KB.intValue()
            / CollectorConstants.KB_TO_MB.intValue();
        double mbWrittenDelta = VnxBlockUtils.getDelta(previousCounters, currentCounters, "blocks_written")
            * CollectorConstants.BLOCK_SIZE.doubleValue()
            / CollectorConstants.BYTES_TO_KB.intValue()
            / CollectorConstants.KB_TO_MB.intValue();
        // These deltas stay whole numbers until the divisions below.
        long readReqsDelta = VnxBlockUtils.getDelta(previousCounters, currentCounters, "read_iops");
        long writeReqsDelta = VnxBlockUtils.getDelta(previousCounters, currentCounters, "write_iops");
        long busyTicksDelta = VnxBlockUtils.getDelta(previousCounters, currentCounters, "busy_ticks");
        long idleTicksDelta = VnxBlockUtils.getDelta(previousCounters, currentCounters, "idle_ticks");

        // A zero interval is treated as one second, so the BigDecimal divisions cannot throw
        // ArithmeticException, and the rates then equal the raw deltas. Because compareTo is used,
        // a zero of any scale, such as 0.00, is caught.
        if(timeSinceLastCollectionInSeconds.compareTo(BigDecimal.ZERO) == 0){
            timeSinceLastCollectionInSeconds = BigDecimal.ONE;
        }
        ExUnoLogger.debug("Calculated lun counter deltas -- "
            + "Time Period (sec): " + timeSinceLastCollectionInSeconds + "; "
            + "MB Read: " + mbReadDelta + "; "
            + "MB Written: " + mbWrittenDelta + "; "
            + "Read Requests: " + readReqsDelta + "; "
            + "Write Requests: " + writeReqsDelta + "; "
            + "Busy Ticks: " + busyTicksDelta + "; "
            + "Idle Ticks: " + idleTicksDelta
            );

        // Each division rounds to CollectorConstants.MC; for example, 120 MB read over 60 seconds
        // gives 2 MB/s.
        BigDecimal readThroughput = new BigDecimal(mbReadDelta, CollectorConstants.MC)
            .divide(timeSinceLastCollectionInSeconds, CollectorConstants.MC);
        BigDecimal writeThroughput = new BigDecimal(mbWrittenDelta, CollectorConstants.MC)
            .divide(timeSinceLastCollectionInSeconds, CollectorConstants.MC);
        BigDecimal readIops = new BigDecimal(readReqsDelta, CollectorConstants.MC)
            .divide(timeSinceLastCollectionInSeconds, CollectorConstants.MC);
        BigDecimal writeIops = new BigDecimal(writeReqsDelta, CollectorConstants.MC)
            .divide(timeSinceLastCollectionInSeconds, CollectorConstants.MC);

        lunDeltas.add(lunDefinition.getExUnoMetric("read_throughput", readThroughput.doubleValue()));
        lunDeltas.add(lunDefinition.getExUnoMetric("write_throughput", writeThroughput.doubleValue()));
        // The combined value is summed from the already rounded read and write rates, not from the
        // block deltas.
        lunDeltas.add(lunDefinition.getExUnoMetric("throughput", readThroughput.add(writeThroughput, CollectorConstants.MC).doubleValue()));

        lunDeltas.add(lunDefinition.getExUnoMetric("read_iops", readIops.doubleValue()));
        lunDeltas.add(lunDefinition.getExUnoMetric("write_iops", writeIops.doubleValue()));
        lunDeltas.add(lunDefinition.getExUnoMetric("iops", readIops.add(writeIops, CollectorConstants.MC).doubleValue()));

        lunDeltas.add(lunDefinition.getExUnoMetric("utilization", VnxBlockUtils.calculateUtilization(busyTicksDelta, idleTicksDelta, CollectorConstants.MC)));

        return lunDeltas;
    }

    /**
     * Builds array-level metrics from all resources of type "logical_unit" in the finished
     * collection, reading the throughput, iops and utilization values found on each resource.
     */
    @Override
    public ArrayList<ExUnoMetric> calculateRollups(ExUnoCollectionResult collectionResult) {
        ExUnoLogger.debug("Calculating LUN rollup metrics");

        ArrayList<IResource> luns = collectionResult.getResourcesOfType("logical_unit");
        ResourceDefinition arrayDefinition = new ArrayDefinition().getResourceDefinition();
        // With no LUNs the result is an empty list, so none of the three metrics is produced,
        // rather than zeros.
        if(luns.size() == 0){
            ExUnoLogger.debug("No LUNs to rollup");
            return new ArrayList<>();
        }

        BigDecimal totalThroughput = BigDecimal.ZERO;
        BigDecimal totalIOPS = BigDecimal.ZERO;
        BigDecimal avgUtilization = BigDecimal.ZERO;
        int utilizationCount = 0;

        // A LUN missing a metric adds nothing to that total, and the utilization average is taken
        // over the LUNs that have one. For example, two LUNs with utilization 80 and none give 80.
        for(IResource lun : luns){
            ExUnoLogger.debug("Rolling up metrics from LUN: " + lun.getUniqueId());
            Number throughput = lun.getMetricNumberValue("throughput");
            if(throughput != null){
                ExUnoLogger.debug("Adding to total LUN throughput: " + throughput);
                totalThroughput = totalThroughput.add(new BigDecimal(throughput.doubleValue(), CollectorConstants.MC), CollectorConstants.MC);
            }

            Number iops = lun.getMetricNumberValue("iops");
            if(iops != null){
                ExUnoLogger.debug("Adding to total LUN IOPS: " + iops);
                totalIOPS = totalIOPS.add(new BigDecimal(iops.doubleValue(), CollectorConstants.MC), CollectorConstants.MC);
            }

            Number util = lun.getMetricNumberValue("utilization");
            if(util != null){
                ExUnoLogger.debug("Adding to total LUN utilization: " + util);
                avgUtilization = avgUtilization.add(new BigDecimal(util.doubleValue(), CollectorConstants.MC), CollectorConstants.MC);
                utilizationCount++;
            }
        }

        // When no LUN has a utilization value, the average stays zero instead of dividing by zero.
        if(utilizationCount > 0){
            ExUnoLogger.debug("Averaging to LUN utilization");
            avgUtilization = avgUtilization.divide(new BigDecimal(utilizationCount, CollectorConstants.MC), CollectorConstants.MC);
        }

        ExUnoLogger.debug("Creating LUN rollup metrics");
        ArrayList<ExUnoMetric> rollups = new ArrayList<>();
        // The totals and the average are named by the array definition rather than the LUN one.
        rollups.add(arrayDefinition.getExUnoMetric("total_lun_throughput", totalThroughput));
        rollups.add(arrayDefinition.getExUnoMetric("total_lun_iops", totalIOPS));
        rollups.add(arrayDefinition.getExUnoMetric("average_lun_utilization", avgUtilization));

        return rollups;
    }
}
