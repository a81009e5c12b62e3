/*
 * Declares the disk resource, keyed by disk_id together with the array serial number from
 * ArrayDefinition. Descriptive fields and six raw counters carry COLLECT_EXPRESSION metadata
 * naming source fields, and the counters are also tagged Counter. Seven rate metrics (read, write
 * and total throughput and IOPS, plus utilization) are declared with units but with no collect
 * expression. The capacity expressions splice CollectorConstants.MB_TO_GB into their text, and the
 * LUN list carries a TO_LIST whitespace pattern. One instance is built at class initialization and
 * is returned on every call.
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 *     Disk
 */
public class DiskDefinition implements IResourceDefinitionProvider
{
    /**
     * DISK_KEY is the resource type string passed to withType, and DISK_LABEL is the type label
     * shown alongside it.
     */
    public static final String DISK_LABEL = "Disk";
    public static final String DISK_KEY = "disk";

    /**
     * Name and label of the first of the two resource keys. A disk's key set pairs this id with
     * ArrayDefinition.SERIAL_NUMBER_KEY.
     */
    public static final String DISK_ID_LABEL = "Disk ID";
    public static final String DISK_ID_KEY = "disk_id";

    /**
     * Counter constants come in threes. The bare name (here Kbytes_Read) is the source field
     * written verbatim into COLLECT_EXPRESSION, the _LABEL is the display label, and the _KEY is
     * the lower-case metric name given to withName. The source name keeps its own capitalization,
     * which differs from the key's.
     */
    public static final String KBYTES_READ = "Kbytes_Read";
    public static final String KBYTES_READ_LABEL = "Read Total";
    public static final String KBYTES_READ_KEY = "kbytes_read";

    /**
     * This source name is spelled KBytes_Written with a capital B, unlike Kbytes_Read above. Each
     * string is copied unchanged into its metric's collect expression, so normalizing either one's
     * spelling changes that expression text.
     */
    public static final String KBYTES_WRITTEN = "KBytes_Written";
    public static final String KBYTES_WRITTEN_LABEL = "Write Total";
    public static final String KBYTES_WRITTEN_KEY = "kbytes_written";

    /**
     * The idle and busy tick metrics are both INTEGER with OPS units and the Counter tag. Each
     * reuses its label as its description.
     */
    public static final String IDLE_TICKS = "Idle_Ticks";
    public static final String IDLE_TICKS_LABEL = "Idle Ticks";
    public static final String IDLE_TICKS_KEY = "idle_ticks";

    /**
     * Same pattern as the idle ticks: BUSY_TICKS is the collect expression of the busy_ticks
     * metric.
     */
    public static final String BUSY_TICKS = "Busy_Ticks";
    public static final String BUSY_TICKS_LABEL = "Busy Ticks";
    public static final String BUSY_TICKS_KEY = "busy_ticks";

    /**
     * Utilization has only a label and a key, with no source-field constant. Its metric is a
     * PERCENT float with no collect expression in DISK_DEFINITION.
     */
    public static final String UTILIZATION_LABEL = "Utilization";
    public static final String UTILIZATION_KEY = "utilization";

    /**
     * WRITE_REQUESTS supplies the collect expression of the write_requests_counter metric, while
     * WRITE_REQUESTS_KEY (write_iops) names the OPS_PER_SECOND float metric, which has no collect
     * expression. The one source name therefore relates to two metrics: the raw INTEGER counter
     * and the float rate.
     */
    public static final String WRITE_REQUESTS =  "Write_Requests";
    public static final String WRITE_REQUESTS_LABEL = "Write IOPS";
    public static final String WRITE_REQUESTS_KEY = "write_iops";

    /**
     * Read side of the same split: READ_REQUESTS is the collect expression of
     * read_requests_counter, and READ_REQUESTS_KEY is read_iops, the float rate.
     */
    public static final String READ_REQUESTS =  "Read_Requests";
    public static final String READ_REQUESTS_LABEL = "Read IOPS";
    public static final String READ_REQUESTS_KEY = "read_iops";

    /**
     * WRITE_REQUESTS_COUNTER holds the same text as WRITE_REQUESTS. The counter metric below takes
     * its collect expression from WRITE_REQUESTS, and its name and label from the _COUNTER_KEY and
     * _COUNTER_LABEL constants here.
     */
    public static final String WRITE_REQUESTS_COUNTER =  "Write_Requests";
    public static final String WRITE_REQUESTS_COUNTER_LABEL = "Write Requests";
    public static final String WRITE_REQUESTS_COUNTER_KEY = "write_requests_counter";

