/*
 * Entry class the framework calls. It reports the collector's identity, supplies the parameter
 * definition, validates and tests connection settings, starts collection, and describes the
 * resource types and how they nest. Validation reuses the parameter definition and then adds host
 * rules on top. Testing is handed to ConnectionTester and collection to Collector.
 */
package com.garterel.emc.vnxblock;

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
import com.garterel.exuno.IDataCollector;
import com.garterel.exuno.collection.definition.CollectionDefinition;
import com.garterel.exuno.collection.definition.ICollectionDefinitionProvider;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.ITestConnectionResult;
import com.garterel.exuno.result.ITestResult;

public class EmcVnxBlockDataCollector implements IDataCollector, ICollectionDefinitionProvider {

    /**
     * Identity values come from EmcVnxBlockDataCollectorProperties, so each one is kept in a
     * single place.
     */
    @Override
    public String getCollectorType() {
        return EmcVnxBlockDataCollectorProperties.DATA_COLLECTOR_TYPE;
    }

    @Override
    public String getCollectorVersion() {
        return EmcVnxBlockDataCollectorProperties.DATA_COLLECTOR_VERSION;
    }

    @Override
    public String getCollectorLabel() {
        return EmcVnxBlockDataCollectorProperties.DATA_COLLECTOR_LABEL;
    }

    @Override
    public String getCollectorDescription() {
        return EmcVnxBlockDataCollectorProperties.DATA_COLLECTOR_DESCRIPTION;
    }

    @Override
    public IConnectionInfoDefinition describeConnectionInfo() {
        // Builds a new definition object on every call; validateConnectionInfo calls this too.
        return EmcVnxBlockConnectionInfoDefinition.getConnectionInfoDefinition();
    }

    /*
     * Determines if the Connection Info is valid
     * @see com.garterel.exuno.IDataCollector#validateConnectionInfo(com.garterel.exuno.request.ConnectionInfo)
     */
    @Override
    public ITestConnectionResult validateConnectionInfo(ConnectionInfo connectionInfo) {
        
        // Run the validation as normal
        ExUnoTestConnectionResult result = (ExUnoTestConnectionResult) describeConnectionInfo().validate(connectionInfo);
        
        // Check the optional params to see if the host is valid
        for( ITestResult testResult : result.getOptionalTestResults() ) {
            
            // Add the optional host's error messages back into the critical results
            if( testResult.getDescription().equals("'" + ConnectionParams.HOST_A + "' is valid") ) {
                // Hosts are optional in the definition, so their validation failures arrive among
                // the optional results. A failure is promoted to a critical one unless its message
                // is exactly the not-specified text, so a malformed spa_host blocks the
                // configuration while a missing one does not. The match depends on the framework's
                // exact description and message wording; if that wording differs, nothing is
                // promoted.
                if( testResult.failed() && !testResult.getMessage().equals("'" + ConnectionParams.HOST_A + "' not specified. ") ) {
                    result.addCriticalResult(new ExUnoTestResult(false, "'" + ConnectionParams.HOST_A + "' is specified and valid", testResult.getMessage()));
                }
            } else if( testResult.getDescription().equals("'" + ConnectionParams.HOST_B + "' is valid") ) {
                // Same promotion rule, applied to spb_host.
                if( testResult.failed() && !testResult.getMessage().equals("'" + ConnectionParams.HOST_B + "' not specified. ") ) {
                    result.addCriticalResult(new ExUnoTestResult(false, "'" + ConnectionParams.HOST_B + "' is specified and valid", testResult.getMessage()));
                }
            }
        }
        
        /*
         * If neither host has been specified
         * Display an error result
         */
        if ( !connectionInfo.has(ConnectionParams.HOST_A) && !connectionInfo.has(ConnectionParams.HOST_B) ){
            // Neither host is given. This is the only check that rejects a configuration lacking
            // both, since each host on its own is optional.
            ExUnoTestResult testResult = new ExUnoTestResult(false, "Has secondary host OR primary host.", "Either a primary host or secondary host was not specified.");
            result.addCriticalResult(testResult);
        /*
         * At least one of the two hosts was specified, display a successful result
         */
        } else {
            // Only reached when at least one host is set, so one of the three branches below
            // always replaces this text.
            String message = "Either Primary host or secondary host was specified.";
            
            //Both hosts were specified
            if (connectionInfo.has(ConnectionParams.HOST_A) && connectionInfo.has(ConnectionParams.HOST_B)){
                message = "Both primary host and secondary host were specified.";
            /*
             * One of the two hosts was specified
             */
            } else if (connectionInfo.has(ConnectionParams.HOST_A)){
                message = "Only primary host was specified.";
            } else if (connectionInfo.has(ConnectionParams.HOST_B)){
                message = "Only secondary host was specified.";
            }
            // Added as a passing critical result, so the host-presence check shows in the outcome
            // whether it passes or fails.
            ExUnoTestResult testResult = new ExUnoTestResult(true, "Has secondary host OR primary host.", message);
            result.addCriticalResult(testResult);
        }
        
        // The returned result holds the definition's own results, any promoted host failures and
        // the host-presence check; defaults are not filled in here, unlike in testConnection.
        return result;
    }

