/*
 * Declares every connection parameter the collector accepts, with its type, bounds and default, so
 * the framework can validate a ConnectionInfo against it.
 */
package com.garterel.emc.vnxblock;

import com.garterel.exuno.common.ExUnoDate;
import com.garterel.exuno.definition.BooleanParameterDefinition;
import com.garterel.exuno.definition.BoundedIntegerParameterDefinition;
import com.garterel.exuno.definition.ConnectionInfoDefinition;
import com.garterel.exuno.definition.HostnameParameterDefinition;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.definition.ParameterDefinition;
import com.garterel.exuno.definition.TimestampParameterDefinition;

/**
 * Package-private; reached through EmcVnxBlockDataCollector.describeConnectionInfo, which builds a
 * new definition on each call.
 */
class EmcVnxBlockConnectionInfoDefinition {

    /*
     * Builds the definition for the connection parameters needed by the EMC Vnx Block Data Collector
     */
    static IConnectionInfoDefinition getConnectionInfoDefinition() {
        
        // Both hosts are optional here; the rule that at least one is present lives in
        // EmcVnxBlockDataCollector.validateConnectionInfo. Username, password and naviseccli_path
        // carry no optional marker or default, unlike every other entry. Scope is bounded 0 to 2
        // with default 0, matching what ConnectionInfoDefaultSetter inserts. no_poll defaults to
        // true, as ConnectionManager also assumes when the key is absent. counter_wait must be at
        // least 1 and defaults to COUNTER_WAIT_DEFAULT, which is 30. command_timeout defaults to
        // 240, given in seconds by its description. The ignore list default is one comma-joined
        // string.
        return new ConnectionInfoDefinition()
                
            .with(new ParameterDefinition(ConnectionParams.USERNAME))
            
            .with(new ParameterDefinition(ConnectionParams.PASSWORD))
            
            .with(new HostnameParameterDefinition(ConnectionParams.HOST_A)
            		.acceptShortName()
            		.acceptFqdn()
            		.acceptIpv6()
            		.acceptIpv4()
            		.asOptional()
            		.withDescription("Must specify one or both Storage Processor IPs"))
            
            .with(new HostnameParameterDefinition(ConnectionParams.HOST_B)
            		.acceptShortName()
            		.acceptFqdn()
            		.acceptIpv6()
            		.acceptIpv4()
            		.asOptional()
            		.withDescription("Must specify one or both Storage Processor IPs"))
            
            .with(new ParameterDefinition(ConnectionParams.NAVISECCLI_PATH))
            
            .with(new BoundedIntegerParameterDefinition(ConnectionParams.SCOPE)
                    .withMin(0)
                    .withMax(2)
                    .asOptionalWithDefault(0))
            
            .with(new BoundedIntegerParameterDefinition(ConnectionParams.MAX_EVENTS)
                    .withMin(0)
                    .asOptionalWithDefault(10000))
            
            .with(new TimestampParameterDefinition(ConnectionParams.LOG_TIME_CUTOFF)
                    .asOptionalWithDefault(ExUnoDate.Time.ONE_DAY_AGO))
            
            .with(new ParameterDefinition(ConnectionParams.EVENT_STRINGS_TO_IGNORE)
                    .asOptionalWithDefault("called by,Internal information only,Information only,entered the running state.,entered the stopped state.,system uptime,Time Synchronization,Dynamic strings,Relocation completed,succeed,Success"))
            
            .with(new BoundedIntegerParameterDefinition(ConnectionParams.COMMAND_TIMEOUT)
            		.withMin(0)
            		.asOptionalWithDefault(240)
            		.withDescription("Maximum time in seconds to allow a single Naviseccli command to run."))
            
            .with(new BooleanParameterDefinition(ConnectionParams.NO_POLL)
            		.asOptionalWithDefault(true)
            		.withDescription("Determines whether to use the 'no_poll' option when running Naviseccli commands."))
            
            .with(new BoundedIntegerParameterDefinition(ConnectionParams.COUNTER_WAIT_TIME)
            		.withMin(1)
            		.asOptionalWithDefault(ConnectionParams.COUNTER_WAIT_DEFAULT)
            		.withDescription("The amount of time to wait between counter metric collections for calculating rates."));
    }
}
