/*
 * Fixed identity strings that the collector's type, version, label and description getters return
 * to the framework.
 */
package com.garterel.emc.vnxblock;

public class EmcVnxBlockDataCollectorProperties {
    
	public static final String DATA_COLLECTOR_TYPE        = "emc.vnxblock";
    public static final String DATA_COLLECTOR_VERSION     = "2.1.1";
    public static final String DATA_COLLECTOR_LABEL       = "EMC VNX Block Data Provider";
    public static final String DATA_COLLECTOR_DESCRIPTION = "Data Provider for EMC VNX Block";

}