    /**
     * Mirrors the write counter: the text equals READ_REQUESTS, and the read_requests_counter
     * metric draws its collect expression from READ_REQUESTS and its name and label from these
     * constants.
     */
    public static final String READ_REQUESTS_COUNTER =  "Read_Requests";
    public static final String READ_REQUESTS_COUNTER_LABEL = "Read Requests";
    public static final String READ_REQUESTS_COUNTER_KEY = "read_requests_counter";

    /**
     * Total IOPS has only a key and a label. Its metric is an OPS_PER_SECOND float with no collect
     * expression, declared next to the separate read and write IOPS metrics.
     */
    public static final String IOPS_LABEL = "IOPS";
    public static final String IOPS_KEY = "iops";

    /**
     * Total, read and write throughput are all MBS_PER_SECOND floats with no collect expression,
     * whereas the byte counters they sit beside are KBS integers tagged Counter.
     */
    public static final String THROUGHPUT_LABEL = "Throughput";
    public static final String THROUGHPUT_KEY = "throughput";

    /**
     * Only a key and label exist for write throughput, with no source-field constant.
     */
    public static final String WRITE_THROUGHPUT_LABEL = "Write Throughput";
    public static final String WRITE_THROUGHPUT_KEY = "write_throughput";

    /**
     * Read throughput has the same form as write throughput: a key and a label, with no
     * source-field constant.
     */
    public static final String READ_THROUGHPUT_LABEL = "Read Throughput";
    public static final String READ_THROUGHPUT_KEY = "read_throughput";

    /**
     * Name of the metric built from the Lun field. It is typed STRING and also carries TO_LIST
     * metadata with the whitespace pattern \s+.
     */
    public static final String LUN_LIST_KEY = "lun_list";

    /**
     * Returns the single DISK_DEFINITION created at class initialization, so every call and every
     * instance receive the same object.
     */
    @Override
    public ResourceDefinition getResourceDefinition() {
        return DISK_DEFINITION;
    }

