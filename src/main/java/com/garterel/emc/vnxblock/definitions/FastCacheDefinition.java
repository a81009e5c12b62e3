/*
 * Describes the FAST Cache resource type for the collection framework. A single builder chain runs
 * once, when the class is initialized, and assembles one ResourceDefinition with one resource key,
 * nineteen metrics and no events. getResourceDefinition returns that same instance to every
 * caller. Ten metrics carry a COLLECT_EXPRESSION metadata entry. The other nine take their names
 * from the public string constants and have no such entry, so code outside this class can refer to
 * those exact names through the constants.
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 * Holds no instance state, so every instance of this provider returns the one shared static
 * definition.
 */
public class FastCacheDefinition implements IResourceDefinitionProvider
{
    /**
     * Name of the INTEGER disk-count metric; changing this string renames the metric for the
     * definition and for any code that uses the constant, so the two always stay in step.
     */
    public static final String DISK_COUNT_KEY = "disk_count";
    /**
     * The disk list is declared as a STRING metric, so a whole list of disks is held as one text
     * value, not as a collection.
     */
    public static final String DISK_LIST_KEY = "disk_list";
    /**
     * Read-hit counter, declared INTEGER and UNITLESS, with no COLLECT_EXPRESSION metadata, the
     * same as the other hit and miss counters below.
     */
    public static final String READ_HITS_KEY = "read_hits";
    /**
     * Write-hit counter; INTEGER and UNITLESS, like the read counterpart.
     */
    public static final String WRITE_HITS_KEY = "write_hits";
    /**
     * Read-miss counter; INTEGER and UNITLESS.
     */
    public static final String READ_MISSES_KEY = "read_misses";
    /**
     * Write-miss counter; INTEGER and UNITLESS.
     */
    public static final String WRITE_MISSES_KEY = "write_misses";
    /**
     * Overall hit ratio, declared as a FLOAT in PERCENT units, so its value is expected on a
     * percent scale rather than as a fraction of one.
     */
    public static final String HIT_RATIO_KEY = "hit_ratio";
    /**
     * Read-only hit ratio; FLOAT in PERCENT units, like the overall ratio.
     */
    public static final String READ_HIT_RATIO_KEY = "read_hit_ratio";
    /**
     * Write-only hit ratio; FLOAT in PERCENT units, like the overall ratio.
     */
    public static final String WRITE_HIT_RATIO_KEY = "write_hit_ratio";

    /**
     * Satisfies IResourceDefinitionProvider by returning the prebuilt definition, so a call does
     * no building work and repeated calls give the identical object.
     */
    @Override
    public ResourceDefinition getResourceDefinition()
    {
        // The field is declared below this method, but static initialization completes before any
        // instance can exist to call it, so the reference is already set here.
        return FAST_CACHE_DEFINITION;
    }

    /**
     * The key constants used inside the chain are compile-time constant strings that the compiler
     * inlines, so their declaration order relative to this field has no effect. Only
     * array_serial_number is marked asResourceKey, so the definition identifies a FAST cache by
     * the array serial number alone. COLLECT_EXPRESSION values are passed verbatim as metadata, so
     * their exact spelling is kept as written, including the double and trailing underscores in
     * Size__GB_. withEvents() with no arguments declares no events.
     */
    private static final ResourceDefinition FAST_CACHE_DEFINITION = new ResourceDefinition.Builder()
            .withType("fast_cache")
            .withTypeLabel("FAST Cache")
            .withKeys(
                    new MetricDefinition.Builder()
                            .withName("array_serial_number")
                            .withLabel("VNX Block Serial Number")
                            .withDescription("VNX Block Serial Number")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .asResourceKey()
                            .build())
            .withMetrics(
                    new MetricDefinition.Builder()
                            .withName("current_operation")
                            .withLabel("Current Operation")
                            .withDescription("The operation currently running on this FAST cache")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .withTags("Configuration")
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION","Current_Operation")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("current_operation_complete")
                            .withLabel("Current Operation Complete")
                            .withDescription("Percent of current operation completed")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION","Current_Operation_Percent_Completed")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("current_operation_status")
                            .withLabel("Current Operation Status")
                            .withDescription("Status of the current operation")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION","Current_Operation_Status")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("mode")
                            .withLabel("Mode")
                            .withDescription("Access Mode")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION","Mode")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("raid_type")
                            .withLabel("RAID Type")
                            .withDescription("Raid Type")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION","Raid_Type")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("spa_dirty")
                            .withLabel("SPA Dirty")
                            .withDescription("Percent SPA Dirty")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION","Percentage_Dirty_SPA")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("spa_flushed")
                            .withLabel("SPA Flushed")
                            .withDescription("Amount of data flushed by SPA")
                            .withUnits(ExUnoUnit.MBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION","MBs_Flushed_SPA")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("spb_dirty")
                            .withLabel("SPB Dirty")
                            .withDescription("Percent SPB Dirty")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION","Percentage_Dirty_SPB")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("spb_flushed")
                            .withLabel("SPB Flushed")
                            .withDescription("Amount of data flushed by SPB")
                            .withUnits(ExUnoUnit.MBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION","MBs_Flushed_SPB")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("size")
                            .withLabel("Size")
                            .withDescription("Size of the cache")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION","Size__GB_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(DISK_COUNT_KEY)
                            .withLabel("Disk Count")
                            .withDescription("The number of disks that are part of this tier")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.INTEGER)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(DISK_LIST_KEY)
                            .withLabel("Disk List")
                            .withDescription("List of disks that are part of this tier")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(READ_HITS_KEY)
                            .withLabel("Read Hits")
                            .withDescription("The number of read hits for FAST cache")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.INTEGER)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(WRITE_HITS_KEY)
                            .withLabel("Write Hits")
                            .withDescription("The number of write hits for FAST cache")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.INTEGER)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(READ_MISSES_KEY)
                            .withLabel("Read Misses")
                            .withDescription("The number of read misses for FAST cache")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.INTEGER)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(WRITE_MISSES_KEY)
                            .withLabel("Write Misses")
                            .withDescription("The number of write misses for FAST cache")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.INTEGER)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(HIT_RATIO_KEY)
                            .withLabel("Hit Ratio")
                            .withDescription("The percentage of IOPS that hit the FAST cache")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(READ_HIT_RATIO_KEY)
                            .withLabel("Read Hit Ratio")
                            .withDescription("The percentage of read IOPS that hit the FAST cache")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(WRITE_HIT_RATIO_KEY)
                            .withLabel("Write Hit Ratio")
                            .withDescription("The percentage of write IOPS that hit the FAST cache")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .build()
            )
            .withEvents()
            .build();
}
