/*
 * Checks a configuration by running the availability commands and reading their text output.
 * testConnection first adds defaults to the passed ConnectionInfo, changing it in place. If
 * naviseccli cannot run, it stops with a single critical failure; otherwise it adds one critical
 * result per configured host. testHost finds that host's output by key, and evaluateOutput maps
 * known message text to a pass or a failure.
 */
package com.garterel.emc.vnxblock;

import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestConnectionResult;

import java.util.HashMap;

class ConnectionTester {

    public static final boolean IS_TEST = true;
    

    /*
     * Validates the credentials given to see if they work
     */
    public static ITestConnectionResult testConnection(ConnectionInfo connectionInfo) {
        
        ExUnoTestConnectionResult testConnection = new ExUnoTestConnectionResult();

        // Adds scope and counter_wait when they are absent; the caller's ConnectionInfo keeps
        // these added entries after the test.
        ConnectionInfoDefaultSetter.setDefaults(connectionInfo);
        
        // Run the availability commands to test the connection
        HashMap<String, String> commandOutputs = Collector.runAvailabilityCommands(connectionInfo);
        
        // If we cannot even run the naviseccli command, then there is no reason to continue testing
        if(!Collector.isNaviseccliExecutable(commandOutputs)){
        	ExUnoTestResult testResult = new ExUnoTestResult(false,
        			"Can run Naviseccli",
        			"Naviseccli could not be run from the configured path.  Ensure that it is installed and the path and file permissions are correct.");
        	testConnection.addCriticalResult(testResult);
        	return testConnection;
        }        
        
        // A host that is not configured gets no result at all rather than a failure; the rule that
        // at least one host is present is checked in
        // EmcVnxBlockDataCollector.validateConnectionInfo.
        if( connectionInfo.has(ConnectionParams.HOST_A) ) {
            testConnection.addCriticalResult(testHost(commandOutputs,ConnectionParams.HOST_A));
        }
        
        if( connectionInfo.has(ConnectionParams.HOST_B) ) {
            testConnection.addCriticalResult(testHost(commandOutputs,ConnectionParams.HOST_B));
        }
        
        return testConnection;
    }
    
    /**
     * Evaluates the first output key that contains the parameter name, for example "spa_host".
     * HashMap order is unspecified, so if several keys contain it, which one gets evaluated can
     * vary. The host argument is the parameter name, not the address, and that name is what
     * appears in the messages.
     */
    private static ExUnoTestResult testHost(HashMap<String, String> commandOutputs, String host) {
    	for (String commandName : commandOutputs.keySet()) {
    		if (commandName.contains(host)) {
    			return evaluateOutput(commandOutputs.get(commandName), host);
    		}
    	}
    	return new ExUnoTestResult(false, 
                "Got command output for Storage Processor at " + host, 
                "No command output was received for " + host + ". " +
                "A timeout may have occurred waiting for Naviseccli.");
    }
    
    /**
     * Checks run in this order and the first matching phrase wins, so output holding both
     * "Authentication failed." and "Possible commands are:" counts as a failure. Only "Possible
     * commands are:" gives a pass; any unrecognised text fails and is echoed in full in the
     * message.
     */
    private static ExUnoTestResult evaluateOutput(String commandOutput, String hostIp) {
    	ExUnoTestResult testResult=null;
        if( commandOutput.contains("Authentication failed.") ) {
            testResult = new ExUnoTestResult(false, 
                    "Can query Storage Processor at " + hostIp, 
                    "User name, password and/or scope incorrect");
        } else if ( commandOutput.contains("A network error occurred while trying to connect")){
        	testResult = new ExUnoTestResult(false, 
                    "Can query Storage Processor at " + hostIp, 
                    "Connection to server failed. Host may be incorrect or network may be down");
        } else if (commandOutput.contains("Feature software is not installed")) {
            testResult = new ExUnoTestResult(false, 
                    "Can query Storage Processor at " + hostIp, 
                    "Incorrect command was run");
        } else if (commandOutput.contains("Possible commands are:")) {
            testResult = new ExUnoTestResult(true, 
                                             "Can query Storage Processor at " + hostIp, 
                                             "Command run successfully");
        } else if (commandOutput.contains("Could not connect to the specified host")) {
           testResult = new ExUnoTestResult(false,
        		   "Can query Storage Processor at " + hostIp,
        		   "Could not connect to the specified host " + hostIp);
        } else {
            testResult = new ExUnoTestResult(false,
                                             "Can query Storage Processor at " + hostIp,
                                             "Connection failed.  Returned: " + commandOutput);
        }
        return testResult;
    }

}
