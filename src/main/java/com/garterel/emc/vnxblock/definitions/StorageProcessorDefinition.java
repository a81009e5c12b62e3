/*
 * Declares the schema for the storage processor resource type: a type name and label, two string
 * key metrics, and metric definitions pairing a name, label, description, unit and data type. Some
 * metrics carry a COLLECT_EXPRESSION metadata entry naming the field they read, including six
 * INTEGER metrics tagged Counter. Thirteen metrics, from luns_list through cpu_utilization, have
 * no such entry. The definition is built once into a static final field at class initialization,
 * and the provider method returns that single instance.
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 * Provides the storage processor type through IResourceDefinitionProvider and holds no instance
 * state, so all instances return the same object. Changes to the schema belong only in
 * STORAGE_PROCESSOR_RESOURCE below; the provider method needs no change, because it returns
 * whatever that field was built with.
 */
public class StorageProcessorDefinition implements IResourceDefinitionProvider
{
    /**
     * Returns the prebuilt STORAGE_PROCESSOR_RESOURCE rather than constructing a definition, so
     * repeated calls from any instance give the identical object. The static field is declared
     * after this method, but it is assigned during class initialization, before any instance can
     * call this method.
     */
    @Override
    public ResourceDefinition getResourceDefinition()
    {
        // Because every caller receives this one shared object, a change made to it through one
        // caller would be seen by all the others.
        return STORAGE_PROCESSOR_RESOURCE;
    }

    /**
     * Built with the same builder chain as the storage pool definition, but with no withEvents
     * call and no unit conversion in any expression. The keys are storage_processor and
     * array_serial_number, the latter matching the key of the same name on the storage pool type.
     * Several metric names differ from their expressions: sp_ip reads
     * storage_processor_ip_address, and busy_ticks reads controller_busy_ticks. The expression,
     * not the metric name, therefore decides which field is read. The six Counter metrics are
     * INTEGER with unit BLOCKS or OPS, while the ratio, throughput, IOPS and CPU metrics are
     * FLOAT.
     */
    public static final ResourceDefinition STORAGE_PROCESSOR_RESOURCE = new ResourceDefinition.Builder()
            .withType("storage_processor")
            .withTypeLabel("Storage Processor")
            .withKeys(
                    new MetricDefinition.Builder()
                            .withName("storage_processor")
                            .withLabel("Storage Processor")
                            .withDescription("Storage Processor Name")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .asResourceKey()
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("array_serial_number")
                            .withLabel("VNX Block Serial Number")
                            .withDescription("VNX Block Serial Number")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .asResourceKey()
                            .build()

            )
            .withMetrics(
                    new MetricDefinition.Builder()
                            .withName("sp_ip")
                            .withLabel("IP Address")
                            .withDescription("Storage Processor IP Address")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "storage_processor_ip_address")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("sp_name")
                            .withLabel("Network Name")
                            .withDescription("Storage Processor Network Name")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "storage_processor_network_name")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("current_speed")
                            .withLabel("Current Speed")
                            .withDescription("Current storage processor speed")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .withTags("Configuration")
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Current_Speed")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("luns_list")
                            .withLabel("List of LUNs Owned")
                            .withDescription("List of Luns On Storage Processor")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("read_hit_ratio")
                            .withLabel("Cache Read Hit Ratio")
                            .withDescription("Read Hit Ratio")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("write_hit_ratio")
                            .withLabel("Cache Write Hit Ratio")
                            .withDescription("Write Hit Ratio")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("physical_mem_size")
                            .withLabel("Physical Memory Size")
                            .withDescription("Total Physical Memory")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("array_uid")
                            .withLabel("Array UID")
                            .withDescription("Array UID")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("iqn")
                            .withLabel("iSCSI Qualified Name")
                            .withDescription("iSCSI Qualified Name")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("read_throughput")
                            .withLabel("Read Throughput")
                            .withDescription("Read Throughput")
                            .withUnits(ExUnoUnit.MBS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("write_throughput")
                            .withLabel("Write Throughput")
                            .withDescription("Write Throughput")
                            .withUnits(ExUnoUnit.MBS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("throughput")
                            .withLabel("Throughput")
                            .withDescription("Total Throughput")
                            .withUnits(ExUnoUnit.MBS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("iops")
                            .withLabel("IOPS")
                            .withDescription("IOPS")
                            .withUnits(ExUnoUnit.OPS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("read_iops")
                            .withLabel("Read IOPS")
                            .withDescription("Read Requests")
                            .withUnits(ExUnoUnit.OPS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("write_iops")
                            .withLabel("Write IOPS")
                            .withDescription("Write Requests")
                            .withUnits(ExUnoUnit.OPS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("cpu_utilization")
                            .withLabel("CPU Utilization")
                            .withDescription("CPU Utilization")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("blocks_read")
                            .withLabel("Blocks Read")
                            .withDescription("Blocks Read Counter")
                            .withUnits(ExUnoUnit.BLOCKS)
                            .asType(ExUnoDataType.INTEGER)
                            .withTags("Counter")
                            .withMetadata("COLLECT_EXPRESSION", "blocks_read")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("blocks_written")
                            .withLabel("Blocks Written")
                            .withDescription("Blocks Written Counter")
                            .withUnits(ExUnoUnit.BLOCKS)
                            .asType(ExUnoDataType.INTEGER)
                            .withTags("Counter")
                            .withMetadata("COLLECT_EXPRESSION", "blocks_written")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("read_requests_counter")
                            .withLabel("Read Requests Counter")
                            .withDescription("Read Requests Counter")
                            .withUnits(ExUnoUnit.OPS)
                            .asType(ExUnoDataType.INTEGER)
                            .withTags("Counter")
                            .withMetadata("COLLECT_EXPRESSION", "read_requests")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("write_requests_counter")
                            .withLabel("Write Requests Counter")
                            .withDescription("Write Requests Counter")
                            .withUnits(ExUnoUnit.OPS)
                            .asType(ExUnoDataType.INTEGER)
                            .withTags("Counter")
                            .withMetadata("COLLECT_EXPRESSION", "write_requests")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("busy_ticks")
                            .withLabel("Busy Ticks")
                            .withDescription("Busy Ticks Counter")
                            .withUnits(ExUnoUnit.OPS)
                            .asType(ExUnoDataType.INTEGER)
                            .withTags("Counter")
                            .withMetadata("COLLECT_EXPRESSION", "controller_busy_ticks")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("idle_ticks")
                            .withLabel("Idle Ticks")
                            .withDescription("Idle Ticks Counter")
                            .withUnits(ExUnoUnit.OPS)
                            .asType(ExUnoDataType.INTEGER)
                            .withTags("Counter")
                            .withMetadata("COLLECT_EXPRESSION", "controller_idle_ticks")
                            .build()

            )
            .build();
}
