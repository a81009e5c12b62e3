/*
 * Declares the array-level resource of type vnx_block: one string key (the array serial number),
 * six string attributes that name their source fields through COLLECT_EXPRESSION metadata, five
 * float metrics that carry ROLLUP_OUTPUT_KEY metadata naming logical_unit or storage_processor,
 * and a single event. The whole definition is assembled once, during class initialization, and
 * every getResourceDefinition call returns that same object. The serial-number constants declared
 * here are also used as a second resource key by DiskDefinition and EnvironmentDefinition, which
 * ties those resource types to this array.
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.exuno.collection.definition.EventDefinition;
import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 * This class represents the vnx_block Resource
 */
public class ArrayDefinition implements IResourceDefinitionProvider
{
    /** Resource Constant*/
    public static final String ARRAY_KEY = "vnx_block";

    // KEYS
    /** Resource Constant*/
    public static final String ARRAY_NAME = "VNX_Block";
    /**
     * SERIAL_NUMBER_DESCRIPTION, _LABEL and _KEY build the array's resource key below, and the
     * other two definitions reuse them for their own second key, so changing one here renames that
     * key on all three resource types. These are static final String fields initialized with
     * literals, which makes them compile-time constants: Java inlines them into the classes that
     * use them, so those classes must be recompiled after a change, and referencing them does not
     * trigger this class's initialization.
     */
    public static final String SERIAL_NUMBER_DESCRIPTION = "VNX Block Serial Number";
    public static final String SERIAL_NUMBER_LABEL = "VNX Block Serial Number";
    public static final String SERIAL_NUMBER_KEY = "array_serial_number";

    /**
     * Each KEY/LABEL pair that follows names one of the five rolled-up float metrics in
     * ARRAY_DEFINITION. The KEY goes to withName and the LABEL to withLabel, and both are public
     * so that code outside this class can match on the metric names.
     */
    public static final String WRITE_MISS_RATIO_KEY = "write_miss_ratio";
    public static final String WRITE_MISS_RATIO_LABEL= "Write Miss Ratio";

    /**
     * The read and write miss ratios are PERCENT floats whose ROLLUP_OUTPUT_KEY is
     * storage_processor, unlike the three LUN metrics below, which name logical_unit.
     */
    public static final String READ_MISS_RATIO_KEY = "read_miss_ratio";
    public static final String READ_MISS_RATIO_LABEL = "Read Miss Ratio";

    /**
     * The key says average while the IOPS and throughput keys say total. The metric definition
     * itself records only the name, the PERCENT unit and the logical_unit rollup metadata.
     */
    public static final String LUN_UTIL_KEY = "average_lun_utilization";
    public static final String LUN_UTIL_LABEL = "Average LUN Utilization";

    /**
     * Declared in OPS_PER_SECOND as a FLOAT, so fractional rates can be held.
     */
    public static final String LUN_IOPS_KEY = "total_lun_iops";
    public static final String LUN_IOPS_LABEL = "Total LUN IOPS";

    /**
     * Declared in MBS_PER_SECOND as a FLOAT, with logical_unit rollup metadata.
     */
    public static final String LUN_THROUGHPUT_KEY = "total_lun_throughput";
    public static final String LUN_THROUGHPUT_LABEL = "Total LUN Throughput";

    //EVENTS
    public static final String VNX_BLOCK_EVENT = "vnx_block_event";

    /**
     * Returns the single ARRAY_DEFINITION created when the class initializes, so every provider
     * instance and every call share one object and nothing is rebuilt per call.
     */
    @Override
    public ResourceDefinition getResourceDefinition() { return ARRAY_DEFINITION; }

    /**
     * Built in one builder chain during static initialization, and only the serial number is
     * marked asResourceKey. The six string attributes name a source field through
     * COLLECT_EXPRESSION; for example, the name metric uses Array_Name. The five float metrics
     * instead carry ROLLUP_OUTPUT_KEY and have no collect expression. The single event is given
     * severity 40 as written.
     */
    private static final ResourceDefinition ARRAY_DEFINITION = new ResourceDefinition.Builder()
            .withType(ARRAY_KEY)
            .withTypeLabel("Block Array")
            .withKeys(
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
                            .withName("name")
                            .withLabel("Name")
                            .withDescription("VNX Block Name")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Array_Name")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("model")
                            .withLabel("Model")
                            .withDescription("VNX Block Model")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Model")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("model_type")
                            .withLabel("Model Type")
                            .withDescription("VNX Block Type")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Model_Type")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("cabinet")
                            .withLabel("Cabinet")
                            .withDescription("VNX Block Cabinet")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Cabinet")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("agent_revision")
                            .withLabel("Agent Revision")
                            .withDescription("VNX Block Agent Revision")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Agent_Rev")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("revision")
                            .withLabel("Revision")
                            .withDescription("VNX Block Revision")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Revision")
                            .build(),

                    // Metrics from Child Resources

                    new MetricDefinition.Builder()
                            .withName(LUN_THROUGHPUT_KEY)
                            .withLabel(LUN_THROUGHPUT_LABEL)
                            .withDescription("VNX Block Lun Throughput")
                            .withUnits(ExUnoUnit.MBS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("ROLLUP_OUTPUT_KEY", "logical_unit")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(LUN_IOPS_KEY)
                            .withLabel(LUN_IOPS_LABEL)
                            .withDescription("VNX Block Lun IOPS")
                            .withUnits(ExUnoUnit.OPS_PER_SECOND)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("ROLLUP_OUTPUT_KEY", "logical_unit")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(LUN_UTIL_KEY)
                            .withLabel(LUN_UTIL_LABEL)
                            .withDescription("VNX Block Lun Utilization")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("ROLLUP_OUTPUT_KEY", "logical_unit")
                            .build(),

                    new MetricDefinition.Builder()
                            .withName(READ_MISS_RATIO_KEY)
                            .withLabel(READ_MISS_RATIO_LABEL)
                            .withDescription("VNX Block Read Miss Ratio")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("ROLLUP_OUTPUT_KEY", "storage_processor")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(WRITE_MISS_RATIO_KEY)
                            .withLabel(WRITE_MISS_RATIO_LABEL)
                            .withDescription("VNX Block Write Miss Ratio")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("ROLLUP_OUTPUT_KEY", "storage_processor")
                            .build()
            )
            .withEvents(
                    new EventDefinition.Builder()
                            .withName(VNX_BLOCK_EVENT)
                            .withLabel("VNX Block Event")
                            .withTitle("VNX Block Event")
                            .withSeverity(40)
                            .build()
            )
            .build();
}
