/*
 * Declares the schema for a LUN resource: string constants name metric keys, display labels and
 * source fields, and one static ResourceDefinition built from them is what the provider method
 * returns. The definition is assembled once, during class initialization, by chaining a builder
 * through the type, two resource-key metrics, the property and performance metrics, and an empty
 * event list. Most metrics carry a COLLECT_EXPRESSION metadata entry that names a source field or
 * an arithmetic expression over source fields, and a few also carry a DEFAULT_VALUE of "0". The
 * throughput, IOPS and utilization rate metrics carry no expression, while the raw block, request
 * and tick values are separate metrics tagged "Counter".
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 * Holds no instance state; every instance returns the same static LUN_DEFINITION, so creating
 * several providers still yields one shared definition.
 */
public class LunDefinition implements IResourceDefinitionProvider
{
	public static final String LUN_PREFIX = "LOGICAL UNIT NUMBER";
	public static final String LUN_NAME_PREFIX = "Logical Unit Number";
	/**
	 * Becomes the resource type through withType, while the display text "LUN" is passed
	 * separately to withTypeLabel, so changing this key alters the type identifier without
	 * touching what is displayed, and the other way round.
	 */
	public static final String LUN_KEY = "logical_unit";
	/**
	 * Name of the first key metric, declared as a unitless STRING rather than a number; both it
	 * and array_serial_number are marked asResourceKey, so the LUN's key metrics are these two
	 * together.
	 */
	public static final String LUN_ID_KEY = "lun_id";
	/**
	 * Reused as both the label and the description of the LUN ID key metric, so editing it changes
	 * both texts at once.
	 */
	public static final String LUN_ID_LABEL = "LUN ID";
	/**
	 * Source field for the current_owner metric's COLLECT_EXPRESSION; most property fields are
	 * written inline instead, and default_owner reads the separately spelled field
	 * "Default_Owner".
	 */
	public static final String CURRENT_OWNER = "Current_Owner";
	
	//Fast Cache
	public static final String FAST_CACHE_ENABLED_KEY = "fast_cache_enabled";
	/**
	 * The metrics named by these keys collect FAST_Cache_Read_Hits and FAST_Cache_Read_Misses, and
	 * the same two fields feed fast_cache_read_hit_ratio as hits / (hits + misses) * 100; for
	 * example 80 hits and 20 misses give 80 / 100 * 100 = 80 percent. With no hits and no misses
	 * the denominator is zero, and the outcome then rests on whatever evaluates the expression.
	 */
	public static final String FAST_CACHE_READ_HITS_KEY = "fast_cache_read_hits";
	/**
	 * Write hits pair with write misses the same way in fast_cache_write_hit_ratio: 30 hits and 70
	 * misses give 30 / 100 * 100 = 30 percent.
	 */
	public static final String FAST_CACHE_WRITE_HITS_KEY = "fast_cache_write_hits";
	public static final String FAST_CACHE_READ_MISSES_KEY = "fast_cache_read_misses";
	/**
	 * All four hit and miss metrics are unitless INTEGER values, while the two ratios built from
	 * their source fields are FLOAT percentages.
	 */
	public static final String FAST_CACHE_WRITE_MISSES_KEY = "fast_cache_write_misses";
	
	//Throughput
	public static final String BLOCKS_READ = "Blocks_Read";
	/**
	 * Key of a Counter-tagged metric in BLOCKS units whose COLLECT_EXPRESSION is the raw field
	 * named by BLOCKS_READ; the key is lower case and the field name is capitalised, so the two
	 * constants are not interchangeable.
	 */
	public static final String BLOCKS_READ_KEY = "blocks_read";
	public static final String BLOCKS_READ_LABEL = "Blocks Read";
	/**
	 * Names the read throughput metric in MBS_PER_SECOND; the definition gives it no
	 * COLLECT_EXPRESSION, unlike the blocks_read counter, which reads the Blocks_Read field
	 * directly.
	 */
	public static final String READ_THROUGHPUT_KEY = "read_throughput";
	public static final String READ_THROUGHPUT_LABEL = "Read Throughput";
	public static final String BLOCKS_WRITTEN = "Blocks_Written";
	/**
	 * Counter key for blocks written, collected from the Blocks_Written field and tagged Counter
	 * in the same way as BLOCKS_READ_KEY.
	 */
	public static final String BLOCKS_WRITTEN_KEY = "blocks_written";
	public static final String BLOCKS_WRITTEN_LABEL = "Blocks Written";
	public static final String WRITE_THROUGHPUT_KEY = "write_throughput";
	public static final String WRITE_THROUGHPUT_LABEL = "Write Throughput";
	/**
	 * Total throughput metric, also in MBS_PER_SECOND and also without a COLLECT_EXPRESSION; it
	 * shows the shorter THROUGHPUT_LABEL while its description reads "LUN Total Throughput".
	 */
	public static final String THROUGHPUT_KEY = "throughput";
	public static final String THROUGHPUT_LABEL = "Throughput";
	
