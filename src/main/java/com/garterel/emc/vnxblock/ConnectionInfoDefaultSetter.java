package com.garterel.emc.vnxblock;

import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;

/**
 * Fills in values that tests and commands rely on when the definition's defaults were not applied,
 * so it must run before any command is built.
 */
public class ConnectionInfoDefaultSetter {

    /**
     * Sets any defaults needed by the connection
     */
    public static void setDefaults(ConnectionInfo connectionInfo) {
        ExUnoLogger.debug("Checking for any default values needed for ConnectionInfo");
        
        // If there is no scope set, use scope 0
        if( !connectionInfo.has("scope") ) {
            ExUnoLogger.debug("Setting 'scope' to '0'" );
            // Without a scope, buildCommand would pass null as the "-Scope" argument.
            connectionInfo.add("scope", "0");
        }
        
        // Sets a default counter wait
        if( !connectionInfo.has("counter_wait") ) {
            ExUnoLogger.debug("Setting 'counter_wait' to '" + ConnectionParams.COUNTER_WAIT_DEFAULT + "'");
            connectionInfo.add("counter_wait", Integer.toString(ConnectionParams.COUNTER_WAIT_DEFAULT));
        }
    }
}
