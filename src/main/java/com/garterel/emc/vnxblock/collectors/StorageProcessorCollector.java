package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.ConnectionParams;
import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.ArrayDefinition;
import com.garterel.emc.vnxblock.definitions.StorageProcessorDefinition;
import com.garterel.emc.vnxblock.utils.CounterCollection;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IResource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.garterel.emc.vnxblock.constants.CollectorConstants.BLOCK_SIZE;
import static com.garterel.emc.vnxblock.constants.CollectorConstants.BYTES_TO_KB;
import static com.garterel.emc.vnxblock.constants.CollectorConstants.KB_TO_MB;
import static com.garterel.emc.vnxblock.constants.CollectorConstants.MB_TO_GB;
import static com.garterel.emc.vnxblock.constants.CollectorConstants.MC;
import static com.garterel.emc.vnxblock.utils.VnxBlockUtils.calculateUtilization;
import static com.garterel.emc.vnxblock.utils.VnxBlockUtils.getDelta;
import static com.garterel.emc.vnxblock.utils.VnxBlockUtils.parseHitRatio;

public class StorageProcessorCollector extends CollectorBase implements ICounterMetrics, IRollupMetrics{

	private final ConnectionParams.HostType storageProcessor;
	private final Command arrayCommand = new Command("Array",NaviCLICommands.COLLECT_ARRAY_DETAIL);
	private final Command storageProcessorCountersCommand;
	private final Command storageProcessorMetricsCommand;
	private final Command storageProcessorLunsListCommand;
	private final Command storageProcessorCacheCommand;
	private final Command arrayUidCommand;
	private ResourceDefinition storageProcessorDefinition =  new StorageProcessorDefinition().getResourceDefinition();
	
	/**
	 * Public constructor.
	 * 
	 * @param storageProcessor Enum value describing which Storage Processor is being collected.
	 */
	public StorageProcessorCollector(ConnectionParams.HostType storageProcessor){
		this.storageProcessor = storageProcessor;
		this.storageProcessorCountersCommand = new Command("SP Counters",NaviCLICommands.COLLECT_SP_COUNTERS,storageProcessor);
		this.storageProcessorMetricsCommand = new Command("SP Metrics",NaviCLICommands.COLLECT_SP_METRICS,storageProcessor);
		this.storageProcessorLunsListCommand = new Command("LUN List",NaviCLICommands.COLLECT_SP_LUNS_LIST,storageProcessor);
		this.storageProcessorCacheCommand = new Command("SP Cache",NaviCLICommands.COLLECT_SP_CACHE_METRICS,storageProcessor);
		this.arrayUidCommand =  new Command("Array UID",NaviCLICommands.COLLECT_ARRAY_UID,storageProcessor);

	}
	
	@Override
	public String getResourceTypeKey() {
		return storageProcessorDefinition.getType();
	}

	@Override
	public Set<ICommand> getRequiredCommands() {
		HashSet<ICommand> requiredCommands = new  HashSet<ICommand>();
		requiredCommands.add(arrayCommand);
		requiredCommands.add(storageProcessorCountersCommand);
		requiredCommands.add(storageProcessorMetricsCommand);
		requiredCommands.add(storageProcessorLunsListCommand);
		requiredCommands.add(storageProcessorCacheCommand);
		requiredCommands.add(arrayUidCommand);
		return requiredCommands;
	}
	
	/**
	 * Get the naviseccli commands whose output holds the counters for this collector.
	 * 
	 * @return Set of commands that are required for collecting the SP counters
	 */
	@Override
	public Set<ICommand> getCounterCommands(){
		HashSet<ICommand> requiredCommands = new HashSet<ICommand>();
		requiredCommands.add(storageProcessorCountersCommand);
		return requiredCommands;
	}