    @Override
    public ITestConnectionResult testConnection(ConnectionInfo connectionInfo) {
        ExUnoLogger.debug("Testing VNX Block connection.");
        // ConnectionTester adds default values to this ConnectionInfo before running commands, so
        // the caller's object gains scope and counter_wait entries.
        return ConnectionTester.testConnection(connectionInfo);
    }

    /*
     * Entry point for data collector
     */
    @Override
    public ICollectionResult collect(ConnectionInfo connectionInfo) throws ExUnoException {
        // Collector does the collection; any ExUnoException it throws passes straight to the
        // caller.
        return Collector.collect(connectionInfo);
    }

    @Override
    public CollectionDefinition getCollectionDefinition() {
        // Each definition is built once, and the same instance is passed both to addResource and
        // to the relationship calls below.
        ResourceDefinition arrayDefinition = new ArrayDefinition().getResourceDefinition();
        ResourceDefinition diskDefinition = new DiskDefinition().getResourceDefinition();
        ResourceDefinition environmentDefinition = new EnvironmentDefinition().getResourceDefinition();
        ResourceDefinition fastCacheDefinition = new FastCacheDefinition().getResourceDefinition();
        ResourceDefinition hbaDefinition = new HbaDefinition().getResourceDefinition();
        ResourceDefinition lunDefinition = new LunDefinition().getResourceDefinition();
        ResourceDefinition portDefinition = new PortDefinition().getResourceDefinition();
        ResourceDefinition raidGroupDefinition = new RaidGroupDefinition().getResourceDefinition();
        ResourceDefinition storagePoolDefinition = new StoragePoolDefinition().getResourceDefinition();
        ResourceDefinition storageProcessorDefinition = new StorageProcessorDefinition().getResourceDefinition();
        ResourceDefinition tierDefinition = new TierDefinition().getResourceDefinition();

        // The relationships form a graph rather than a tree: fast cache has three parents (array,
        // LUN, storage pool), disk has three (fast cache, RAID group, tier) and port has two
        // (storage processor, HBA). Resources are added in nearly their creation order, with HBA
        // placed before fast cache.
        return new CollectionDefinition.Builder()
                .addResource(arrayDefinition)
                .addResource(diskDefinition)
                .addResource(environmentDefinition)
                .addResource(hbaDefinition)
                .addResource(fastCacheDefinition)
                .addResource(lunDefinition)
                .addResource(portDefinition)
                .addResource(raidGroupDefinition)
                .addResource(storagePoolDefinition)
                .addResource(storageProcessorDefinition)
                .addResource(tierDefinition)                
                .addParentChildRelationship(arrayDefinition, lunDefinition)
                .addParentChildRelationship(arrayDefinition, fastCacheDefinition)
                .addParentChildRelationship(lunDefinition, fastCacheDefinition)
                .addParentChildRelationship(lunDefinition, storagePoolDefinition)
                .addParentChildRelationship(lunDefinition, raidGroupDefinition)
                .addParentChildRelationship(lunDefinition, hbaDefinition)
                .addParentChildRelationship(fastCacheDefinition, storageProcessorDefinition)
                .addParentChildRelationship(fastCacheDefinition, diskDefinition)
                .addParentChildRelationship(storagePoolDefinition, fastCacheDefinition)
                .addParentChildRelationship(storagePoolDefinition, tierDefinition)
                .addParentChildRelationship(raidGroupDefinition, diskDefinition)
                .addParentChildRelationship(tierDefinition, diskDefinition)
                .addParentChildRelationship(storageProcessorDefinition, portDefinition)
                .addParentChildRelationship(hbaDefinition, portDefinition)
                .build();
    }

}
