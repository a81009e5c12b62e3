/*
 * Declares the schema for the storage pool resource type: a fixed type name and label, two string
 * key metrics, and a long list of metric definitions. Each metric definition pairs a name with a
 * display label, description, unit and data type. Most metrics also carry a COLLECT_EXPRESSION
 * metadata entry naming the source field they read. Six capacity metrics convert their field to
 * terabytes by dividing by a shared constant. The whole definition is built once into a static
 * final field when the class initializes, and the provider method hands back that single instance.
 * One metric name is exposed as a public constant so other code can refer to that metric by the
 * same string.
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 * Provides the storage pool type through IResourceDefinitionProvider and holds no instance state.
 * Every instance therefore returns the same static definition, and creating several instances adds
 * nothing but the objects themselves. To add, rename or remove a pool metric, edit only
 * STORAGE_POOL_DEFINITION below; getResourceDefinition needs no change, because it returns
 * whatever that field was built with.
 */
public class StoragePoolDefinition implements IResourceDefinitionProvider
{
    /**
     * Returns the prebuilt STORAGE_POOL_DEFINITION instead of constructing a definition, so each
     * call from any instance yields the identical object. The field is declared after this method,
     * but that order does not matter. Static fields are assigned during class initialization,
     * which completes before any instance exists to call this method, so the field has already
     * been given its built value here.
     */
    @Override
    public ResourceDefinition getResourceDefinition()
    {
        // Callers all share this one object, so any change made to it through one caller would be
        // visible to every other caller.
        return STORAGE_POOL_DEFINITION;
    }

    /**
     * Name of the FAST Cache metric, used below in withName so that the definition and any code
     * looking the metric up through this constant agree on the string. Editing this literal
     * renames the metric, but the metric's COLLECT_EXPRESSION, FAST_Cache, is a separate literal
     * and does not follow the change. As a public static final String set from a literal, this is
     * a compile-time constant that Java inlines into classes referring to it, so those classes
     * must be recompiled after a change.
     */
    public static final String FAST_CACHE_ENABLED_KEY = "fast_cache_enabled";

