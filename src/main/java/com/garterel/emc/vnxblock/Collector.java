package com.garterel.emc.vnxblock;

import com.garterel.emc.vnxblock.collectors.ArrayCollector;
import com.garterel.emc.vnxblock.collectors.CollectorBase;
import com.garterel.emc.vnxblock.collectors.DiskCollector;
import com.garterel.emc.vnxblock.collectors.EnvironmentCollector;
import com.garterel.emc.vnxblock.collectors.FastCacheCollector;
import com.garterel.emc.vnxblock.collectors.HbaCollector;
import com.garterel.emc.vnxblock.collectors.ICounterMetrics;
import com.garterel.emc.vnxblock.collectors.IRollupMetrics;
import com.garterel.emc.vnxblock.collectors.LunCollector;
import com.garterel.emc.vnxblock.collectors.PortCollector;
import com.garterel.emc.vnxblock.collectors.RaidGroupCollector;
import com.garterel.emc.vnxblock.collectors.StoragePoolCollector;
import com.garterel.emc.vnxblock.collectors.StorageProcessorCollector;
import com.garterel.emc.vnxblock.collectors.TierCollector;
import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.ArrayDefinition;
import com.garterel.emc.vnxblock.definitions.DiskDefinition;
import com.garterel.emc.vnxblock.definitions.EnvironmentDefinition;
import com.garterel.emc.vnxblock.definitions.FastCacheDefinition;
import com.garterel.emc.vnxblock.definitions.HbaDefinition;
import com.garterel.emc.vnxblock.definitions.LunDefinition;
import com.garterel.emc.vnxblock.definitions.PortDefinition;
import com.garterel.emc.vnxblock.definitions.RaidGroupDefinition;
import com.garterel.emc.vnxblock.definitions.StoragePoolDefinition;
import com.garterel.emc.vnxblock.definitions.StorageProcessorDefinition;
import com.garterel.emc.vnxblock.definitions.TierDefinition;
import com.garterel.emc.vnxblock.threading.VnxBlockCollectorService;
import com.garterel.emc.vnxblock.threading.VnxBlockCommandService;
import com.garterel.emc.vnxblock.utils.CounterCollection;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IResource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Drives the collection process
 *
 */
public class Collector {