	@Override
	public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs) {
		// Each collector only collects for one SP, either SP A or SP B, not both
		ExUnoLogger.debug("Gathering storage processor resources.");
		ArrayList<IResource> resources = new ArrayList<IResource>();
		resources.addAll(collectStorageProcessor(connectionInfo,storageProcessor.toString(),commandOutputs));
		return resources;
	}
	
	/**
	 * Collect counters for counter metrics.
	 * 
	 * @param connectionInfo all the connection info
	 * @param timeLabel Collection time label.
	 * @param commandOutputs commandOutputs Map of commands from commandExecutor, with key name and output value
	 * 
	 * @return Hash map of Counter Collections
	 */
	@Override
	public HashMap<String, CounterCollection> collectCounters(ConnectionInfo connectionInfo, String timeLabel, HashMap<String, String> commandOutputs) {
		HashMap<String, CounterCollection> ret = new HashMap<String, CounterCollection>();
		//store counter collections for SPs if present under the corresponding name key
		if(storageProcessor == ConnectionParams.HostType.HOST_A) {
			ret.put("SP A", collectCounters(connectionInfo,"spa_host", timeLabel, commandOutputs));
			ExUnoTimer.captureTime(VnxBlockUtils.timeScope("SP A", timeLabel));
		} else {
			ret.put("SP B", collectCounters(connectionInfo,"spb_host", timeLabel, commandOutputs));
			ExUnoTimer.captureTime(VnxBlockUtils.timeScope("SP B", timeLabel));
		}
		
		return ret;
		
	}
	
	/**
	 * Collect counters for a Storage Processor. Counters collected are used to populate
	 * Counter Metrics and identify how well the SP is performing and how many requests it
	 * is processing.
	 * 
	 * @param connectionInfo - All the connection info.
	 * @param host - Name of host for metrics consumed by Counter Metrics
	 * @param timeLabel - Collection time label
	 * @param commandOutputs commandOutputs - Map of commands from commandExecutor, with key name and output value
	 * 
	 * @return Collection of metrics used to calculate the Counter Metrics for this SP
	 */	
	private CounterCollection collectCounters(ConnectionInfo connectionInfo, String host, String timeLabel, HashMap<String, String> commandOutputs ){
		// The host key is upper-cased only to build the timer scope. The lowercase key is still
		// used to look up the address in the connection info.
		String baseTimeScope = VnxBlockUtils.timeScope(host.toUpperCase() + " Counters", timeLabel);
		ExUnoLogger.debug("Processing storage processor counters on " + host + " ("+ connectionInfo.get(host) + ") for collection " + timeLabel + ".");
		CounterCollection collection = new CounterCollection();
		
		//Collect metrics and add them to Counter Collection
		String outputGetControl = commandOutputs.get(storageProcessorCountersCommand.getCommandName());

		ExUnoTimer.captureTime(VnxBlockUtils.timeScope(baseTimeScope, "Parsing Response"));
		Map<String, String> fields = VnxBlockUtils.separateFields(outputGetControl);
		addMetricToCounterCollection(collection,  storageProcessorDefinition.getMetricDefinition("blocks_read"), fields.get("blocks_read"));
		addMetricToCounterCollection(collection,  storageProcessorDefinition.getMetricDefinition("blocks_written"), fields.get("blocks_written"));
		// The raw request counters are stored under the read_iops and write_iops metric names.
		// calculateDeltas reads them back under those names and turns them into per-second rates.
		addMetricToCounterCollection(collection,  storageProcessorDefinition.getMetricDefinition("read_iops"), fields.get("read_requests"));
		addMetricToCounterCollection(collection,  storageProcessorDefinition.getMetricDefinition("write_iops"), fields.get("write_requests"));
		addMetricToCounterCollection(collection,  storageProcessorDefinition.getMetricDefinition("busy_ticks"), fields.get("controller_busy_ticks"));
		addMetricToCounterCollection(collection,  storageProcessorDefinition.getMetricDefinition("idle_ticks"), fields.get("controller_idle_ticks"));
		ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope(baseTimeScope, "Parsing Response"));
		return collection;
	}

	/**
	 * Special Processing for Storage Processor
	 * 
	 * Each collector only covers one SP (SP A or SP B), so overall system
	 * metrics that require both SPs are calculated here from the full
	 * collection result.
	 * 
	 * @param collectionResult - Results of full collection containing all resources. 
	 * 
	 * @return ExUnoMetric "read_miss_ratio" and "write_miss_ratio" - the average miss ratio for all collected SPs.
	 */
	@Override
	public ArrayList<ExUnoMetric> calculateRollups(ExUnoCollectionResult collectionResult){
		//This method must only be triggered once, so lets choose the SPA collector
		if(storageProcessor != ConnectionParams.HostType.HOST_A) {
			return new ArrayList<ExUnoMetric>();
		}
		ResourceDefinition arrayDefinition = new ArrayDefinition().getResourceDefinition();
		
		ExUnoLogger.debug("Calculating Storage Processor rollup metrics");

		// Get the storage processor resources from the collection result
		ArrayList<IResource> sps = collectionResult.getResourcesOfType("storage_processor");
		if(sps.size() == 0){
			ExUnoLogger.debug("No Storage Processors to roll up");
			return new ArrayList<ExUnoMetric>();
		}
		BigDecimal avgReadMissRatio = BigDecimal.ZERO;
		BigDecimal avgWriteMissRatio = BigDecimal.ZERO;
		int readCount = 0;
		int writeCount = 0;
		
		//Sum up the miss ratios (100 - hit ratio) from the SP resources
		for(IResource sp : sps) {
			ExUnoLogger.debug("Rolling up metrics from SP: " + sp.getUniqueId());

			Number readHitRatio = sp.getMetricNumberValue("read_hit_ratio");
			if(readHitRatio != null) {
				ExUnoLogger.debug("Adding to total read hit ratio: " + readHitRatio);
				// The miss ratio is 100 minus the hit ratio. An SP with no read hit ratio adds
				// nothing here and is not counted in the divisor below. For example, hit ratios of
				// 90 and missing give 10 / 1 = 10.
				avgReadMissRatio = avgReadMissRatio.add(new BigDecimal(100).subtract(new BigDecimal(readHitRatio.doubleValue(), MC), MC),MC);
				readCount++;
			}
			Number writeHitRatio = sp.getMetricNumberValue("write_hit_ratio");
			if(writeHitRatio != null) {
				ExUnoLogger.debug("Adding to total write hit ratio: " + writeHitRatio);
				avgWriteMissRatio = avgWriteMissRatio.add(new BigDecimal(100).subtract(new BigDecimal(writeHitRatio.doubleValue(), MC), MC),MC);
				writeCount++;
			}
		}
		
		// Next, we will average the miss ratios
		if(sps.size() > 0) {
			ExUnoLogger.debug("Averaging hit ratios");

			// Each average divides by the number of SPs that reported a value.
			if(readCount > 0) avgReadMissRatio = avgReadMissRatio.divide(new BigDecimal(readCount, MC), MC);
			if(writeCount > 0) avgWriteMissRatio = avgWriteMissRatio.divide(new BigDecimal(writeCount, MC), MC);
		}
		
		ExUnoLogger.debug("Creating hit ratio metrics");
 		//add miss ratios to the list of rollup metrics
		ArrayList<ExUnoMetric> rollups = new ArrayList<ExUnoMetric>();
		rollups.add(arrayDefinition.getExUnoMetric("read_miss_ratio", avgReadMissRatio));
		rollups.add(arrayDefinition.getExUnoMetric("write_miss_ratio", avgWriteMissRatio));
		return rollups;
	}
	
	@Override
	public ArrayList<ExUnoMetric> calculateDeltas(CounterCollection collection1, CounterCollection collection2, BigDecimal timeDelta) {
		//This method must only be triggered once, so only the SPA collector computes the deltas
		if(storageProcessor != ConnectionParams.HostType.HOST_A) {
			return new ArrayList<ExUnoMetric>();
		}
		
		ArrayList<ExUnoMetric> controllerDeltas = new ArrayList<ExUnoMetric>();
		
		// Blocks are converted to megabytes by multiplying by BLOCK_SIZE and dividing by
		// BYTES_TO_KB and then KB_TO_MB. With 512-byte blocks and 1024 steps, 2048 blocks give 1
		// MB.
		double mbReadDelta = getDelta(collection1, collection2, "blocks_read") * BLOCK_SIZE.doubleValue() / BYTES_TO_KB / KB_TO_MB;
		double mbWrittenDelta = getDelta(collection1, collection2, "blocks_written") * BLOCK_SIZE.doubleValue() / BYTES_TO_KB / KB_TO_MB;
		long readReqsDelta = getDelta(collection1, collection2, "read_iops");
		long writeReqsDelta = getDelta(collection1, collection2, "write_iops");
		long busyTicksDelta = getDelta(collection1, collection2, "busy_ticks");
		long idleTicksDelta = getDelta(collection1, collection2, "idle_ticks");
		
		// A zero time delta becomes one second so the per-second divisions below cannot divide by
		// zero. In that case the rates equal the raw deltas.
		if(timeDelta.equals(BigDecimal.ZERO)) timeDelta = BigDecimal.ONE;
		ExUnoLogger.debug("Calculated sp counter deltas -"+ 
					"- Time Period (sec): "+ timeDelta +
					"; MB Read: "+mbReadDelta+
					"; MB Write: "+mbWrittenDelta+
					"; Read Requests: "+ readReqsDelta+
					"; Write Requests: "+ writeReqsDelta+
					"; Busy Ticks: "+ busyTicksDelta+
					"; Idle Ticks: "+ idleTicksDelta);

		//Note: The throughput and iop deltas are per second
		BigDecimal readThroughput =  (new BigDecimal(mbReadDelta, MC)).divide(timeDelta, MC);
		BigDecimal writeThroughput =  (new BigDecimal(mbWrittenDelta, MC)).divide(timeDelta, MC);
		BigDecimal readIops = (new BigDecimal(readReqsDelta, MC)).divide(timeDelta, MC);
		BigDecimal writeIops = (new BigDecimal(writeReqsDelta, MC)).divide(timeDelta, MC);


		controllerDeltas.add(storageProcessorDefinition.getExUnoMetric("read_throughput", readThroughput.doubleValue()));
		controllerDeltas.add(storageProcessorDefinition.getExUnoMetric("write_throughput", writeThroughput.doubleValue()));
		controllerDeltas.add(storageProcessorDefinition.getExUnoMetric("throughput", (readThroughput.add(writeThroughput, MC)).doubleValue()));

		controllerDeltas.add(storageProcessorDefinition.getExUnoMetric("read_iops", readIops.doubleValue()));
		controllerDeltas.add(storageProcessorDefinition.getExUnoMetric("write_iops", writeIops.doubleValue()));
		controllerDeltas.add(storageProcessorDefinition.getExUnoMetric("iops", (readIops.add(writeIops, MC)).doubleValue()));
		controllerDeltas.add(storageProcessorDefinition.getExUnoMetric("cpu_utilization", calculateUtilization(busyTicksDelta, idleTicksDelta, MC)));

		return controllerDeltas;
	}
	
	/**
	 * Builds the storage processor resource collected from this host,
	 * with its metrics, LUN list, cache metrics and array UIDs.
	 * 
	 * @param connectionInfo all the connection info
	 * @param host Host name used for logging
	 * @param commandOutputs commandOutputs HashMap of commands from commandExecutor, with key name and output value 
	 * @return List holding the storage processor resource, or an empty list if no SP name was found
	 */
	private ArrayList<ExUnoResource> collectStorageProcessor(ConnectionInfo connectionInfo, String host,HashMap<String, String> commandOutputs){
		//Get the storage processor metrics output
		String outputNetworkAdmin = commandOutputs.get(storageProcessorMetricsCommand.getCommandName());
		
		ExUnoLogger.debug("Parsing response for Storage Processor metrics on "+ host +": "+outputNetworkAdmin);
		ExUnoTimer.captureTime(VnxBlockUtils.timeScope(host.toUpperCase(), "Parsing Response"));
		Map<String, String> fields = VnxBlockUtils.separateFields(outputNetworkAdmin);
		String storageProcessorName = fields.get("Storage_Processor");
		ArrayList<ExUnoResource> resources = new ArrayList<ExUnoResource>();
		// When the metrics output has no Storage_Processor field, no resource is produced for this
		// SP and the later parsing steps are skipped. In that case the parsing timer is never
		// logged.
		if(storageProcessorName == null) {
			return resources;
		}
		
		// Add the metrics that will identify this resource
		ExUnoMetric keyStorageProcessor = storageProcessorDefinition.getExUnoMetric("storage_processor", storageProcessorName);
		ExUnoMetric keySerialNumber = storageProcessorDefinition.getExUnoMetric("array_serial_number", VnxBlockUtils.getSerialNumber(commandOutputs,arrayCommand));
		// The resource is keyed by both the SP name and the array serial number, so matching SP
		// names on different arrays become separate resources.
		ExUnoResource storageProcessor = storageProcessorDefinition.getExUnoResource(storageProcessorName, keyStorageProcessor,keySerialNumber );
		
		// Populate all of the key metrics that are found in the output of the command
		populateResourceMetrics(storageProcessor,"COLLECT_EXPRESSION",fields,storageProcessorDefinition);
		
		//Get the list of LUNs that this SP owns
		ExUnoMetric lunList= getLunList(host,storageProcessorName,commandOutputs);
		addMetric(storageProcessor,lunList  );
		
		//Get the cache Metrics
		ArrayList<ExUnoMetric> cacheMetrics = getCacheMetrics(connectionInfo,host,storageProcessorName,commandOutputs);
		addMetrics(storageProcessor,cacheMetrics );
		
		//Get the Network Array Name and array UIDs
		ArrayList<ExUnoMetric> listArrayUIDs = getArrayUIDs(connectionInfo,host,fields.get("storage_processor_network_name"),commandOutputs);
		addMetrics(storageProcessor,listArrayUIDs);
		resources.add(storageProcessor);
		ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope(host.toUpperCase(), "Parsing Response"));
	
		return resources;
	}

	/**
	 * @param host - Hostname used for logging
	 * @param processorName - Storage Processor name for filtering and logging
	 * @param commandsOutput HashMap of commands from commandExecutor, with key name and output value
	 * @return Metric holding the comma separated ids of the LUNs owned by this SP
	 */
	private ExUnoMetric getLunList(String host,String processorName, HashMap<String, String> commandsOutput) {
		//This gets us the output the naviseccli for the list of LUNs for this array
		ExUnoTimer.captureTime(VnxBlockUtils.timeScope(host.toUpperCase(),"LUN List", "Parsing Response"));
		String output = commandsOutput.get(storageProcessorLunsListCommand.getCommandName()); 
		
		//This processes the output and gets each item separately
		StringBuilder luns_list = new StringBuilder();
		for(String lunInfo : VnxBlockUtils.separateLuns(output)) {
			if(!lunInfo.isEmpty()) {
				Map<String, String> fields =  VnxBlockUtils.separateFields(lunInfo);
				if(fields != null) {
					String currentOwner = fields.get("Current_Owner");
					// The owner match ignores case. LUNs whose Current_Owner is missing or names
					// the other SP are left out of the list.
					if((currentOwner != null) && (currentOwner.equalsIgnoreCase(processorName))) {
						//Only grab the LUNs owned by a certain SP.
						luns_list.append(fields.get("lun_id")).append(',');
					}
				}
			}
		}
		//delete the last comma
		if(luns_list.length() > 0) {
			// This removes the trailing comma. An SP that owns no LUNs gets an empty string rather
			// than no metric.
			luns_list.deleteCharAt(luns_list.length()-1);
		}
		ExUnoMetric resultList = storageProcessorDefinition.getExUnoMetric("luns_list", luns_list.toString());
		ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope(host.toUpperCase(), "LUN List","Parsing Response"));
		return resultList;
	}
	
	/**
	 * Gets the physical memory size and the read and write hit ratios from the SP cache output.
	 * 
	 * @param connectionInfo connectionInfo all the connection info
	 * @param host Host name for logging
	 * @param storageProcessorName Storage Processor name used to find its physical memory size
	 * @param commandOutputs commandOutputs HashMap of commands from commandExecutor, with key name and output value
	 * @return ArrayList of ExUnoMetric objects with the cache Metrics
	 */
	private ArrayList<ExUnoMetric> getCacheMetrics(ConnectionInfo connectionInfo, String host,String storageProcessorName,HashMap<String, String> commandOutputs) {
		ExUnoTimer.captureTime(VnxBlockUtils.timeScope(host.toUpperCase(), "Cache Metrics","Parsing Response"));
		String outputCacheSpInfo = commandOutputs.get(storageProcessorCacheCommand.getCommandName());
		ArrayList<ExUnoMetric> metrics = new ArrayList<ExUnoMetric>();

		// Whitespace is removed from the SP name so it matches the label prefix in the cache
		// output. For example, "SP A" becomes "SPA" and the label looked for is
		// "SPA_Physical_Memory_Size__MB_", since separateFields turns blanks into "_".
		String physicalMemoryPrefix = storageProcessorName.replaceAll("\\s", "");
	
		Map<String, String> fields = VnxBlockUtils.separateFields(outputCacheSpInfo);
		for(String label: fields.keySet()) {
			String value = fields.get(label);
			// Only the physical memory label for this SP is used, found by a substring match on
			// its label. Its value in MB is divided by MB_TO_GB to report the size in GB.
			if(label.contains(physicalMemoryPrefix + "_" + "Physical_Memory_Size__MB_")) {
				BigDecimal gbs = ((new BigDecimal(value, MC)).divide(new BigDecimal(MB_TO_GB, MC), MC));
				metrics.add(storageProcessorDefinition.getExUnoMetric("physical_mem_size", gbs));
			}else if(label.equalsIgnoreCase("Read_Hit_Ratio")){
				metrics.add(storageProcessorDefinition.getExUnoMetric("read_hit_ratio", parseHitRatio(value)));
			}else if(label.equalsIgnoreCase("Write_Hit_Ratio")){
				metrics.add(storageProcessorDefinition.getExUnoMetric("write_hit_ratio", parseHitRatio(value)));
			}
			
		}
		ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope(host.toUpperCase(), "Cache Metrics","Parsing Response"));

		return metrics;
	}
		
		/**
		 * Gets the array UIDs from output of array UID command
		 * 
		 * @param connectionInfo connectionInfo all the connection info
		 * @param host Host name for logging
		 * @param networkName Network name used to differentiate which UID to take
		 * @param commandOutputs commandOutputs HashMap of commands from commandExecutor, with key name and output value
		 * @return ArrayList of ExUnoMetric objects with the array UID metrics
		 */
	private ArrayList<ExUnoMetric> getArrayUIDs(ConnectionInfo connectionInfo, String host,String networkName,HashMap<String, String> commandOutputs) {
		String outputArrayUID = commandOutputs.get(arrayUidCommand.getCommandName()); 
		ExUnoTimer.captureTime(VnxBlockUtils.timeScope(host.toUpperCase(), "Array UIDs", "Parsing Response"));
		ArrayList<ExUnoMetric> metrics = new ArrayList<ExUnoMetric>();
		String arrayUIDMetric = null;
		String arrayIQNMetric = null;

		for(String line : VnxBlockUtils.lines(outputArrayUID)) {
			// Header and separator lines are skipped. Data lines split once on whitespace into a
			// host name and the rest of the line, so the value keeps any inner spaces.
			if(!(line.startsWith("Host name") || line.startsWith("Hostname") || line.startsWith("--"))) {
				String[] parts = line.split("\\s+",2);
				if(parts.length >= 2) {
					// The match is by substring. If several lines match or several do not, the
					// last one seen wins.
					if(networkName != null && parts[0].contains(networkName)) {
						arrayUIDMetric = parts[1];
					}else {
						arrayIQNMetric = parts[1];
					}
				}
			}
		}
		addMetricToArrayList(metrics, storageProcessorDefinition.getMetricDefinition("array_uid"), arrayUIDMetric);
		addMetricToArrayList(metrics, storageProcessorDefinition.getMetricDefinition("iqn"), arrayIQNMetric);
		ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope(host.toUpperCase(), "Array UIDs", "Parsing Response"));

		return metrics;
	}

}