    /**
     * Built once by chaining the builder. withType and withTypeLabel name the type, and withKeys
     * supplies pool_id and array_serial_number, both marked asResourceKey; the same
     * array_serial_number key also appears on the storage processor type. The six capacity metrics
     * from raw_capacity to oversubscribed_amount use unit TBS and an expression made by appending
     * " / " and CollectorConstants.GB_TO_TB to the GB field name. The data movement, deduplication
     * shared capacity and efficiency savings metrics stay in GBS with no division. Percent metrics
     * are taken as-is. Only the last three metrics lack COLLECT_EXPRESSION, and eight metrics
     * carry the Configuration tag.
     */
    public static final ResourceDefinition STORAGE_POOL_DEFINITION = new ResourceDefinition.Builder()
            .withType("storage_pool")
            .withTypeLabel("Storage Pool")
            .withKeys(
                    new MetricDefinition.Builder()
                            .withName("pool_id")
                            .withLabel("Pool ID")
                            .withDescription("Storage Pool Id")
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
                            .withName("pool_name")
                            .withLabel("Pool Name")
                            .withDescription("Storage Pool Name")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Pool_Name")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("status")
                            .withLabel("Status")
                            .withDescription("Storage Pool Status")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Status")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("raid_type")
                            .withLabel("RAID Type")
                            .withDescription("Storage Pool Raid Configuration Type")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Raid_Type")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("raw_capacity")
                            .withLabel("Raw Capacity")
                            .withDescription("Storage Pool Raw Capacity")
                            .withUnits(ExUnoUnit.TBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Raw_Capacity__GBs_ / " + CollectorConstants.GB_TO_TB)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("user_capacity")
                            .withLabel("User Capacity")
                            .withDescription("Storage Pool User Capacity")
                            .withUnits(ExUnoUnit.TBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "User_Capacity__GBs_ / " + CollectorConstants.GB_TO_TB)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("consumed_capacity")
                            .withLabel("Consumed Capacity")
                            .withDescription("Storage Pool Consumed Capacity")
                            .withUnits(ExUnoUnit.TBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Consumed_Capacity__GBs_ / " + CollectorConstants.GB_TO_TB)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("available_capacity")
                            .withLabel("Available Capacity")
                            .withDescription("Storage Pool Available Capacity")
                            .withUnits(ExUnoUnit.TBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Available_Capacity__GBs_ / " + CollectorConstants.GB_TO_TB)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("subscribed_capacity")
                            .withLabel("Total Subscribed Capacity")
                            .withDescription("Storage Pool Subscribed Capacity")
                            .withUnits(ExUnoUnit.TBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Total_Subscribed_Capacity__GBs_ / " + CollectorConstants.GB_TO_TB)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("oversubscribed_amount")
                            .withLabel("Oversubscribed By")
                            .withDescription("Storage Pool Oversubscribed Amount")
                            .withUnits(ExUnoUnit.TBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Oversubscribed_by__GBs_ / " + CollectorConstants.GB_TO_TB)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("percent_full")
                            .withLabel("Percent Full")
                            .withDescription("Storage Pool Percent Full")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Percent_Full")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("percent_subscribed")
                            .withLabel("Percent Subscribed")
                            .withDescription("Storage Pool Percent Subscribed")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Percent_Subscribed")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("luns_list")
                            .withLabel("List of LUNs")
                            .withDescription("List of LUNs on this Storage Pool")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "LUNs")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(FAST_CACHE_ENABLED_KEY)
                            .withLabel("FAST Cache Enabled")
                            .withDescription("Specifies if the FAST Cache is enabled")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "FAST_Cache")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("auto_tiering")
                            .withLabel("Auto-Tiering")
                            .withDescription("Type of Auto-Tiering for this storage pool")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Auto_Tiering")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("auto_tiering_state")
                            .withLabel("Auto-Tiering State")
                            .withDescription("")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Auto_Tiering_State")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("current_operation")
                            .withLabel("Current Operation")
                            .withDescription("Current operation running on this storage pool")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .withTags("Configuration")
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Current_Operation")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("current_operation_percent_completed")
                            .withLabel("Current Operation Percent Completed")
                            .withDescription("Percent of the Current operation completed on this storage pool")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Current_Operation_Percent_Completed")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("current_operation_status")
                            .withLabel("Current Operation Status")
                            .withDescription("Status of the current operation")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Current_Operation_Status")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("current_operation_state")
                            .withLabel("Current Operation State")
                            .withDescription("State of the current operation")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "current_operation_state")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("data_movement_completed")
                            .withLabel("Data Movement Completed")
                            .withDescription("")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Data_Movement_Completed__GBs_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("data_to_move_down")
                            .withLabel("Data to Move Down")
                            .withDescription("")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Data_to_Move_Down__GBs_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("data_to_move_up")
                            .withLabel("Data to Move Up")
                            .withDescription("")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Data_to_Move_Up__GBs_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("data_to_move_within")
                            .withLabel("Data to Move Within")
                            .withDescription("")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Data_to_Move_Within_Tiers__GBs_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("deduplication_shared_capacity")
                            .withLabel("Deduplication Shared Capacity")
                            .withDescription("Shared capacity between deduplicated LUNs.")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Deduplication_Shared_Capacity__GBs_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("efficiency_savings")
                            .withLabel("Efficiency Savings")
                            .withDescription("Savings from deduplication")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Efficiency_Savings__GBs_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("deduplication_rate")
                            .withLabel("Deduplication Rate")
                            .withDescription("")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Deduplication_Rate")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("deduplication_state")
                            .withLabel("Deduplication State")
                            .withDescription("")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Deduplication_State")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("description")
                            .withLabel("Description")
                            .withDescription("Storage Pool Description")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Description")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("disk_type")
                            .withLabel("Disk Type")
                            .withDescription("Type of disks used in this storage pool")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Disk_Type")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("estimated_time_to_complete")
                            .withLabel("Estimated Time to Complete")
                            .withDescription("Estimated time to complete operation on storage pool")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .withTags("Configuration")
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Estimated_Time_to_Complete")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("initial_tier")
                            .withLabel("Initial Tier")
                            .withDescription("Deduplicated LUNs' Initial Tier")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Deduplicated_LUNs__Initial_Tier")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("relocation_rate")
                            .withLabel("Relocation Rate")
                            .withDescription("Rate of relocation")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Relocation_Rate")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("relocation_start_time")
                            .withLabel("Relocation Start Time")
                            .withDescription("Start time of relocation operation")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .withTags("Configuration")
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Relocation_Start_Time")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("relocation_status")
                            .withLabel("Relocation Status")
                            .withDescription("Status of relocation")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Relocation_Status")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("relocation_stop_time")
                            .withLabel("Relocation Stop Time")
                            .withDescription("End time of relocation operation")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .withTags("Configuration")
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Relocation_Stop_Time")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("relocation_type")
                            .withLabel("Relocation Type")
                            .withDescription("Type of relocation")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Relocation_Type")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("schedule_duration_remaining")
                            .withLabel("Schedule Duration Remaining")
                            .withDescription("Schedule duration remaining")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .withTags("Configuration")
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Schedule_Duration_Remaining")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("percent_full_threshold")
                            .withLabel("Percent Full Threshold")
                            .withDescription("Percent full threshold")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Percent_Full_Threshold")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("tiering_policy")
                            .withLabel("Tiering Policy")
                            .withDescription("Deduplicated LUNs' Tiering Policy")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Deduplicated_LUNs__Tiering_Policy")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("state")
                            .withLabel("State")
                            .withDescription("State of the storage pool")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "State")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("system_date")
                            .withLabel("System Date")
                            .withDescription("System Date")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .withTags("Configuration")
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "System_Date")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("system_time")
                            .withLabel("System Time")
                            .withDescription("System Time")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .withTags("Configuration")
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "System_Time")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("statistics_logging_state")
                            .withLabel("Statistics Logging State")
                            .withDescription("Statistics Logging State")
                            .withTags("Configuration")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("disks_list")
                            .withLabel("List of Disks")
                            .withDescription("List of Disks on this Storage Pool")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("disk_count")
                            .withLabel("Disk Count")
                            .withDescription("Number of Disks in this Storage Pool")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.INTEGER)
                            .build()
            )
            .withEvents()
            .build();
}