    /**
     * Collect all metadata and metrics from the EMC VNX Block array.
     *
     * 1. Run availability check commands and parse out which SPs are available.
     * 2. Run metadata collection commands and parse output into metrics
     * 3. Calculate all rollup metrics
     *
     * @param connectionInfo    ExUno connectionInfo provided at execution time.
     * @return                  ExUnoCollectionResult object ready to output.
     * @throws ExUnoException   Thrown if there is a collection error.
     */
    public static ExUnoCollectionResult collect(ConnectionInfo connectionInfo) throws ExUnoException {
        // Setup
        ConnectionInfoDefaultSetter.setDefaults(connectionInfo);
        // Throws NumberFormatException if the value is not an integer. The setDefaults call above
        // runs first so that this key is present.
        long timeoutInSeconds = Long.valueOf(connectionInfo.get("command_timeout"));

        // If output metadata flag is set, output metadata and return
        if(connectionInfo.has("output_metadata")){
            // Metadata mode prints the collection definition and returns an empty result without
            // contacting the array.
            new EmcVnxBlockDataCollector().getCollectionDefinition().printAsYaml();
            return new ExUnoCollectionResult();
        }

        // Include all Collector implementations to this collection
        final ArrayList<CollectorBase> COLLECTORS = new ArrayList<CollectorBase>() {{
            add(new ArrayCollector());
            add(new DiskCollector());
            add(new EnvironmentCollector());
            add(new HbaCollector());
            add(new LunCollector());
            add(new PortCollector());
            add(new FastCacheCollector());
            add(new StoragePoolCollector());
            add(new TierCollector());
            add(new RaidGroupCollector());
            add(new StorageProcessorCollector(ConnectionParams.HostType.HOST_A));
            add(new StorageProcessorCollector(ConnectionParams.HostType.HOST_B));
        }};

        // SP Availability Check
        HashMap<String, String> availabilityOutput = runAvailabilityCommands(connectionInfo);
        // This check must come before the availability parsing. A missing or non-executable CLI
        // would otherwise look like two unreachable SPs and produce a misleading error.
        if (!isNaviseccliExecutable(availabilityOutput)){
            throw new ExUnoException("Naviseccli could not be run from the configured path.  Ensure that it is installed " +
                    "and the path and file permissions are correct.");
        }

        SPAvailability availability = getSPAvailability(availabilityOutput);
        // Both SPs down aborts the run. With only one down, collection continues through the other
        // SP and only a warning is logged. Because of the else-if chain, at most one of the two
        // warnings is ever logged.
        if (availability.areBothSPsUnavailable()) {
            throw new ExUnoException("Cannot Collect: Both Storage Processors are unavailable.");
        }
        else if(!availability.isSPAAvailable()) {
            ExUnoLogger.warn("Storage Processor A is unavailable.");
        }
        else if (!availability.isSPBAvailable()) {
            ExUnoLogger.warn("Storage Processor B is unavailable.");
        }
        ExUnoLogger.info(availability.toString());

        // Gather command outputs from input array
        HashMap<String, String> commandOutputs = getAllCommandOutputs(connectionInfo, availability,
                COLLECTORS, timeoutInSeconds);

        // Initial counter metrics collection
        VnxBlockCollectorService vnxBlockCollectorService = new VnxBlockCollectorService(COLLECTORS);
        // This is the first of two counter samples. It reuses the outputs already gathered by the
        // full command run, so counter commands are not executed an extra time here.
        HashMap<String, CounterCollection> collection_T1 = vnxBlockCollectorService.collectCountersAsync(connectionInfo,
                T1_COLLECTION, commandOutputs, timeoutInSeconds);
        ExUnoLogger.info("Finished gathering first set of counter information.");

        // Gather metadata metrics
        ExUnoCollectionResult exUnoCollectionResult = vnxBlockCollectorService.collectAsync(connectionInfo,
                commandOutputs, timeoutInSeconds);

        // Wait before collecting additional counter information
        int sleepTime = Math.round(connectionInfo.getInteger("counter_wait", ConnectionParams.COUNTER_WAIT_DEFAULT));
        try {
            // Counters are sampled twice and the deltas are divided by the elapsed time, so this
            // pause sets the sampling interval. The default of 30 seconds gives 30 * 1000 = 30000
            // milliseconds. If the sleep is interrupted, collection still goes on with the second
            // sample, so the interval can be shorter than configured.
            Thread.sleep(sleepTime*1000);
        } catch (InterruptedException e) {
            ExUnoLogger.warn("Counter sleep was interrupted " + e.getMessage());
        }

        ExUnoLogger.debug("Gathering second set of counter information.");
        // Run the counter commands a second time
        commandOutputs = getCounterCommandOutputs(connectionInfo, availability, COLLECTORS, timeoutInSeconds);

        // Gather second iteration of counters
        HashMap<String, CounterCollection> collection_T2 = vnxBlockCollectorService.collectCountersAsync(connectionInfo,
                T2_COLLECTION, commandOutputs, timeoutInSeconds);

        // Add delta metrics to exUnoDevices
        calculateDeltas(exUnoCollectionResult, COLLECTORS, collection_T1, collection_T2);

        // Perform rollups and add to block device
        ArrayList<IResource> arrayResources = exUnoCollectionResult.getResourcesOfType("vnx_block");
        // Rollups are attached only when exactly one array resource exists. With zero or several
        // arrays, no rollups are added.
        if(arrayResources.size() == 1) {
            ExUnoResource array = (ExUnoResource) arrayResources.get(0);
            array.addMetrics(Collector.calculateRollups(exUnoCollectionResult, COLLECTORS));
            // If array does not have any metrics, just remove it.
            if(array.getMetrics().size() <= 0) {
                exUnoCollectionResult.removeResource(array.getUniqueId());
            }
        }

        // Calculate multi-parent rollups
        FastCacheCollector.rollupLunMetricsToFastCaches(exUnoCollectionResult);

        // Mark this collection with a timestamp
        exUnoCollectionResult.setTimestamp();

        // Create parent-child relationships of objects and return the device
        createRelationships(exUnoCollectionResult);

        return exUnoCollectionResult;
    }