    /**
     * Both key definitions are marked asResourceKey, so the key set is disk id plus array serial
     * number. The capacity expressions are string concatenations, fixed once when this class
     * initializes; for capacity the text is "Capacity / " followed by the string form of
     * CollectorConstants.MB_TO_GB. The Lun metric's TO_LIST value is the Java literal for the
     * regex \s+, so splitting a value such as "0 1  5" on it gives three entries. withEvents
     * receives no event definitions.
     */
    private static final ResourceDefinition DISK_DEFINITION = new ResourceDefinition.Builder()
            .withType(DISK_KEY)
            .withTypeLabel(DISK_LABEL)
            .withKeys(
                    new MetricDefinition.Builder()
                            .withName(DISK_ID_KEY)
                            .withLabel(DISK_ID_LABEL)
                            .withDescription("Identifier for the disk")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .asResourceKey()
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(ArrayDefinition.SERIAL_NUMBER_KEY)
                            .withLabel(ArrayDefinition.SERIAL_NUMBER_LABEL)
                            .withDescription(ArrayDefinition.SERIAL_NUMBER_DESCRIPTION)
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .asResourceKey()
                            .build()
            )
            .withMetrics(
                    new MetricDefinition.Builder()
                            .withName("state")
                            .withLabel("State")
                            .withDescription("Disk State")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "State")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("serial_number")
                            .withLabel("Serial Number")
                            .withDescription("Disk Serial Number")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Serial_Number")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("capacity")
                            .withLabel("Capacity")
                            .withDescription("Disk Capacity")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Capacity / " + CollectorConstants.MB_TO_GB)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("user_capacity")
                            .withLabel("User Capacity")
                            .withDescription("Capacity for Users")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "User_Capacity / " + CollectorConstants.MB_TO_GB)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(LUN_LIST_KEY)
                            .withLabel("List of LUNs")
                            .withDescription("List of LUNs")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Lun")
                            .withMetadata("TO_LIST", "\\s+")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("drive_type")
                            .withLabel("Drive Type")
                            .withDescription("The drive type")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Drive_Type")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("hard_read_errors")
                            .withLabel("Hard Read Errors")
                            .withDescription("The number of hard read errors")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.INTEGER)
                            .withMetadata("COLLECT_EXPRESSION", "Hard_Read_Errors")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("hard_write_errors")
                            .withLabel("Hard Write Errors")
                            .withDescription("The number of hard write errors")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.INTEGER)
                            .withMetadata("COLLECT_EXPRESSION", "Hard_Write_Errors")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("lun_count")
                            .withLabel("LUN Count")
                            .withDescription("The number of LUNs this disk is part of")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.INTEGER)
                            .withMetadata("COLLECT_EXPRESSION", "Number_of_Luns")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("revision")
                            .withLabel("Product Revision")
                            .withDescription("")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Product_Revision")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("queue_length")
                            .withLabel("Queue Length")
                            .withDescription("Queue Length")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.INTEGER)
                            .withMetadata("COLLECT_EXPRESSION", "Queue_Length")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("vendor")
                            .withLabel("Vendor ID")
                            .withDescription("Vendor ID")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Vendor_Id")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(READ_THROUGHPUT_KEY)
                            .withLabel(READ_THROUGHPUT_LABEL)
                            .withDescription("Disk Read Throughput")
                            .withUnits(ExUnoUnit.MBS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(WRITE_THROUGHPUT_KEY)
                            .withLabel(WRITE_THROUGHPUT_LABEL)
                            .withDescription("Disk Write Throughput")
                            .withUnits(ExUnoUnit.MBS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(THROUGHPUT_KEY)
                            .withLabel(THROUGHPUT_LABEL)
                            .withDescription("Disk Throughput")
                            .withUnits(ExUnoUnit.MBS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(READ_REQUESTS_KEY)
                            .withLabel(READ_REQUESTS_LABEL)
                            .withDescription("Disk Read Requests")
                            .withUnits(ExUnoUnit.OPS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(WRITE_REQUESTS_KEY)
                            .withLabel(WRITE_REQUESTS_LABEL)
                            .withDescription("Disk Write Requests")
                            .withUnits(ExUnoUnit.OPS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(IOPS_KEY)
                            .withLabel(IOPS_LABEL)
                            .withDescription("Disk IOPS")
                            .withUnits(ExUnoUnit.OPS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(UTILIZATION_KEY)
                            .withLabel(UTILIZATION_LABEL)
                            .withDescription("Disk Utilization")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(READ_REQUESTS_COUNTER_KEY)
                            .withLabel(READ_REQUESTS_COUNTER_LABEL)
                            .withDescription("Disk Read Requests Counter")
                            .withUnits(ExUnoUnit.OPS)
                            .asType(ExUnoDataType.INTEGER)
                            .withMetadata("COLLECT_EXPRESSION", READ_REQUESTS)
                            .withTags("Counter")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(WRITE_REQUESTS_COUNTER_KEY)
                            .withLabel(WRITE_REQUESTS_COUNTER_LABEL)
                            .withDescription("Disk Write Requests Counter")
                            .withUnits(ExUnoUnit.OPS)
                            .asType(ExUnoDataType.INTEGER)
                            .withMetadata("COLLECT_EXPRESSION", WRITE_REQUESTS)
                            .withTags("Counter")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(IDLE_TICKS_KEY)
                            .withLabel(IDLE_TICKS_LABEL)
                            .withDescription(IDLE_TICKS_LABEL)
                            .withUnits(ExUnoUnit.OPS)
                            .asType(ExUnoDataType.INTEGER)
                            .withMetadata("COLLECT_EXPRESSION", IDLE_TICKS)
                            .withTags("Counter")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(BUSY_TICKS_KEY)
                            .withLabel(BUSY_TICKS_LABEL)
                            .withDescription(BUSY_TICKS_LABEL)
                            .withUnits(ExUnoUnit.OPS)
                            .asType(ExUnoDataType.INTEGER)
                            .withMetadata("COLLECT_EXPRESSION", BUSY_TICKS)
                            .withTags("Counter")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(KBYTES_READ_KEY)
                            .withLabel(KBYTES_READ_LABEL)
                            .withDescription("Counter for Kilobytes Read")
                            .withUnits(ExUnoUnit.KBS)
                            .asType(ExUnoDataType.INTEGER)
                            .withMetadata("COLLECT_EXPRESSION", KBYTES_READ)
                            .withTags("Counter")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(KBYTES_WRITTEN_KEY)
                            .withLabel(KBYTES_WRITTEN_LABEL)
                            .withDescription("Counter for Kilobytes Written")
                            .withUnits(ExUnoUnit.KBS)
                            .asType(ExUnoDataType.INTEGER)
                            .withMetadata("COLLECT_EXPRESSION", KBYTES_WRITTEN)
                            .withTags("Counter")
                            .build()
                    )
            .withEvents()
            .build();
}