	//IOPS
	public static final String IOPS_KEY = "iops";
	/**
	 * Label of the iops metric, a FLOAT in OPS_PER_SECOND; like read_iops and write_iops it
	 * carries no COLLECT_EXPRESSION.
	 */
	public static final String IOPS_LABEL = "IOPS";
	/**
	 * Holds the same text, "Read_Requests", as READ_REQUESTS_COUNTER; the definition reads that
	 * source field through READ_REQUESTS_COUNTER for the counter metric, while the read_iops rate
	 * metric has no expression of its own.
	 */
	public static final String READ_REQUESTS = "Read_Requests";
	public static final String READ_REQUESTS_KEY = "read_iops";
	public static final String READ_REQUESTS_LABEL = "Read IOPS";
	/**
	 * Same pairing on the write side: this text equals WRITE_REQUESTS_COUNTER, the field the
	 * write_requests counter collects.
	 */
	public static final String WRITE_REQUESTS = "Write_Requests";
	public static final String WRITE_REQUESTS_KEY = "write_iops";
	public static final String WRITE_REQUESTS_LABEL = "Write IOPS";
	/**
	 * Source field for the read_requests_counter metric, an INTEGER in OPS units tagged Counter,
	 * in contrast to the FLOAT read_iops metric in OPS_PER_SECOND.
	 */
	public static final String READ_REQUESTS_COUNTER = "Read_Requests";
	public static final String READ_REQUESTS_COUNTER_KEY = "read_requests_counter";
	/**
	 * Labels the counter, kept apart from READ_REQUESTS_LABEL ("Read IOPS"), which labels the rate
	 * metric, so the two appear under different names.
	 */
	public static final String READ_REQUESTS_COUNTER_LABEL = "Read Requests";
	public static final String WRITE_REQUESTS_COUNTER = "Write_Requests";
	/**
	 * Stored name of the write request counter; it differs from WRITE_REQUESTS_KEY, which is
	 * write_iops, so the counter and the rate metric never share a name in the definition.
	 */
	public static final String WRITE_REQUESTS_COUNTER_KEY = "write_requests";
	public static final String WRITE_REQUESTS_COUNTER_LABEL = "Write Requests";
	
	//Utilization
	public static final String IDLE_TICKS_KEY = "idle_ticks";
	/**
	 * Source field collected by the idle_ticks counter, an INTEGER in OPS units tagged Counter.
	 */
	public static final String IDLE_TICKS = "Idle_Ticks";
	public static final String IDLE_TICKS_LABEL = "Idle Ticks";
	public static final String BUSY_TICKS_KEY = "busy_ticks";
	/**
	 * Source field for busy_ticks, declared the same way as IDLE_TICKS.
	 */
	public static final String BUSY_TICKS = "Busy_Ticks";
	public static final String BUSY_TICKS_LABEL = "Busy Ticks";
	/**
	 * Names the utilization percentage metric, which has no COLLECT_EXPRESSION. The sp_a_busy and
	 * sp_b_busy metrics are instead computed from per-processor tick fields as Busy / (Busy +
	 * Idle) * 100; for example 300 busy and 700 idle ticks give 300 / 1000 * 100 = 30 percent.
	 */
	public static final String UTILIZATION_KEY = "utilization";
	public static final String UTILIZATION_LABEL = "Utilization";
	
	/**
	 * Satisfies the provider interface by returning the prebuilt static definition instead of
	 * building one per call.
	 */
	@Override
	public ResourceDefinition getResourceDefinition()
	{
		// LUN_DEFINITION is declared below this method but is assigned during class
		// initialization, which finishes before an instance is normally created, so the returned
		// reference is already set.
		return LUN_DEFINITION;
	}
	