    /**
     * Run all Availability Check commands against the VNX Block array.
     *
     * @param connectionInfo
     * @return
     */
    public static HashMap<String, String> runAvailabilityCommands(ConnectionInfo connectionInfo){
        // Setup Commands to test the connection to collect availability checks and uses their output as condition information
        Command spaCheck = new Command("SPA Availability Check", NaviCLICommands.AVAILABILITY_CHECK, ConnectionParams.HostType.HOST_A);
        Command spbCheck = new Command("SPB Availability Check", NaviCLICommands.AVAILABILITY_CHECK, ConnectionParams.HostType.HOST_B);

        // Mark these commands as test commands
        spaCheck.setAsTestCommand();
        spbCheck.setAsTestCommand();

        long timeoutInSeconds = Long.valueOf(connectionInfo.get("command_timeout"));

        // Only check the hosts that were provided
        Set<ICommand> commands = new HashSet<ICommand>();

        // Checks are added only for hosts given with a non-empty value. If neither host is
        // configured, the command set is empty.
        if (nonEmptyHost(connectionInfo, ConnectionParams.HostType.HOST_A)) {
            commands.add(spaCheck);
        }

        if (nonEmptyHost(connectionInfo, ConnectionParams.HostType.HOST_B)) {
            commands.add(spbCheck);
        }

        // Run command service
        VnxBlockCommandService vnxBlockCommandService = new VnxBlockCommandService(commands);
        // A fresh, default SPAvailability is passed here because the real availability is not
        // known until these checks finish.
        return vnxBlockCommandService.runCommandsAsync(connectionInfo, new SPAvailability(), timeoutInSeconds);
    }

    /**
     * Check if the Naviseccli executable can be run from the CLI path provided at input
     * @param commandOutputs
     * @return
     */
    public static boolean isNaviseccliExecutable(HashMap<String, String> commandOutputs){
        // Check if path to Naviseccli can be run or an error was output.
        for (String output : commandOutputs.values()) {
            // Only the first output in the map's iteration order is inspected, and the loop
            // returns at once. The method is true when that output lacks the process-launch error
            // text "Cannot run program". An empty map, meaning no host was configured, falls
            // through and returns false.
            return (!output.contains("Cannot run program"));
        }

        // This is reached only when no availability command was run at all. The caller then treats
        // naviseccli as not runnable.
        return false;
    }

    /**
     * Search command output to determine which SPs are available using text analysis
     *
     * @param commandOutputs
     * @return
     */
    private static SPAvailability getSPAvailability(HashMap<String, String> commandOutputs){
        // Both flags start false, so an SP whose host was not configured, and whose check
        // therefore never ran, is reported unavailable.
        boolean spaAvailable = false;
        boolean spbAvailable = false;

        // Check the availability checks to set state
        for (String commandName : commandOutputs.keySet()) {

            // Look at command name to find which SP it was collecting from
            if (commandName.contains("spa_host")){
                // An SP counts as available when the availability command printed its help text.
                // Any other output, such as a connection error, leaves the flag false. The output
                // keys are expected to contain the host parameter name ("spa_host" / "spb_host")
                // of the SP the command ran against.
                spaAvailable = commandOutputs.get(commandName).contains("Possible commands are:");
            }

            // Look at command name to find which SP it was collecting from
            if (commandName.contains("spb_host")){
                spbAvailable = commandOutputs.get(commandName).contains("Possible commands are:");
            }
        }

        return new SPAvailability(spaAvailable, spbAvailable);
    }

