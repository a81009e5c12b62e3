/*
 * Holds the argument array for each CLI query the collector issues; in most arrays the first
 * element is the subcommand and the rest are its flags. A command object takes one of these arrays
 * as its command list and passes it to ConnectionManager.runCommand. Command builds its name, and
 * so its equality and hash, by joining the array with spaces, so changing an array's contents
 * changes which commands count as duplicates.
 */
package com.garterel.emc.vnxblock.constants;

public class NaviCLICommands {
    //Command Line Commands

    public static final String[] AVAILABILITY_CHECK = new String[] {"-t", "500"};
    public static final String[] COLLECT_ARRAY_DETAIL = new String[] {"getagent"};
    public static final String[] COLLECT_SP_COUNTERS = new String[] {"getcontrol", "-all"};
    public static final String[] COLLECT_SP_METRICS = new String[] {"networkadmin", "-get", "-name", "-speed", "-ipv4", "-address"};
    public static final String[] COLLECT_SP_LUNS_LIST = new String[] {"getlun", "-all"};
    public static final String[] COLLECT_SP_CACHE_METRICS = new String[] {"cache","-sp","-info"};
    public static final String[] COLLECT_ARRAY_UID = new String[] {"getarrayuid", "-all"};
    public static final String[] COLLECT_ARRAY_NAME = new String[] {"getall", "-array"};
    public static final String[] COLLECT_ENVIRONMENT = new String[] {"environment", "-list", "-all"};
    /**
     * Dedup attributes of the pools are queried apart, through COLLECT_STORAGE_POOLS_DEDUP.
     */
    public static final String[] COLLECT_STORAGE_POOLS = new String[] {"storagepool", "-list", "-currentOp", "-description", "-disks", "-diskType", "-luns", "-opState", "-opStatus", "-prcntOp", "-rtype", "-prcntFullThreshold", "-state", "-status", "-prcntFull", "-autoTiering", "-rebalance", "-fastcache","-lunAllocation","-snapshotAllocation", "-metadataAllocation", "-capacities", "-snapPoolFullThresholdEnabled", "-snapPoolFullHWM", "-snapPoolFullLWM", "-snapPoolFullState", "-snapSpaceUsedThresholdEnabled", "-snapSpaceUsedHWM", "-snapSpaceUsedLWM", "-snapSpaceUsedState", "-compressionSavings"};
    public static final String[] COLLECT_STORAGE_POOLS_DEDUP = new String[] {"storagepool", "-list", "-dedupState", "-dedupRate", "-dedupTieringPolicy", "-dedupInitialTier", "-dedupSharedCap", "-efficiencySavings"};
    public static final String[] COLLECT_TIERS = new String[] {"storagepool", "-list", "-tiers"};
    public static final String[] COLLECT_PORTS = new String[] {"port", "-list", "-sp"};
    public static final String[] COLLECT_HBAS = new String[] {"port", "-list", "-hba"};
    public static final String[] COLLECT_DISKS = new String[] {"getdisk", "-all"};
    public static final String[] COLLECT_LUNS_METRICS = new String[] {"lun", "-list", "-all"};
    /**
     * Uses the same subcommand as COLLECT_SP_METRICS but asks for every field through -all.
     */
    public static final String[] TEST_CONNECTION = new String[] {"networkadmin", "-get", "-all"};
    /**
     * Differs from COLLECT_SP_CACHE_METRICS only in the -fast flag in place of -sp.
     */
    public static final String[] COLLECT_FAST_CACHE_METRICS = new String[] {"cache", "-fast", "-info"};
    public static final String[] COLLECT_RAID_GROUPS = new String[] {"getrg", "-all"};
    /**
     * Autotiering schedule, state and rate, and operation status are fetched as three separate
     * queries.
     */
    public static final String[] COLLECT_AUTOTIERING_SCHEDULE = new String[] {"autotiering", "-info", "-schedule"};
    public static final String[] COLLECT_AUTOTIERING_STATE_RATE = new String[] {"autotiering", "-info", "-state", "-rate"};
    public static final String[] COLLECT_AUTOTIERING_OPSTATUS = new String[] {"autotiering", "-info", "-opstatus"};
    public static final String[] COLLECT_STORAGE_GROUPS = new String[] {"storagegroup", "-list"};
    public static final String[] COLLECT_STORAGE_POOL_ANALYZER_METRICS = new String[] {"analyzer", "-status"};
    /**
     * EventCommand appends to these two arguments a -date range running from the cutoff day to
     * tomorrow, in LOG_DATE_PARAMETER_FORMAT, plus a dash followed by the max_events setting.
     */
    public static final String[] COLLECT_EVENTS = new String[] {"getlog", "-em"};
    public static final String[] COLLECT_PORT_METRICS = new String[] {"spportspeed", "-get", "-isauto", "-avail", "-physical", "-requested", "-sfp"};
}
