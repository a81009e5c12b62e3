/*
 * Builds one storage pool resource per pool block in the storage pool CLI output. Each block's
 * fields are combined with array-wide fields from the auto-tiering rate and SP counter outputs,
 * with the per-pool auto-tiering status, schedule and dedup blocks that match the pool, and with a
 * disk list and the analyzer logging state. getRequiredCommands names every command whose output
 * collect reads from commandOutputs by command name, so a command read here must also be added
 * there.
 */
package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.StoragePoolDefinition;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoragePoolCollector extends CollectorBase  {

	private final Command arrayCommand = new Command("Array", NaviCLICommands.COLLECT_ARRAY_DETAIL);
	private final Command storagePoolCommand = new Command("Storage Pools", NaviCLICommands.COLLECT_STORAGE_POOLS);
	private final Command autoTieringStateRateCommand = new Command("Auto Tiering Rate",
			NaviCLICommands.COLLECT_AUTOTIERING_STATE_RATE);
	private final Command autoTieringOpStatusCommand = new Command("Auto Tiering Op Status",
			NaviCLICommands.COLLECT_AUTOTIERING_OPSTATUS);
	private final Command autoTieringScheduleCommand = new Command("Auto Tiering Schedule",
			NaviCLICommands.COLLECT_AUTOTIERING_SCHEDULE);
	private final Command storageProcessorCountersCommand = new Command("SP Counters", NaviCLICommands.COLLECT_SP_COUNTERS);
	private final Command analyzerStatusCommand = new Command("Analyzer Status", NaviCLICommands.COLLECT_STORAGE_POOL_ANALYZER_METRICS, false);
	private final Command storagePoolDedupCommand = new Command("Storage Pools Dedup", NaviCLICommands.COLLECT_STORAGE_POOLS_DEDUP);
	
	/**
	 * Matched as a substring of the whole dedup output; when it appears, no dedup fields are
	 * merged into any pool.
	 */
	private static final String DEDUP_UNAVAILABLE = "Deduplication Feature software is not installed or is unavailable.";
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResourceTypeKey() {
		return (new StoragePoolDefinition()).getResourceDefinition().getType();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return The list of collection commands.
	 */
	@Override
	public Set<ICommand> getRequiredCommands() {
		HashSet<ICommand> requiredCommands = new HashSet<ICommand>();

		requiredCommands.add(arrayCommand);
		requiredCommands.add(storagePoolCommand);
		requiredCommands.add(autoTieringStateRateCommand);
		requiredCommands.add(autoTieringOpStatusCommand);
		requiredCommands.add(autoTieringScheduleCommand);
		requiredCommands.add(storageProcessorCountersCommand);
		requiredCommands.add(analyzerStatusCommand);
		requiredCommands.add(storagePoolDedupCommand);


		return requiredCommands;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return  All collected metrics for all storage pools on the system.
	 */
	@Override
	public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String,String> commandOutputs) {
		ExUnoTimer.captureTime(VnxBlockUtils.timeScope("Storage Pools", "Parsing Response"));
		
		String output = commandOutputs.get(storagePoolCommand.getCommandName());

		ArrayList<IResource> pools = new ArrayList<IResource>();

		// The lookahead split keeps "Pool Name" at the start of each block, so each block holds
		// one pool's lines; any text before the first "Pool Name" forms its own block, which is
		// skipped below when blank or when it has no Pool_ID.
		for (String line : VnxBlockUtils.lines(output, "(?=Pool Name)")) {
			
			if (line.trim().isEmpty()) {
				continue;
			}
			
			Map<String, String> fields = VnxBlockUtils.separateFields(line);
			
			String poolId = fields.get("Pool_ID");
			String poolName = fields.get("Pool_Name");
			
			if (poolId == null) {
				continue;
			}

			// Merging has to happen before populateResourceMetrics so the collect expressions see
			// the added fields, and after the Pool_ID check because mergeCommandFields calls
			// equals on Pool_ID without a null check.
			mergeCommandFields(fields, commandOutputs);
			
			ResourceDefinition poolDefinition = (new StoragePoolDefinition()).getResourceDefinition();
			
			ExUnoMetric keyId           = poolDefinition.getExUnoMetric("pool_id", poolId);
			// The serial number comes from the array output, so every pool built in this call gets
			// the same serial key beside its own pool ID.
			ExUnoMetric keySerialNumber = poolDefinition.getExUnoMetric("array_serial_number", VnxBlockUtils.getSerialNumber(commandOutputs, arrayCommand));

			ExUnoResource pool = poolDefinition.getExUnoResource(poolName, keyId, keySerialNumber);
			
			populateResourceMetrics(pool, "COLLECT_EXPRESSION", fields, poolDefinition);
			addDisksMetric(pool, poolDefinition, line);
			// Derived from a single array-wide output, so every pool receives the same analyzer
			// value.
			addMetric(pool, getAnalyzerMetric(commandOutputs));
			
			pools.add(pool);
		}
		
		ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope("Storage Pools", "Parsing Response"));
		
		return pools;
	}
	
	/**
	 * Merges the fields acquired from different command outputs into 
	 * a single map.
	 * 
	 * @param fields        The api fields to add metric data to.
	 * @param commandOutputs The command outputs.
	 */
	private void mergeCommandFields(Map<String, String> fields, Map<String,String> commandOutputs) {
				
		// putAll overwrites existing keys, so merge order decides precedence: a key that also
		// appears in a later output ends up with the value from the dedup, SP counter, schedule or
		// status output merged last.
		String stateRateOutput       = commandOutputs.get(autoTieringStateRateCommand.getCommandName());
		Map<String, String> stateRateFields = VnxBlockUtils.separateFields(stateRateOutput);
		fields.putAll(stateRateFields);
 	
		String opStatusOutput     = commandOutputs.get(autoTieringOpStatusCommand.getCommandName());
		for(String line  : VnxBlockUtils.lines(opStatusOutput, "(?=Storage Pool Name)")) {
			if(line.trim().isEmpty()) {
				continue;
			}
			
			Map<String,String>opStatusFields = VnxBlockUtils.separateFields(line); 	
			// Only the status block whose Storage_Pool_ID equals this pool's Pool_ID is merged;
			// status blocks for other pools are ignored.
			if(fields.get("Pool_ID").equals(opStatusFields.get("Storage_Pool_ID"))) {
				fields.putAll(opStatusFields);
			}
		}
		
		String scheduleOutput = commandOutputs.get(autoTieringScheduleCommand.getCommandName());
		for(String line  : VnxBlockUtils.lines(scheduleOutput, "(?=Schedule Name)")) {
			if(line.trim().isEmpty()) {
				continue;
			}
			
			Map<String,String>scheduleFields = VnxBlockUtils.separateFields(line); 
			String storagePoolsList = scheduleFields.get("Storage_Pools");
			String storagePoolName = fields.get("Pool_Name");
			
			if(storagePoolsList != null && storagePoolsList.length() != 0) {
				// Storage_Pools is a comma list with optional spaces, e.g. "Pool 0, Pool 1" splits
				// into "Pool 0" and "Pool 1"; the pool name must match one entry exactly, and a
				// schedule listing several pools is merged into each of them.
				if(Arrays.asList(storagePoolsList.split("\\s*,\\s*")).contains(storagePoolName)) {
					ExUnoLogger.debug("Auto-tiering schedule for storage pool: " + storagePoolName);
					fields.putAll(scheduleFields); 
				}
			}
		}
		
		// SP counter fields are not per pool, so every pool's map receives the same values.
		String controlOutput = commandOutputs.get(storageProcessorCountersCommand.getCommandName());
		Map<String,String> controlFields = VnxBlockUtils.separateFields(controlOutput);
		fields.putAll(controlFields); 
		
		String dedupOutput = commandOutputs.get(storagePoolDedupCommand.getCommandName());
		if(dedupOutput.contains(DEDUP_UNAVAILABLE)) {
			ExUnoLogger.warn("Deduplication Metrics are unavailable.");
		} else {
			// Blocks here are not filtered for blank text; a block without a Pool_ID fails the
			// null checks below and is ignored.
			for(String line  : VnxBlockUtils.lines(dedupOutput, "(?=Pool Name)")) {
				Map<String, String> dedupFields = VnxBlockUtils.separateFields(line); 
				String dedupPoolId  = dedupFields.get("Pool_ID");
				String fieldsPoolId = fields.get("Pool_ID");
				
				if(dedupPoolId != null && fieldsPoolId != null && dedupPoolId.equals(fieldsPoolId)) {
					fields.putAll(dedupFields);
				}
			}
		}
	}
	
	/**
	 * Adds the list of disks for the collected pool.
	 * 
	 * @param pool 			  The pool resource to add metrics to.
	 * @param poolDefinition   Definition for a pool.
	 * @param line			  The text that may contain disk info.
	 */
	private void addDisksMetric(ExUnoResource pool, ResourceDefinition poolDefinition, String line) {
		StringBuilder disks = new StringBuilder();
		
		/*
		 * Matcher to find all of the disks in the input
		 */
		Matcher diskMatcher = Pattern.compile("Bus\\s*(\\d+)\\s*Enclosure\\s*(\\d+)\\s*Disk\\s*(\\d+)").matcher(line);
		
		int disk_count = 0;
		
		/*
		 * Add each disk into the builder in a comma delimited format
		 */
		while (diskMatcher.find()) {
			disk_count++;
			disks.append(diskMatcher.group(1)).append(":").append(diskMatcher.group(2)).append(":")
					.append(diskMatcher.group(3)).append(",");
		}
		
		/*
		 * If disks were added, remove the trailing comma. 
		 */
		if (disks.length() > 0) {
			// For two disks the builder holds "0:1:4,0:1:5,", and this removes the final comma;
			// with no matches the list stays empty and the count stays 0.
			disks.deleteCharAt(disks.length()-1);
		}

		/*
		 * Add the list of disks to the pool
		 */
		addMetric(pool, poolDefinition.getExUnoMetric("disks_list",disks.toString()));
		addMetric(pool, poolDefinition.getExUnoMetric("disk_count", disk_count));
	}
	
	/**
	 * Gets the statistics metric which identifies if statistics logging is on or off. 
	 * 
	 * @param commandOutputs The command outputs from Exuno to parse for data.
	 * @return An ExUno metric containing if statistics logging is on or off.
	 */
	private ExUnoMetric getAnalyzerMetric(HashMap<String,String> commandOutputs) {
		String output  = commandOutputs.get(analyzerStatusCommand.getCommandName());
		// The whole analyzer output, trimmed, is used as the metric value, and it is looked up on
		// the shared STORAGE_POOL_DEFINITION rather than on a new definition instance.
		return StoragePoolDefinition.STORAGE_POOL_DEFINITION.getMetricDefinition("statistics_logging_state").getExUnoMetric(output.trim());
	}

}