    /**
     * Helper method to check if a hostname was provided or not
     *
     * @param connectionInfo
     * @return
     */
    private static boolean nonEmptyHost(ConnectionInfo connectionInfo, ConnectionParams.HostType hostType) {
        // A host counts only when its key is present and its value is not the empty string.
        return (connectionInfo.has(hostType.toString()) &&
                !connectionInfo.get(hostType.toString()).isEmpty());
    }

    /**
     * Helper method to run all necessary commands for the collectors
     *
     * @param connectionInfo    ExUno connectionInfo provided at execution time.
     * @param spAvailability    Description of which SPs are available
     * @param collectors        Collector objects.
     * @param timeoutInSeconds  Maximum amount of time to wait for running the commands
     * @return                  Map of command names to command outputs
     * @throws ExUnoException   Thrown if Block serial number is not retrieved
     */
    private static HashMap<String, String> getAllCommandOutputs(ConnectionInfo connectionInfo,
                                                                SPAvailability spAvailability, 
                                                                Collection<CollectorBase> collectors,
                                                                long timeoutInSeconds) throws ExUnoException {

        // Aggregate all commands to be run at once
        Set<ICommand> commands = new HashSet<ICommand>();
        for (CollectorBase collector : collectors) {
            // A set is used so that a command required by several collectors runs only once,
            // provided the commands' equality treats them as the same.
            commands.addAll(collector.getRequiredCommands());
        }

        // Run command service
        VnxBlockCommandService vnxBlockCommandService = new VnxBlockCommandService(commands);
        HashMap<String, String> commandOutputs = vnxBlockCommandService.runCommandsAsync(connectionInfo,
                spAvailability, timeoutInSeconds);

        /*
         * Validate Get Array Output by checking for a Serial Number
         */
        for(ICommand command : commands) {
            // The array-detail command is identified by its name containing the joined CLI
            // arguments. A missing serial number is fatal, since the array cannot be identified
            // without it.
            if(command.getCommandName().contains(VnxBlockUtils.joinStringArray(
                    NaviCLICommands.COLLECT_ARRAY_DETAIL, " "))) {
                String keySerialNumber = VnxBlockUtils.getSerialNumber(commandOutputs, command);

                if (keySerialNumber == null || keySerialNumber.isEmpty()) {
                    ExUnoLogger.error("Collection Failed: Could not retrieve Serial Number from Block Array.");
                    ExUnoLogger.error("   Command output: " + commandOutputs.get(command.getCommandName()));
                    throw new ExUnoException("Collection Failed: Could not retrieve Serial Number from Block Array.");
                }
            }
        }

        return commandOutputs;
    }

    /**
     * Helper method to run all necessary counter commands for the collectors
     *
     * @param connectionInfo    ExUno connectionInfo provided at execution time.
     * @param spAvailability    Description of which SPs are available
     * @param collectors        Collector objects.
     * @param timeoutInSeconds  Maximum amount of time to wait for running the commands
     * @return                  Map of command names to command outputs
     */
    private static HashMap<String, String> getCounterCommandOutputs(ConnectionInfo connectionInfo,
                                                                    SPAvailability spAvailability, 
                                                                    Collection<CollectorBase> collectors,
                                                                    long timeoutInSeconds) {
        // Aggregate all commands to be run at once
        Set<ICommand> commands = new HashSet<ICommand>();
        for (CollectorBase collector : collectors) {
            // Only collectors implementing ICounterMetrics contribute commands to the second
            // sample.
            if(collector instanceof ICounterMetrics) {
                commands.addAll(((ICounterMetrics)collector).getCounterCommands());
            }
        }

        // Run command service
        VnxBlockCommandService vnxBlockCommandService = new VnxBlockCommandService(commands);
        return vnxBlockCommandService.runCommandsAsync(connectionInfo,
                spAvailability, timeoutInSeconds);
    }

