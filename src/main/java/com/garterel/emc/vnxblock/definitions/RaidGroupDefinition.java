/*
 * Describes the RAID group resource type as one private static ResourceDefinition, built at class
 * load and returned by getResourceDefinition on every call. A RAID group is keyed by its ID and by
 * the array serial number. The ID is tied to the RaidGroup_ID value through COLLECT_EXPRESSION
 * metadata. Most optional metrics also carry COLLECT_EXPRESSION metadata, including one expression
 * that subtracts free from logical capacity. The disk and LUN list and count metrics carry no such
 * metadata. The public constants give the type, key and list and count metric names.
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 * Stateless provider; every instance returns the same static definition.
 */
public class RaidGroupDefinition implements IResourceDefinitionProvider {

    /**
     * Type name and label passed to withType and withTypeLabel.
     */
    public static final String RAID_GROUP_KEY = "raid_group";
    public static final String RAID_GROUP_LABEL = "RAID Group";
    /**
     * RAID_GROUP_ID is the COLLECT_EXPRESSION of the id key, while RAID_GROUP_ID_KEY and
     * RAID_GROUP_ID_LABEL are that key's name and label, so the key metric is named id, not
     * RaidGroup_ID.
     */
    public static final String RAID_GROUP_ID = "RaidGroup_ID";
    public static final String RAID_GROUP_ID_KEY = "id";
    public static final String RAID_GROUP_ID_LABEL = "ID";

    /**
     * Mixed-case forms of the list names; the builder names its list metrics with literals equal
     * to the lowercase *_KEY forms, not with these.
     */
    public static final String LIST_OF_LUNS = "List_of_luns";
    public static final String LIST_OF_LUNS_KEY = "list_of_luns";
    public static final String LIST_OF_DISKS = "List_of_disks";
    public static final String LIST_OF_DISKS_KEY = "list_of_disks";
    /**
     * The count metrics are declared with literal names equal to these keys and, unlike the
     * capacity metrics, carry no COLLECT_EXPRESSION, so the name is their only link; renaming a
     * constant here does not rename the metric in the definition.
     */
    public static final String COUNT_OF_LUNS_KEY = "count_of_luns";
    public static final String COUNT_OF_DISKS_KEY = "count_of_disks";

    @Override
    public ResourceDefinition getResourceDefinition() {
        // Hands back the prebuilt instance; nothing is built per call.
        return RAID_GROUP_DEFINITION;
    }

