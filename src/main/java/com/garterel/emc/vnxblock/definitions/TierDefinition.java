/*
 * Describes a storage tier as one resource type that is built once when the class loads and handed
 * out by getResourceDefinition. Three key fields identify a tier: its name, its storage pool ID
 * and the array serial number. Nine metrics follow. The three capacity metrics, the two "targeted
 * for higher or lower tier" metrics, the RAID type and the subscribed percentage each carry
 * COLLECT_EXPRESSION metadata that names a source column. Disk count and disk list carry no such
 * metadata. The public key constants let other code refer to these field names without repeating
 * the literals.
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 *  Resource Definition for the VNX Block Tier object
 */
public class TierDefinition implements IResourceDefinitionProvider
{
    /**
     * Reading this static field from an instance method is safe even though the field is declared
     * further down, because static initialization finishes before any instance can call this.
     */
    @Override
    public ResourceDefinition getResourceDefinition() {
        // Returns the same shared instance on every call, so callers must not expect a fresh copy
        // per request.
        return TIER_DEFINITION;
    }

    /* Tier Static KEYS*/
    public static final String TIER_NAME = "Tier_Name";
    /**
     * Its value, "name", is the field name of the first resource key, which is not the same as the
     * "Tier_Name" value of TIER_NAME just above; code that looks up a tier's key value must use
     * this constant.
     */
    public static final String TIER_NAME_KEY = "name";
    /**
     * Marked as a resource key alongside the name and the array serial number, so this value is
     * part of each tier's identity rather than a measured metric.
     */
    public static final String STORAGE_POOL_ID_KEY = "storage_pool_id";
    /**
     * Declared as an INTEGER metric with no COLLECT_EXPRESSION, unlike the capacity metrics, which
     * read FLOAT values from named source columns.
     */
    public static final String DISK_COUNT_KEY = "disk_count";
    /**
     * Stored as a single STRING metric, so the whole list of disks travels as one text value
     * rather than as separate entries.
     */
    public static final String DISK_LIST_KEY = "disk_list";


    /**
     * Resources key definitions
     */
    private static final ResourceDefinition TIER_DEFINITION = new ResourceDefinition.Builder()
            .withType("tier")
            .withTypeLabel("Tier")
            .withKeys(new MetricDefinition.Builder()
                            .withName(TIER_NAME_KEY)
                            .withLabel("Name")
                            .withDescription("The name of this tier")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .asResourceKey()
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(STORAGE_POOL_ID_KEY)
                            .withLabel("Storage Pool ID")
                            .withDescription("The ID of the Storage Pool this tier is part of")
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
                            .build())
            .withMetrics(new MetricDefinition.Builder()
                            .withName("available_capacity")
                            .withLabel("Available Capacity")
                            .withDescription("The available capacity of this tier")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Available_Capacity__GBs_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("consumed_capacity")
                            .withLabel("Consumed Capacity")
                            .withDescription("The consumed capacity of this tier")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Consumed_Capacity__GBs_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("higher_tier")
                            .withLabel("Higher Tier")
                            .withDescription("Data targeted for higher tier")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Data_Targeted_for_Higher_Tier__GBs_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("lower_tier")
                            .withLabel("Lower Tier")
                            .withDescription("Data targeted for lower tier")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Data_Targeted_for_Lower_Tier__GBs_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("raid_type")
                            .withLabel("RAID Type")
                            .withDescription("The RAID type for this tier")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .withMetadata("COLLECT_EXPRESSION", "Raid_Type")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("subscribed")
                            .withLabel("Subscribed")
                            .withDescription("Subscribed Percentage for this tier")
                            .withUnits(ExUnoUnit.PERCENT)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Percent_Subscribed")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("user_capacity")
                            .withLabel("User Capacity")
                            .withDescription("Total user capacity")
                            .withUnits(ExUnoUnit.GBS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "User_Capacity__GBs_")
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
                            .build())
            .build();

}