    /**
     * Organize all resources in the block array into parent-child relationships according to the defined object model
     *
     * @param collectionResult ExUnoCollectionResult object, the Block array
     */
    private static void createRelationships(ExUnoCollectionResult collectionResult){
        ArrayList<IResource> arrays = collectionResult.getResourcesOfType((new ArrayDefinition()).getResourceDefinition().getType());
        ArrayList<IResource> luns = collectionResult.getResourcesOfType((new LunDefinition()).getResourceDefinition().getType());
        ArrayList<IResource> fastCaches = collectionResult.getResourcesOfType((new FastCacheDefinition()).getResourceDefinition().getType());
        ArrayList<IResource> storagePools = collectionResult.getResourcesOfType((new StoragePoolDefinition()).getResourceDefinition().getType());
        ArrayList<IResource> raidGroups = collectionResult.getResourcesOfType((new RaidGroupDefinition()).getResourceDefinition().getType());
        ArrayList<IResource> tiers = collectionResult.getResourcesOfType((new TierDefinition()).getResourceDefinition().getType());
        ArrayList<IResource> storageProcessors = collectionResult.getResourcesOfType((new StorageProcessorDefinition()).getResourceDefinition().getType());
        ArrayList<IResource> disks = collectionResult.getResourcesOfType((new DiskDefinition()).getResourceDefinition().getType());
        ArrayList<IResource> hbas = collectionResult.getResourcesOfType((new HbaDefinition()).getResourceDefinition().getType());
        ArrayList<IResource> ports = collectionResult.getResourcesOfType((new PortDefinition()).getResourceDefinition().getType());
        ArrayList<IResource> environments = collectionResult.getResourcesOfType((new EnvironmentDefinition()).getResourceDefinition().getType());

        // Top of Hierarchy
        for(IResource array : arrays){

            for (IResource lun : luns){
                ExUnoLogger.debug("Relationship created: " + array.getUniqueId() + " is the parent of " + lun.getUniqueId());
                collectionResult.addParentChildRelationship(array, lun);
            }

            for (IResource fastCache : fastCaches){
                ExUnoLogger.debug("Relationship created: " + array.getUniqueId() + " is the parent of " + fastCache.getUniqueId());
                collectionResult.addParentChildRelationship(array, fastCache);
            }

            for (IResource environment : environments){
                ExUnoLogger.debug("Relationship created: " + array.getUniqueId() + " is the parent of " + environment.getUniqueId());
                collectionResult.addParentChildRelationship(array, environment);
            }
        }

        // Multi-parents
        // Multi-parent for LUNS and Pool
        for (IResource storagePool : storagePools){
            String lunsList = storagePool.getMetricStringValue("luns_list");
            if(lunsList != null) {
                // The list is split on commas with any surrounding whitespace. For example, "1, 2
                // ,3" gives {"1","2","3"}, which is matched exactly against each LUN's lun_id.
                HashSet<String> lunsSet = new HashSet<String>(Arrays.asList(lunsList.split("\\s*,\\s*")));
                for (IResource lun : luns) {
                    if (lunsSet.contains(lun.getMetricStringValue("lun_id"))) {
                        ExUnoLogger.debug("Relationship created: " + lun.getUniqueId() + " is the parent of " + storagePool.getUniqueId());
                        // Here the LUN is made the parent and the pool the child. The same
                        // child-below-LUN direction is used for RAID groups, SPs and HBAs.
                        collectionResult.addParentChildRelationship(lun, storagePool);
                    }
                }
            }
            // Multi-parent for Fast Cache and Pool
            String fastCacheEnabled = storagePool.getMetricStringValue("fast_cache_enabled");
            // Every fast cache becomes a child of each pool whose fast_cache_enabled value equals
            // "Enabled", ignoring case.
            if(fastCacheEnabled != null && fastCacheEnabled.equalsIgnoreCase("Enabled")){
                for(IResource fastCache: fastCaches){
                    ExUnoLogger.debug("Relationship created: " + storagePool.getUniqueId() + " is the parent of " + fastCache.getUniqueId());
                    collectionResult.addParentChildRelationship(storagePool, fastCache);
                }
            }
        }

        // Multi-parent for Disk Groups
        for(IResource raidGroup : raidGroups){
            // Multi-parent for LUNS and Disk Groups
            String lunsList = raidGroup.getMetricStringValue("list_of_luns");
            if(lunsList != null){
                HashSet<String> lunsSet = new HashSet<String>(Arrays.asList(lunsList.split("\\s*,\\s*")));
                for(IResource lun : luns){
                    if(lunsSet.contains(lun.getMetricStringValue("lun_id"))){
                        ExUnoLogger.debug("Relationship created: " + lun.getUniqueId() + " is the parent of " + raidGroup.getUniqueId());
                        collectionResult.addParentChildRelationship(lun, raidGroup);
                    }
                }
            }
            // Multi-parent for Disk Groups and Disks
            String diskList = raidGroup.getMetricStringValue("list_of_disks");
            if(diskList != null) {
                HashSet<String> diskSet = new HashSet<String>(Arrays.asList(diskList.split("\\s*,\\s*")));
                for (IResource disk : disks) {
                    if (diskSet.contains(disk.getMetricStringValue("disk_id"))) {
                        ExUnoLogger.debug("Relationship created: " + raidGroup.getUniqueId() + " is the parent of " + disk.getUniqueId());
                        collectionResult.addParentChildRelationship(raidGroup, disk);
                    }
                }
            }
        }

        // Multi-parent for Fast Cache
        for(IResource fastCache: fastCaches){

            // Multi-parent for LUNs and Fast Cache
            for (IResource lun : luns){
                String fastCacheEnabled = lun.getMetricStringValue("fast_cache_enabled");
                if(fastCacheEnabled != null && fastCacheEnabled.equalsIgnoreCase("Enabled")){
                    ExUnoLogger.debug("Relationship created: " + lun.getUniqueId() + " is the parent of " + fastCache.getUniqueId());
                    collectionResult.addParentChildRelationship(lun, fastCache);
                }
            }

            // Multi-parent SP and Fast Cache
            for (IResource storageProcessor: storageProcessors){
                ExUnoLogger.debug("Relationship created: " + fastCache.getUniqueId() + " is the parent of " + storageProcessor.getUniqueId());
                collectionResult.addParentChildRelationship(fastCache, storageProcessor);
            }

            // Multi-parent Fast Cache and Disks
            String diskList = fastCache.getMetricStringValue("disk_list");
            if(diskList != null) {
                HashSet<String> diskSet = new HashSet<String>(Arrays.asList(diskList.split("\\s*,\\s*")));
                for (IResource disk : disks) {
                    if (diskSet.contains(disk.getMetricStringValue("disk_id"))) {
                        ExUnoLogger.debug("Relationship created: " + fastCache.getUniqueId() + " is the parent of " + disk.getUniqueId());
                        collectionResult.addParentChildRelationship(fastCache, disk);
                    }
                }
            }
        }

        // Multi-parent for Storage Pools
        for(IResource tier : tiers){
            // Multi-parent for Tiers and Storage Pools
            String storagePoolID = tier.getMetricStringValue("storage_pool_id");
            for(IResource storagePool: storagePools){
                // Tiers are matched to pools by comparing pool_id and storage_pool_id, ignoring
                // case.
                if(storagePool.getMetricStringValue("pool_id").equalsIgnoreCase(storagePoolID)){
                    ExUnoLogger.debug("Relationship created: " + storagePool.getUniqueId() + " is the parent of " + tier.getUniqueId());
                    collectionResult.addParentChildRelationship(storagePool, tier);
                }
            }

            // Multi-parent for Disks and Tiers
            String diskList = tier.getMetricStringValue("disk_list");
            if(diskList != null) {
                HashSet<String> diskSet = new HashSet<String>(Arrays.asList(diskList.split("\\s*,\\s*")));
                for (IResource disk : disks) {
                    if (diskSet.contains(disk.getMetricStringValue("disk_id"))) {
                        ExUnoLogger.debug("Relationship created: " + tier.getUniqueId() + " is the parent of " + disk.getUniqueId());
                        collectionResult.addParentChildRelationship(tier, disk);
                    }
                }
            }
        }


        // Multi-parent for SP and Luns
        for (IResource storageProcessor : storageProcessors){
            // This split is on bare commas with no whitespace trimming. Entries must therefore
            // match lun_id exactly.
            HashSet<String> luns_set = new HashSet<String>(Arrays.asList(
                    storageProcessor.getMetricStringValue("luns_list").split(",")));
            for (IResource lun : luns){
                if (luns_set.contains(lun.getMetricStringValue("lun_id"))){
                    ExUnoLogger.debug("Relationship created: " + lun.getUniqueId() + " is the parent of " + storageProcessor.getUniqueId());
                    collectionResult.addParentChildRelationship(lun, storageProcessor);
                }
            }
        }

        // Multi-parents for SP ports
        for (IResource port : ports){
            String storageProcessorName = port.getMetricStringValue("storage_processor");
            for (IResource storageProcessor : storageProcessors){
                // A port is linked to the first SP whose name matches, ignoring case. The break
                // prevents a second link.
                if(storageProcessor.getMetricStringValue("storage_processor").equalsIgnoreCase(storageProcessorName)){
                    ExUnoLogger.debug("Relationship created: " + storageProcessor.getUniqueId() + " is the parent of " + port.getUniqueId());
                    collectionResult.addParentChildRelationship(storageProcessor, port);
                    break;
                }
            }
        }

        // Multi-parents for HBAs
        for (IResource hba  : hbas){
            // Multi-parents for HBA and Port; entries are "spName:portId"
            String[] ports_list = hba.getMetricStringValue("ports").split(",");
            for (String item : ports_list){
                // Each ports entry has the form "spName:portId", for example "SP A:0" gives the SP
                // "SP A" and the port "0".
                String spName = item.split(":")[0];
                String portId = item.split(":")[1];
                for (IResource port: ports){
                    if (portId.equalsIgnoreCase(port.getMetricStringValue("port_id")) &&
                            spName.equalsIgnoreCase(port.getMetricStringValue("storage_processor"))){
                        ExUnoLogger.debug("Relationship created: " + hba.getUniqueId() + " is a parent of " + port.getUniqueId());
                        collectionResult.addParentChildRelationship(hba, port);
                        // Only the first matching port per entry is linked.
                        break;
                    }
                }
            }

            // Multi-parents hba and lun
            if(hba.getMetricStringValue("luns") != null) {
                String[] lunList = hba.getMetricStringValue("luns").split(",");
                for (String lunId : lunList) {
                    for (IResource lun : luns) {
                        if (lunId.equalsIgnoreCase(lun.getMetricStringValue("lun_id"))) {
                            ExUnoLogger.debug("Relationship created: " + lun.getUniqueId() + " is a parent of " + hba.getUniqueId());
                            collectionResult.addParentChildRelationship(lun, hba);
                            // Each listed LUN ID links to at most one LUN resource.
                            break;
                        }
                    }
                }
            }
        }

        // Remove Extra Metrics
        for(IResource fastCache : fastCaches){
            ((ExUnoResource)fastCache).removeMetric("disk_list");
        }

        // The list metrics used only for matching are stripped so that they are not emitted as
        // metrics.
        for(IResource storagePool : storagePools){
            ((ExUnoResource)storagePool).removeMetric("luns_list");
            ((ExUnoResource)storagePool).removeMetric("disks_list");
        }

        for(IResource raidGroup : raidGroups){
            ((ExUnoResource)raidGroup).removeMetric("list_of_disks");
            ((ExUnoResource)raidGroup).removeMetric("list_of_luns");
        }

        for(IResource tier : tiers){
            ((ExUnoResource)tier).removeMetric("disk_list");
        }

        for(IResource storageProcessor : storageProcessors){
            ((ExUnoResource)storageProcessor).removeMetric("luns_list");
        }

        for(IResource disk : disks){
            ((ExUnoResource)disk).removeMetric("lun_list");
        }

        for(IResource hba : hbas){
            ((ExUnoResource)hba).removeMetric("luns");
            ((ExUnoResource)hba).removeMetric("ports");
        }

    }

