/*
 * Central names for the ConnectionInfo keys that the connection definition, the tester and the
 * host checks look up, plus a host selector enum and the counter wait default.
 */
package com.garterel.emc.vnxblock;

public class ConnectionParams {
    
    /**
     * ConnectionManager and ConnectionInfoDefaultSetter use literals such as "password",
     * "username", "scope", "naviseccli_path" and "counter_wait" for these same keys, so changing a
     * value here means changing those literals too.
     */
    public static final String HOST_A                   = "spa_host";
    public static final String HOST_B                   = "spb_host";
    public static final String NAVISECCLI_PATH          = "naviseccli_path";
    public static final String SCOPE                    = "scope";
    public static final String MAX_EVENTS               = "max_events";
    public static final String LOG_TIME_CUTOFF          = "log_time_cutoff";
    public static final String EVENT_STRINGS_TO_IGNORE  = "event_strings_to_ignore";
    public static final String USERNAME                 = "username";
    public static final String PASSWORD                 = "password";
    public static final String COUNTER_WAIT_TIME        = "counter_wait";
    public static final String NO_POLL                  = "no_poll";
    public static final String COMMAND_TIMEOUT          = "command_timeout";
    
    
    /**
     * toString returns the identifier, so HOST_A and HOST_B print as their ConnectionInfo keys,
     * while the other two print display text that is not a key.
     */
    public enum HostType {
    	HOST_A                                ( ConnectionParams.HOST_A ),
    	HOST_B                                ( ConnectionParams.HOST_B ),
    	EITHER_STORAGE_PROCESSOR              ( "Either Storage Processor" ),
    	NO_APPLICABLE_STORAGE_PROCESSOR_AVAILABLE ( "No Applicable Storage Processor Available" );
    	
    	private final String identifier;
    	
    	private HostType( String identifier ) {
    		this.identifier = identifier;
    	}
    	
    	@Override
    	public String toString() {
    	    return identifier;
    	}
    }
    
    // How long to wait on counter to collect 2 data points for a rate
    public static final int COUNTER_WAIT_DEFAULT = 30;
	
}
