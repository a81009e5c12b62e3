/*
 * Builds a single FAST Cache resource from the FAST Cache command output, and later adds hit and
 * miss totals summed from logical units. collect parses fields for the resource, keys it only by
 * array serial number, and adds a disk list and disk count scanned from the same output.
 * rollupLunMetricsToFastCaches is a separate static pass over a finished collection result. It
 * reads the LUN resources and writes totals and percentage ratios onto the first FAST Cache
 * resource, so it must run after both kinds of resources are in that result.
 */
package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.FastCacheDefinition;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collector to retrieve information about FAST Cache.
 */
public class FastCacheCollector extends CollectorBase {
    private final Command arrayCommand = new Command("Array", NaviCLICommands.COLLECT_ARRAY_DETAIL);
    private final Command fastCacheCommand = new Command("FASTCache", NaviCLICommands.COLLECT_FAST_CACHE_METRICS);

    @Override
    public String getResourceTypeKey() {
        return new FastCacheDefinition().getResourceDefinition().getType();
    }

    @Override
    public Set<ICommand> getRequiredCommands() {
        HashSet<ICommand> requiredCommands = new HashSet<>();

        requiredCommands.add(arrayCommand);
        requiredCommands.add(fastCacheCommand);

        return requiredCommands;
    }

    @Override
    public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs) {
        ExUnoTimer.captureTime(VnxBlockUtils.timeScope("FASTCache", "Parsing Response"));
        String output = commandOutputs.get(fastCacheCommand.getCommandName());

        Map<String, String> fields = VnxBlockUtils.separateFields(output);

        ResourceDefinition fastCacheDefinition = new FastCacheDefinition().getResourceDefinition();

        ExUnoMetric keySerialNumber = fastCacheDefinition.getExUnoMetric("array_serial_number", VnxBlockUtils.getSerialNumber(commandOutputs, arrayCommand));
        // The resource always gets the fixed name FAST Cache, and exactly one resource is returned
        // per call, even if the output holds no fields.
        ExUnoResource fastCache = fastCacheDefinition.getExUnoResource("FAST Cache", keySerialNumber);

        populateResourceMetrics(fastCache, "COLLECT_EXPRESSION", fields, fastCacheDefinition);
        // The disk scan runs over the whole raw output, not just the parsed fields.
        addDisksMetric(fastCache, fastCacheDefinition, output);

        ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope("FASTCache", "Parsing Response"));

        ArrayList<IResource> fastCaches = new ArrayList<>();
        fastCaches.add(fastCache);

        return fastCaches;


    }

    /**
     * Helper method to add the disk_list metric and parse out the count of disks
     */
    private void addDisksMetric(ExUnoResource fastCache, ResourceDefinition fastCacheDefinition, String fastCacheBlock) {
        StringBuilder disks = new StringBuilder();

        // Whitespace between the words is optional, so both "Bus 0 Enclosure 1 Disk 4" and
        // "Bus0Enclosure1Disk4" match.
        Matcher diskMatcher = Pattern.compile("Bus\\s*(\\d+)\\s*Enclosure\\s*(\\d+)\\s*Disk\\s*(\\d+)").matcher(fastCacheBlock);

        int disk_count = 0;

        while(diskMatcher.find()) {
            disk_count++;

            // Each match becomes bus:enclosure:disk followed by a comma; for example, two matches
            // give 0:1:4,0:1:5 once the trailing comma is removed below.
            disks.append(diskMatcher.group(1)).append(":").append(diskMatcher.group(2)).append(":")
                    .append(diskMatcher.group(3)).append(",");
        }

        // This guard is needed because deleteCharAt on an empty builder would throw; with no
        // matches, disk_list is an empty string and disk_count is 0.
        if(disks.length() > 0) {
            disks.deleteCharAt(disks.length() - 1);
        }

        addMetric(fastCache, fastCacheDefinition.getExUnoMetric("disk_list", disks.toString()));
        addMetric(fastCache, fastCacheDefinition.getExUnoMetric("disk_count", disk_count));
    }

    /**
     * Roll up metrics from LUNs into FAST cache.  Metrics here can only be added after LUN processing & FAST Cache
     *
     * @param exUnoCollectionResult - The ExUnoCollectionResult to add the FAST Cache metrics to
     */
    public static void rollupLunMetricsToFastCaches (ExUnoCollectionResult exUnoCollectionResult) {
        ArrayList<IResource> fastCaches = exUnoCollectionResult.getResourcesOfType(new FastCacheDefinition().getResourceDefinition().getType());
        ArrayList<IResource> luns = exUnoCollectionResult.getResourcesOfType("logical_unit");

        // If there are no fast caches or no luns there is nothing to do here
        if (fastCaches.isEmpty()) {
            return;
        }
        if (luns.isEmpty()) {
            return;
        }

        ResourceDefinition fastCacheDefinition = new FastCacheDefinition().getResourceDefinition();
        // Only the first FAST Cache resource receives the rollup, and the cast throws if it is not
        // an ExUnoResource.
        ExUnoResource fastCache = (ExUnoResource)fastCaches.get(0);

        int lunCounter = 0;

        Long readMisses = 0L;
        Long readHits = 0L;
        Long writeMisses = 0L;
        Long writeHits = 0L;

        for (IResource lun: luns) {
            // A LUN that lacks the flag, or whose flag holds any value other than the exact string
            // Enabled, is skipped and not counted.
            if (!lun.hasMetric("fast_cache_enabled") || !lun.getMetricStringValue("fast_cache_enabled").equals("Enabled")) {
                continue;
            }
            lunCounter++;

            // Each counter is summed on its own, so a LUN that is missing one metric still
            // contributes its others.
            if (lun.hasMetric("fast_cache_read_hits")) {
                readHits += (lun.getMetricNumberValue("fast_cache_read_hits")).longValue();
            }
            if (lun.hasMetric("fast_cache_write_hits")) {
                writeHits += (lun.getMetricNumberValue("fast_cache_write_hits")).longValue();
            }
            if (lun.hasMetric("fast_cache_read_misses")) {
                readMisses += (lun.getMetricNumberValue("fast_cache_read_misses")).longValue();
            }
            if (lun.hasMetric("fast_cache_write_misses")) {
                writeMisses += (lun.getMetricNumberValue("fast_cache_write_misses")).longValue();
            }
        }

        // When no LUN has FAST Cache enabled, no metrics are added at all, rather than zeros.
        if (lunCounter > 0){
            fastCache.addMetric(fastCacheDefinition.getExUnoMetric("read_hits", readHits));
            fastCache.addMetric(fastCacheDefinition.getExUnoMetric("write_hits", writeHits));
            fastCache.addMetric(fastCacheDefinition.getExUnoMetric("read_misses", readMisses));
            fastCache.addMetric(fastCacheDefinition.getExUnoMetric("write_misses", writeMisses));

            // Ratios are percentages, and each is written only when its denominator is positive,
            // which avoids dividing by zero; for example, 30 read hits, 10 write hits and 60
            // misses in all give a hit_ratio of 40.
            if(readHits + readMisses + writeHits + writeMisses > 0) {
                Double hitRatio = (((double) (readHits + writeHits)) / ((double) (readHits + readMisses + writeHits + writeMisses)));
                fastCache.addMetric(fastCacheDefinition.getExUnoMetric("hit_ratio", hitRatio * 100));
            }

            // For example, 30 read hits and 10 read misses give 30 / 40 * 100 = 75.
            if(readHits + readMisses > 0) {
                Double readHitRatio = ((double) (readHits) / ((double) (readHits + readMisses)));
                fastCache.addMetric(fastCacheDefinition.getExUnoMetric("read_hit_ratio", readHitRatio * 100));
            }

            // The write ratio uses only write hits and misses, independent of the read side.
            if(writeHits + writeMisses > 0) {
                Double writeHitRatio = ((double) (writeHits) / ((double) (writeHits + writeMisses)));
                fastCache.addMetric(fastCacheDefinition.getExUnoMetric("write_hit_ratio", writeHitRatio * 100));
            }
        }
    }
}
