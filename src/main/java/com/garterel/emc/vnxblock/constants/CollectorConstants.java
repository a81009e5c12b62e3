/*
 * Shared constants for unit conversion, numeric rounding, log-date handling and fixed labels used
 * across the collector.
 */
package com.garterel.emc.vnxblock.constants;

import java.math.MathContext;
import java.math.RoundingMode;

public class CollectorConstants {

    //Boolean Constants
    public static final boolean NOT_TEST = false;
    public static final boolean REQUIRE_POLLING = false;

    //Integer Constants
    public static final Integer BLOCK_SIZE = 512;
    /**
     * Each step between byte, KB, MB, GB and TB is a factor of 1024, so going from bytes to GB
     * divides by 1024 three times.
     */
    public static final Integer BYTES_TO_KB = 1024;
    public static final Integer KB_TO_MB = 1024;
    public static final Integer MB_TO_GB = 1024;
    public static final Integer GB_TO_TB = 1024;

    public static final Double MS_TO_SEC = 1000.00;

    /**
     * Rounds to five significant digits, half up, e.g. 1.234567 becomes 1.2346.
     */
    public static final MathContext MC =  new MathContext (5, RoundingMode.HALF_UP);
    public static final String NONE = "None";
    public static final String MAKING_REQUEST = "Making Request";
    public static final String PARSING_RESPONSE = "Parsing Response";
    public static final String COLLECT_EXPRESSION = "COLLECT_EXPRESSION";
    public static final String PORT_METRICS = "PORT_METRICS";
    public static final String DEFAULT_VALUE = "DEFAULT_VALUE";
    public static final String COUNTER_OUTPUT_KEY = "COUNTER_OUTPUT_KEY";
    public static final String ROLLUP_OUTPUT_KEY = "ROLLUP_OUTPUT_KEY";
    public static final String TO_LIST = "TO_LIST";
    public static final String TRANSFORM_STRING = "TRANSFORM_STRING";
    public static final String CAPITAL_CASE = "CAPITAL_CASE";

    /**
     * Parses the timestamp at the start of each event line and also formats stored event times for
     * output.
     */
    public static final String LOG_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
    /**
     * Day-only format used for the event query's date range arguments.
     */
    public static final String LOG_DATE_PARAMETER_FORMAT = "MM/dd/yyyy";
    /**
     * Equals the length of LOG_DATE_FORMAT: 10 date characters, one space and 8 time characters
     * make 19.
     */
    public static final int LOG_DATE_LENGTH = 19;
    public static final int LOG_PREFIX_LENGTH = 42;

    public static final String CONNECTION_INFO_COLLECTION_DEFINITION_OUTPUT = "output_metadata";
    public static final String SECURITY_STRING_INPUT = "Please input your selection(The default selection is [1])";

}