    /**
     * Gather rollup calculations for all classes that implement the IRollupMetrics interface.
     *
     * @param collectionResult    ExUnoCollectionResult object
     * @param collectors            Collector objects.
     * @return                      Rollups as a series of ExUnoMetrics to be added to the ExUno array
     */
    private static ArrayList<ExUnoMetric> calculateRollups(ExUnoCollectionResult collectionResult,
                                                           ArrayList<CollectorBase> collectors) {

        ExUnoLogger.debug("Calculating rollup metrics");

        ArrayList<ExUnoMetric> rollups = new ArrayList<ExUnoMetric>();

        // Calculate rollup metrics
        for(CollectorBase collector : collectors) {
            // Rollups are collected in the order of the collector list.
            if(collector instanceof IRollupMetrics){
                rollups.addAll(((IRollupMetrics) collector).calculateRollups(collectionResult));
            }
        }

        return rollups;
    }

    /**
     * Gather counter calculations for all classes that implement the ICounterMetrics interface.
     *
     * @param collectionResult    ExUnoCollectionResult object
     * @param collectors            Collector objects.
     */
    private static void calculateDeltas(ExUnoCollectionResult collectionResult, ArrayList<CollectorBase> collectors,
                                        HashMap<String, CounterCollection> collection_T1,
                                        HashMap<String, CounterCollection> collection_T2) {

        // Calculate and add delta metrics
        for(CollectorBase collector : collectors) {
            if(collector instanceof ICounterMetrics){
                ArrayList<IResource> resources = collectionResult.getResourcesOfType(collector.getResourceTypeKey());
                for(IResource resource : resources){
                    String name = resource.getName();

                    ExUnoLogger.debug("Calculating counter deltas for " + collector.getResourceTypeKey() + " : " + name + ".");

                    // The time delta is derived from the resource name and CollectorConstants.MC.
                    // It is computed before the null check, so it is computed even for resources
                    // that are then skipped.
                    BigDecimal timeDelta = VnxBlockUtils.calculateTimeDelta(name, CollectorConstants.MC);
                    ExUnoLogger.debug("Time delta is "+ timeDelta.toString());

                    // Counter collections are keyed by resource name, so resources of the same
                    // name under different collectors would share an entry.
                    CounterCollection t1 = collection_T1.get(name);
                    CounterCollection t2 = collection_T2.get(name);

                    // A resource missing from either sample gets no delta metrics. It is skipped
                    // with a warning rather than failing the whole collection.
                    if (t1 == null || t2 == null) {
                        ExUnoLogger.warn("Cannot find counter collection(s) for " + collector.getResourceTypeKey() +
                                ": "+ name);
                        continue;
                    }

                    ((ExUnoResource)resource).addMetrics(((ICounterMetrics) collector).calculateDeltas(
                            collection_T1.get(name), collection_T2.get(name), timeDelta));
                }
            }
        }
    }

	/**
     * Label of the first counter collection.
     */
    public static final String T1_COLLECTION = "T1";

    /**
     * Label of the second counter collection.
     */
    public static final String T2_COLLECTION = "T2";
}