	/**
	 * Built once by a single chained expression: type, type label, key metrics, other metrics, an
	 * empty events call, then build. Two expressions show how fields combine: total_capacity adds
	 * the LUN, metadata and snapshot allocations, so 100, 2 and 8 GBs give 110, and
	 * write_cache_misses works back from hits and ratio, so 900 hits at a 90 percent ratio give
	 * 900 / 0.9 - 900 = 100, while a ratio of 0 leaves its divisor at zero. Only the three
	 * tier-distribution metrics carry DEFAULT_VALUE "0", and lun_uid and wwn both read the UID
	 * field.
	 */
	public static final ResourceDefinition LUN_DEFINITION = new ResourceDefinition.Builder()
		/* Type and label of the resource definition */
		.withType(LUN_KEY)
		.withTypeLabel("LUN")
		
		/* Resource key metrics that identify a LUN */
		.withKeys(
				new MetricDefinition.Builder()
				.withName(LUN_ID_KEY)
				.withLabel(LUN_ID_LABEL)
				.withDescription(LUN_ID_LABEL)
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
		
		/* General information and properties Metrics */
		.withMetrics(
				new MetricDefinition.Builder()
					.withName("lun_uid")
					.withLabel("LUN UID")
					.withDescription("LUN UID")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.STRING)
					.withMetadata("COLLECT_EXPRESSION", "UID")
					.build(),
				new MetricDefinition.Builder()
					.withName("lun_name")
					.withLabel("LUN Name")
					.withDescription("LUN Name")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.STRING)
					.withMetadata("COLLECT_EXPRESSION", "Name")
					.build(),
				new MetricDefinition.Builder()
					.withName("current_owner")
					.withLabel("Current Owner")
					.withDescription("Current LUN Owner")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.STRING)
					.withMetadata("COLLECT_EXPRESSION", CURRENT_OWNER)
					.build(),
				new MetricDefinition.Builder()
					.withName("default_owner")
					.withLabel("Default Owner")
					.withDescription("Default LUN Owner")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.STRING)
					.withMetadata("COLLECT_EXPRESSION", "Default_Owner")
					.build(),
				new MetricDefinition.Builder()
					.withName("used_capacity")
					.withLabel("Used Capacity")
					.withDescription("LUN Used Capacity")
					.withUnits(ExUnoUnit.GBS)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "consumed_capacity__gbs_")
					.build(),
				new MetricDefinition.Builder()
					.withName("total_capacity")
					.withLabel("Total Capacity")
					.withDescription("LUN Total Capacity")
					.withUnits(ExUnoUnit.GBS)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "LUN_Allocation__GBs_ + Metadata_Allocation__GBs_ + Snapshot_Allocation__GBs_")
					.build(),
				new MetricDefinition.Builder()
					.withName("capacity_tier_distribution")
					.withLabel("Capacity Tier Distribution")
					.withDescription("Capacity Tier Distribution")
					.withUnits(ExUnoUnit.PERCENT)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "Capacity")
					.withMetadata("DEFAULT_VALUE", "0")
					.build(),
				new MetricDefinition.Builder()
					.withName("performance_tier_distribution")
					.withLabel("Performance Tier Distribution")
					.withDescription("Performance Tier Distribution")
					.withUnits(ExUnoUnit.PERCENT)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "Performance")
					.withMetadata("DEFAULT_VALUE", "0")
					.build(),
				new MetricDefinition.Builder()
					.withName("extreme_performance_tier_distribution")
					.withLabel("Extreme Performance Tier Distribution")
					.withDescription("Extreme Performance Tier Distribution")
					.withUnits(ExUnoUnit.PERCENT)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "Extreme_Performance")
					.withMetadata("DEFAULT_VALUE", "0")
					.build(),
				new MetricDefinition.Builder()
					.withName("explicit_trespasses")
					.withLabel("Explicit Trespasses")
					.withDescription("Number of Explicit Trespasses")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "Explicit_Trespasses")
					.build(),
				new MetricDefinition.Builder()
					.withName("implicit_trespasses")
					.withLabel("Implicit Trespasses")
					.withDescription("Number of Implicit Trespasses")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "Implicit_Trespasses")
					.build(),
				new MetricDefinition.Builder()
					.withName("initial_tier")
					.withLabel("Initial Tier")
					.withDescription("Initial Tier")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.STRING)
					.withMetadata("COLLECT_EXPRESSION", "Initial_Tier")
					.build(),
				new MetricDefinition.Builder()
					.withName("is_meta")
					.withLabel("Is Meta")
					.withDescription("Specifies if this is a meta LUN")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.BOOLEAN)
					.withMetadata("COLLECT_EXPRESSION", "Is_Meta_LUN")
					.build(),
				new MetricDefinition.Builder()
					.withName("is_pool")
					.withLabel("Is Pool")
					.withDescription("Specifies if this is a pool LUN")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.BOOLEAN)
					.withMetadata("COLLECT_EXPRESSION", "Is_Pool_LUN")
					.build(),
				new MetricDefinition.Builder()
					.withName("is_private")
					.withLabel("Is Private")
					.withDescription("Specifies if this is a private LUN")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.BOOLEAN)
					.withMetadata("COLLECT_EXPRESSION", "Is_Private")
					.build(),
				new MetricDefinition.Builder()
					.withName("is_thin")
					.withLabel("Is Thin")
					.withDescription("Specifies if this is a thin LUN")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.BOOLEAN)
					.withMetadata("COLLECT_EXPRESSION", "Is_Thin_LUN")
					.build(),
				new MetricDefinition.Builder()
					.withName("read_cache")
					.withLabel("Read Cache")
					.withDescription("Specifies if Read Cache is enabled")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.BOOLEAN)
					.withMetadata("COLLECT_EXPRESSION", "Read_cache")
					.build(),
				new MetricDefinition.Builder()
					.withName("write_cache")
					.withLabel("Write Cache")
					.withDescription("Specifies if Write Cache is enabled")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.BOOLEAN)
					.withMetadata("COLLECT_EXPRESSION", "Write_cache")
					.build(),
				new MetricDefinition.Builder()
					.withName("sp_a_busy")
					.withLabel("SP A Busy")
					.withDescription("Storage Processor A Busy")
					.withUnits(ExUnoUnit.PERCENT)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "Busy_Ticks_SP_A / (Busy_Ticks_SP_A + Idle_Ticks_SP_A) * 100")
					.build(),
				new MetricDefinition.Builder()
					.withName("sp_b_busy")
					.withLabel("SP B Busy")
					.withDescription("Storage Processor B Busy")
					.withUnits(ExUnoUnit.PERCENT)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "Busy_Ticks_SP_B / (Busy_Ticks_SP_B + Idle_Ticks_SP_B) * 100")
					.build(),				
				
				new MetricDefinition.Builder()
					.withName("statistics_logging_time")
					.withLabel("Statistics Logging Time")
					.withDescription("Time which statistics were last updated")
					.withUnits(ExUnoUnit.UNITLESS)
					.withTags("Configuration")
					.asType(ExUnoDataType.STRING)
					.withMetadata("COLLECT_EXPRESSION", "Statistics_Logging_Current_Time")
					.build(),
				new MetricDefinition.Builder()
					.withName("tiering_policy")
					.withLabel("Tiering Policy")
					.withDescription("Tiering Policy for this LUN")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.STRING)
					.withMetadata("COLLECT_EXPRESSION", "Tiering_Policy")
					.build(),
				new MetricDefinition.Builder()
					.withName("user_capacity")
					.withLabel("User Capacity")
					.withDescription("User Capacity")
					.withUnits(ExUnoUnit.GBS)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "User_Capacity__GBs_")
					.build(),				
				new MetricDefinition.Builder()
					.withName("wwn")
					.withLabel("WWN")
					.withDescription("World Wide Name for this LUN")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.STRING)
					.withMetadata("COLLECT_EXPRESSION", "UID")
					.build(),				
				
		/* Fast Cache Metrics */
				new MetricDefinition.Builder()
					.withName(FAST_CACHE_ENABLED_KEY)
					.withLabel("FAST Cache Enabled")
					.withDescription("Specifies if the FAST Cache is enabled")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.STRING)
					.withMetadata("COLLECT_EXPRESSION", "FAST_Cache")
					.build(),	
				new MetricDefinition.Builder()
					.withName(FAST_CACHE_READ_HITS_KEY)
					.withLabel("FAST Cache Read Hits")
					.withDescription("Number of read hits to the FAST Cache")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "FAST_Cache_Read_Hits")
					.build(),	
				new MetricDefinition.Builder()
					.withName(FAST_CACHE_WRITE_HITS_KEY)
					.withLabel("FAST Cache Write Hits")
					.withDescription("Number of write hits to the FAST Cache")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "FAST_Cache_Write_Hits")
					.build(),	
				new MetricDefinition.Builder()
					.withName(FAST_CACHE_READ_MISSES_KEY)
					.withLabel("FAST Cache Read Misses")
					.withDescription("Number of read misses to the FAST Cache")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "FAST_Cache_Read_Misses")
					.build(),	
				new MetricDefinition.Builder()
					.withName(FAST_CACHE_WRITE_MISSES_KEY)
					.withLabel("FAST Cache Write Misses")
					.withDescription("Number of write misses to the FAST Cache")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "FAST_Cache_Write_Misses")
					.build(),	
				new MetricDefinition.Builder()
					.withName("fast_cache_read_hit_ratio")
					.withLabel("FAST Cache Read Hit Ratio")
					.withDescription("Ratio of FAST Cache read hits to calls")
					.withUnits(ExUnoUnit.PERCENT)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "FAST_Cache_Read_Hits / (FAST_Cache_Read_Hits + FAST_Cache_Read_Misses) * 100")
					.build(),	
				new MetricDefinition.Builder()
					.withName("fast_cache_write_hit_ratio")
					.withLabel("FAST Cache Write Hit Ratio")
					.withDescription("Ratio of FAST Cache write hits to calls")
					.withUnits(ExUnoUnit.PERCENT)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "FAST_Cache_Write_Hits / (FAST_Cache_Write_Hits + FAST_Cache_Write_Misses) * 100")
					.build(),	
					
		/* Throughput Usage Metrics */
				new MetricDefinition.Builder()
					.withName(READ_THROUGHPUT_KEY)
					.withLabel(READ_THROUGHPUT_LABEL)
					.withDescription("LUN Read Throughput")
					.withUnits(ExUnoUnit.MBS_PER_SECOND)
					.asType(ExUnoDataType.FLOAT)
					.build(),
				new MetricDefinition.Builder()
					.withName(WRITE_THROUGHPUT_KEY)
					.withLabel(WRITE_THROUGHPUT_LABEL)
					.withDescription("LUN Write Throughput")
					.withUnits(ExUnoUnit.MBS_PER_SECOND)
					.asType(ExUnoDataType.FLOAT)
					.build(),
				new MetricDefinition.Builder()
					.withName(THROUGHPUT_KEY)
					.withLabel(THROUGHPUT_LABEL)
					.withDescription("LUN Total Throughput")
					.withUnits(ExUnoUnit.MBS_PER_SECOND)
					.asType(ExUnoDataType.FLOAT)
					.build(),
					
		/* IOPS Usage Metrics */
				new MetricDefinition.Builder()
					.withName(IOPS_KEY)
					.withLabel(IOPS_LABEL)
					.withDescription("LUN IOPs")
					.withUnits(ExUnoUnit.OPS_PER_SECOND)
					.asType(ExUnoDataType.FLOAT)
					.build(),
				new MetricDefinition.Builder()
					.withName(READ_REQUESTS_KEY)
					.withLabel(READ_REQUESTS_LABEL)
					.withDescription("LUN Read Requests")
					.withUnits(ExUnoUnit.OPS_PER_SECOND)
					.asType(ExUnoDataType.FLOAT)
					.build(),
				new MetricDefinition.Builder()
					.withName(WRITE_REQUESTS_KEY)
					.withLabel(WRITE_REQUESTS_LABEL)
					.withDescription("LUN Write Requests")
					.withUnits(ExUnoUnit.OPS_PER_SECOND)
					.asType(ExUnoDataType.FLOAT)
					.build(),
					
		/* Utilization Usage Metrics */
				new MetricDefinition.Builder()
					.withName(UTILIZATION_KEY)
					.withLabel(UTILIZATION_LABEL)
					.withDescription("LUN Utilization")
					.withUnits(ExUnoUnit.PERCENT)
					.asType(ExUnoDataType.FLOAT)
					.build(),
				
		/* Cache Usage Metrics */
				new MetricDefinition.Builder()
					.withName("read_cache_hits")
					.withLabel("Read Cache Hits")
					.withDescription("Read Cache Hits")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "Read_cache_hits")
					.build(),
				new MetricDefinition.Builder()
					.withName("read_cache_misses")
					.withLabel("Read Cache Misses")
					.withDescription("Read Cache Misses")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "Read_cache_misses")
					.build(),
				new MetricDefinition.Builder()
					.withName("read_hit_ratio")
					.withLabel("Read Hit Ratio")
					.withDescription("Read Hit Ratio")
					.withUnits(ExUnoUnit.PERCENT)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "Read_Hit_Ratio")
					.build(),	
				new MetricDefinition.Builder()
					.withName("write_cache_hits")
					.withLabel("Write Cache Hits")
					.withDescription("Write Cache Hits")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "Write_cache_hits")
					.build(),
				new MetricDefinition.Builder()
					.withName("write_cache_misses")
					.withLabel("Write Cache Misses")
					.withDescription("Write Cache Misses")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					// Derived from the hit count and the hit ratio
					.withMetadata("COLLECT_EXPRESSION", "(Write_cache_hits / (Write_Hit_Ratio / 100.0)) - Write_cache_hits")
					.build(),
				new MetricDefinition.Builder()
					.withName("write_hit_ratio")
					.withLabel("Write Hit Ratio")
					.withDescription("Write Hit Ratio")
					.withUnits(ExUnoUnit.PERCENT)
					.asType(ExUnoDataType.FLOAT)
					.withMetadata("COLLECT_EXPRESSION", "Write_Hit_Ratio")
					.build(),	
					
		/* Error and Queue Metrics */
				new MetricDefinition.Builder()
					.withName("total_hard_errors")
					.withLabel("Total Hard Errors")
					.withDescription("Total Hard Errors")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "Total_Hard_Errors")
					.build(),
				new MetricDefinition.Builder()
					.withName("total_soft_errors")
					.withLabel("Total Soft Errors")
					.withDescription("Total Soft Errors")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "Total_Soft_Errors")
					.build(),
				new MetricDefinition.Builder()
					.withName("total_queue_length")
					.withLabel("Total Queue Length")
					.withDescription("Total Queue Length")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", "Total_Queue_Length")
					.build(),	
					
		/* Utilization Usage Counters */
				new MetricDefinition.Builder()
					.withName(IDLE_TICKS_KEY)
					.withLabel(IDLE_TICKS_LABEL)
					.withDescription("LUN Idle")
					.withUnits(ExUnoUnit.OPS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", IDLE_TICKS)
					.withTags("Counter")
					.build(),
				new MetricDefinition.Builder()
					.withName(BUSY_TICKS_KEY)
					.withLabel(BUSY_TICKS_LABEL)
					.withDescription("LUN Busy")
					.withUnits(ExUnoUnit.OPS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", BUSY_TICKS)
					.withTags("Counter")
					.build(),
				
		/* Throughput Usage Counters */
				new MetricDefinition.Builder()
					.withName(BLOCKS_READ_KEY)
					.withLabel(BLOCKS_READ_LABEL)
					.withDescription("Blocks Read")
					.withUnits(ExUnoUnit.BLOCKS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", BLOCKS_READ)
					.withTags("Counter")
					.build(),
				new MetricDefinition.Builder()
					.withName(BLOCKS_WRITTEN_KEY)
					.withLabel(BLOCKS_WRITTEN_LABEL)
					.withDescription("Blocks Written")
					.withUnits(ExUnoUnit.BLOCKS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", BLOCKS_WRITTEN)
					.withTags("Counter")
					.build(),				

		/* IOPS Usage Counters */
				new MetricDefinition.Builder()
					.withName(READ_REQUESTS_COUNTER_KEY)
					.withLabel(READ_REQUESTS_COUNTER_LABEL)
					.withDescription("LUN Read Requests")
					.withUnits(ExUnoUnit.OPS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", READ_REQUESTS_COUNTER)
					.withTags("Counter")
					.build(),
				new MetricDefinition.Builder()
					.withName(WRITE_REQUESTS_COUNTER_KEY)
					.withLabel(WRITE_REQUESTS_COUNTER_LABEL)
					.withDescription("LUN Write Requests")
					.withUnits(ExUnoUnit.OPS)
					.asType(ExUnoDataType.INTEGER)
					.withMetadata("COLLECT_EXPRESSION", WRITE_REQUESTS_COUNTER)
					.withTags("Counter")
					.build()
		)

		/* Events */
		.withEvents()

		.build();
}