    /**
     * Private, unlike PORT_DEFINITION, so other code reaches it only through
     * getResourceDefinition. The capacity metrics are INTEGER in BLOCKS. used_capacity has no
     * field of its own: its COLLECT_EXPRESSION is written as the logical capacity field minus the
     * non-contiguous free capacity field, so a group with 10000 logical and 2500 free blocks gives
     * 7500. The type and state strings carry no TRANSFORM_STRING metadata, unlike the port status
     * metrics. The max disk and LUN counts are INTEGER although UNITLESS.
     */
    private static final ResourceDefinition RAID_GROUP_DEFINITION = new ResourceDefinition.Builder()
        .withType( RAID_GROUP_KEY )
        .withTypeLabel( RAID_GROUP_LABEL )
        .withKeys(
        	//defined values
        	new MetricDefinition.Builder()
                .withName( RAID_GROUP_ID_KEY )
                .withLabel( RAID_GROUP_ID_LABEL )
                .withDescription( "RAID Group ID" )
                .withUnits( ExUnoUnit.UNITLESS )
                .asType( ExUnoDataType.STRING )
                .asResourceKey()
                .withMetadata("COLLECT_EXPRESSION", RAID_GROUP_ID)
                .build(),
            new MetricDefinition.Builder()
                    .withName( "array_serial_number" )
                    .withLabel( "VNX Block Serial Number" )
                    .withDescription( "VNX Block Serial Number" )
                    .withUnits( ExUnoUnit.UNITLESS )
                    .asType( ExUnoDataType.STRING )
                    .asResourceKey()
                    .build()
        )
        //optional metrics
        .withMetrics(
        	//defined values
        	new MetricDefinition.Builder()
                .withName( "type" )
                .withLabel( "Type" )
                .withDescription( "RAID Group Type" )
                .withUnits( ExUnoUnit.UNITLESS )
                .asType( ExUnoDataType.STRING )
                .withMetadata("COLLECT_EXPRESSION", "RaidGroup_Type")
                .build(),
            new MetricDefinition.Builder()
                .withName( "state" )
                .withLabel( "RAIDGroup State" )
                .withDescription( "RAID Group State" )
                .withUnits( ExUnoUnit.UNITLESS )
                .asType( ExUnoDataType.STRING )
                .withMetadata("COLLECT_EXPRESSION", "RaidGroup_State")
                .build(),
			new MetricDefinition.Builder()
				.withName( "max_number_of_disks" )
				.withLabel( "Max Disks" )
				.withDescription( "Max Number of Disks" )
				.withUnits( ExUnoUnit.UNITLESS )
				.asType( ExUnoDataType.INTEGER )
                .withMetadata("COLLECT_EXPRESSION", "Max_Number_of_disks")
				.build(),
			new MetricDefinition.Builder()
				.withName( "max_number_of_luns" )
				.withLabel( "Max LUNs" )
				.withDescription( "Max Number of LUNs" )
				.withUnits( ExUnoUnit.UNITLESS )
				.asType( ExUnoDataType.INTEGER )
                .withMetadata("COLLECT_EXPRESSION", "Max_Number_of_luns")
				.build(),
			new MetricDefinition.Builder()
                .withName("raw_capacity")
                .withLabel("Raw Capacity")
                .withDescription("Raw Capacity (Blocks)")
                .withUnits(ExUnoUnit.BLOCKS)
                .asType(ExUnoDataType.INTEGER)
                .withMetadata("COLLECT_EXPRESSION", "Raw_Capacity__Blocks_")
                .build(),
            new MetricDefinition.Builder()
                .withName("logical_capacity")
                .withLabel("Logical Capacity")
                .withDescription("Logical Capacity (Blocks)")
                .withUnits(ExUnoUnit.BLOCKS)
                .asType(ExUnoDataType.INTEGER)
                .withMetadata("COLLECT_EXPRESSION", "Logical_Capacity__Blocks_")
                .build(),
            new MetricDefinition.Builder()
                .withName("free_capacity")
                .withLabel("Free Capacity")
                .withDescription("Free Capacity (Blocks,non-contiguous)")
                .withUnits(ExUnoUnit.BLOCKS)
                .asType(ExUnoDataType.INTEGER)
                .withMetadata("COLLECT_EXPRESSION", "Free_Capacity__Blocks_non_contiguous_")
                .build(),
            new MetricDefinition.Builder()
                .withName("used_capacity")
                .withLabel("Used Capacity")
                .withDescription("Used Capacity (Blocks,non-contiguous)")
                .withUnits(ExUnoUnit.BLOCKS)
                .asType(ExUnoDataType.INTEGER)
                .withMetadata("COLLECT_EXPRESSION", "Logical_Capacity__Blocks_ - Free_Capacity__Blocks_non_contiguous_")
                .build(),
            new MetricDefinition.Builder()
                .withName("free_contiguous_group_of_unbound_segments")
                .withLabel("Free Contiguous Group of Unbound Segments")
                .withDescription("Free Contiguous Group of Unbound Segments")
                .withUnits(ExUnoUnit.BLOCKS)
                .asType(ExUnoDataType.INTEGER)
                .withMetadata("COLLECT_EXPRESSION", "Free_contiguous_group_of_unbound_segments")
                .build(),
			new MetricDefinition.Builder()
                .withName("defrag_expand_priority")
                .withLabel("Defrag/Expand Priority")
                .withDescription("Defrag/Expand Priority")
                .withUnits(ExUnoUnit.UNITLESS)
                .asType(ExUnoDataType.STRING)
                .withMetadata("COLLECT_EXPRESSION", "Defrag_Expand_priority")
                .build(),
			new MetricDefinition.Builder()
                .withName( "list_of_disks" )
                .withLabel( "List of Disks" )
                .withDescription( "List of Disks" )
                .withUnits( ExUnoUnit.UNITLESS )
                .asType( ExUnoDataType.STRING )
                .build(),
            new MetricDefinition.Builder()
                .withName( "count_of_disks" )
                .withLabel( "Disk Count" )
                .withDescription( "Number of Disks in this RAID Group" )
                .withUnits( ExUnoUnit.UNITLESS )
                .asType( ExUnoDataType.INTEGER )
                .build(),
            new MetricDefinition.Builder()
                .withName( "list_of_luns" )
                .withLabel( "List of LUNs" )
                .withDescription( "List of LUNs" )
                .withUnits( ExUnoUnit.UNITLESS )
                .asType( ExUnoDataType.STRING )
                .build(),
            new MetricDefinition.Builder()
                .withName( "count_of_luns" )
                .withLabel( "LUN Count" )
                .withDescription( "Number of LUNs in this RAID Group" )
                .withUnits( ExUnoUnit.UNITLESS )
                .asType( ExUnoDataType.INTEGER )
                .build()
        )	
		.build();
	
}
