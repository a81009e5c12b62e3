package com.garterel.exuno.request;

import com.garterel.exuno.common.ExUnoDate;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.BooleanParameterDefinition;
import com.garterel.exuno.definition.FloatParameterDefinition;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.definition.IParameterDefinition;
import com.garterel.exuno.definition.IntegerParameterDefinition;
import com.garterel.exuno.logging.ExUnoLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Container class which holds key-value pairs which are used to establish a 
 * connection. Once populated, an ConnectionInfo object is injected into an ExUnoMetric
 * and can be referenced in Metric in order to run requests
 *
 */
public class ConnectionInfo {

    /**
     * The least secure data broadcast
     */
    public static final String HTTP = "http";

    /**
     * The most secure data broadcast
     */
    public static final String HTTPS = "https";

    /**
     * Username key
     */
    public static final String USERNAME = "username";

    /**
     * Password key
     */
    public static final String PASSWORD = "password";

    /**
     * Host key
     */
    public static final String HOST = "host";

    /**
     * Port key
     */
    public static final String PORT = "port";

    /**
     * IP address of a host
     */
    public static final String IP = "ip";

    /**
     * Key of the flag that determines whether events are collected
     */
    public static final String COLLECT_EVENTS = "collect_events";

    /**
     * Key of the maximum number of events
     */
    public static final String MAX_EVENTS = "max_events";

    /**
     * Key of the timestamp up to which events are collected
     */
    public static final String EVENT_CUTOFF_TIME = "event_cutoff_time";

    /**
     * Key used to denote the protocol of the connection
     */
    public static final String PROTOCOL = "protocol";

    /**
     * A key mapped to a null value is treated as absent by has() and by the defaulting getters.
     */
    private HashMap<String, String> parameters;

    /**
     * Copy constructor. Copies the parameters of the given ConnectionInfo
     * @param connectionInfo The ConnectionInfo to copy
     */
    public ConnectionInfo(ConnectionInfo connectionInfo) {
        // The copy has a map of its own, so the two instances never share one. Null values are
        // copied as they are.
        parameters = new HashMap<String, String>();
        for (Map.Entry<String, String> parameterMap : connectionInfo.parameters.entrySet()) {
            this.parameters.put(parameterMap.getKey(), parameterMap.getValue());
        }
    }

    /**
     * Main constructor. Sets up a empty HashMap
     */
    public ConnectionInfo() {
        this.parameters = new HashMap<String, String>();
    }

    /**
     * Adds a key/value pair to the hashmap
     * @param parameterName The key value you want to add to the hashmap
     * @param parameterValue The value you want to add to the hashmap
     */
    public void add(String parameterName, String parameterValue) {
        this.parameters.put(parameterName, parameterValue);
    }

    /**
     * Used to check if a given key exists in the hashmap
     * @param parameterName The key value you want to search by
     * @return Whether the key exists in the hashmap or not
     */
    public boolean has(String parameterName) {
        // This tests the value, not the key, so a key stored with null reports false.
        return this.parameters.get(parameterName) != null;
    }

    /**
     * Retrieves a value associated with a key or null if none exists
     * @param parameterName Parameter name you want to search by
     * @return The value that corresponds to the supplied key parameter.
     */
    public String get(String parameterName) {
        return this.parameters.get(parameterName);
    }

    /**
     * Retrieves a value associated with a key or returns a default value if nothing is associated with key
     * @param parameterName Parameter name you want to search by
     * @param defaultValue Value to return if key doesn't exist in the hashmap.
     * @return The value that corresponds to the supplied key or default
     */
    public String get(String parameterName, String defaultValue) {
        // A key present with a null value returns the default rather than null.
        if (has(parameterName)) {
            return get(parameterName);
        }
        return defaultValue;
    }

    /**
     * Parses a boolean value off of a stored parameter
     * @param parameterName used to access boolean from a map
     * @return The boolean value of the parameter
     * @throws ExUnoException If parsing fails, this method throws an exception
     */
    public boolean getBoolean(String parameterName) throws ExUnoException {
        // A missing key passes null to the parser, so the outcome for an absent parameter depends
        // on parseBoolean.
        return BooleanParameterDefinition.parseBoolean(this.get(parameterName));
    }

    /**
     * Parses boolean value from map while providing a default in case of an error
     * @param parameterName used to access boolean from a map
     * @param defaultValue if parsing fails or no value exists for key, this value is returned
     * @return The value of the parameter in the map or the default value supplied
     */
    public boolean getBoolean(String parameterName, boolean defaultValue) {
        boolean result;

        // A missing key and an unparsable value both yield the default. Only ExUnoException is
        // caught; anything else the parser throws propagates.
        if (has(parameterName)) {
            try {
                result = BooleanParameterDefinition.parseBoolean(get(parameterName));
            } catch (ExUnoException e) {
                result = defaultValue;
                ExUnoLogger.trace("Could not parse '" + parameterName + "' as boolean");
            }
        } else {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Parses an integer from a stored parameter;
     * @param parameterName used to access integer from a map
     * @return The integer value of the parameter
     * @throws ExUnoException If parsing fails, this method throws an exception
     */
    public int getInteger(String parameterName) throws ExUnoException {
        return IntegerParameterDefinition.parseInt(this.get(parameterName));
    }

    /**
     * Parses an integer from a map while providing a default in case of error
     * @param parameterName used to access integer from a map
     * @param defaultValue if parsing fails or no value exists for key, this value is returned
     * @return integer value from a map
     */
    public int getInteger(String parameterName, int defaultValue) {
        int result;

        // This follows the same rule as getBoolean: missing or unparsable gives the default, and
        // only ExUnoException is swallowed.
        if (has(parameterName)) {
            try {
                result = IntegerParameterDefinition.parseInt(get(parameterName));
            } catch (ExUnoException e) {
                result = defaultValue;
                ExUnoLogger.trace("Could not parse '" + parameterName + "' as double");
            }
        } else {
            result = defaultValue;
        }

        return result;
    }

    public long getLong(String parameterName) throws ExUnoException {
        return IntegerParameterDefinition.parseLong(this.get(parameterName));
    }

    public long getLong(String parameterName, long defaultValue) {
        long result;

        // The long variant applies the same defaulting rule through parseLong.
        if (has(parameterName)) {
            try {
                result = IntegerParameterDefinition.parseLong(get(parameterName));
            } catch (ExUnoException e) {
                result = defaultValue;
                ExUnoLogger.trace("Could not parse '" + parameterName + "' as double");
            }
        } else {
            result = defaultValue;
        }

        return result;
    }

    public float getFloat(String parameterName) throws ExUnoException {
        return FloatParameterDefinition.parseFloat(this.get(parameterName));
    }

    public float getFloat(String parameterName, float defaultValue) {
        float result;

        // The float variant applies the same defaulting rule through parseFloat.
        if (has(parameterName)) {
            try {
                result = FloatParameterDefinition.parseFloat(get(parameterName));
            } catch (ExUnoException e) {
                result = defaultValue;
                ExUnoLogger.trace("Could not parse '" + parameterName + "' as double");
            }
        } else {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Parses a double from a stored parameter
     * @param parameterName used to access double from a map
     * @return The double value of the parameter
     * @throws ExUnoException If parsing fails, this method throws an exception
     */
    public double getDouble(String parameterName) throws ExUnoException {
        return FloatParameterDefinition.parseDouble(this.get(parameterName));
    }

    /**
     * Parses a double from a map while providing a default in case of error
     * @param parameterName used to access double from a map
     * @param defaultValue if parsing fails or no value exists for key, this value is returned
     * @return double value from a map
     */
    public double getDouble(String parameterName, double defaultValue) {
        double result;

        // The double variant applies the same defaulting rule through parseDouble.
        if (has(parameterName)) {
            try {
                result = FloatParameterDefinition.parseDouble(get(parameterName));
            } catch (ExUnoException e) {
                result = defaultValue;
                ExUnoLogger.trace("Could not parse '" + parameterName + "' as double");
            }
        } else {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Parses a Date from a stored parameter
     * @param parameterName used to access the date from a map
     * @return The date from the parameter
     * @throws ExUnoException If parsing fails, this method throws an exception
     */
    public Date getDate(String parameterName) throws ExUnoException {
        // A missing key hands null to ExUnoDate.toDate.
        return ExUnoDate.toDate(this.get(parameterName));
    }

    /**
     * Parses a Date from a map while providing a default in case of error
     * @param parameterName used to access the date from a map
     * @param defaultValue if parsing fails or no value exists for key, this value is returned
     * @return date value from a map
     */
    public Date getDate(String parameterName, Date defaultValue) {
        Date result;

        // A stored null or a string toDate rejects yields defaultValue, which may itself be null.
        if (has(parameterName)) {
            try {
                result = ExUnoDate.toDate(get(parameterName));
            } catch (ExUnoException e) {
                result = defaultValue;
                ExUnoLogger.trace("Could not parse '" + parameterName + "' as Date");
            }
        } else {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Removes a key/value pair from the parameters map
     * @param parameterName Key of the pair you want to remove
     * @return Whether the pair was removed successfully or not
     */
    public boolean remove(String parameterName) {
        // Removing a key whose value was null returns false, the same as a key that was never
        // present.
        String removed = this.parameters.remove(parameterName);
        return removed != null;
    }

    /**
     * Method for applying a default string value to a particular parameter in the map
     * @param parameterName The key to check/apply default to
     * @param defaultValue The value to apply by default if the key does not already map to a value
     */
    public void applyDefault(String parameterName, String defaultValue) {
        // Because has() ignores null values, a key stored with null is overwritten by the default.
        if (!this.has(parameterName)) {
            ExUnoLogger.debug("Applying default of '" + defaultValue + "' for parameter '" + parameterName + "'");
            add(parameterName, defaultValue);
        }
    }

    /**
     * Applies default values to ConnectionInfo if not already set
     * @param connectionInfoDefinition The ConnectionInfoDef to gather default information from.
     */
    public void applyDefaults(IConnectionInfoDefinition connectionInfoDefinition) {
        ExUnoLogger.debug("Applying default parameters as necessary");

        // Only definitions with a default are applied, and existing non-null values are kept, so
        // caller-supplied values always win over defaults.
        for (IParameterDefinition parameterDefinition : connectionInfoDefinition.getParameterDefinitions()) {
            if (parameterDefinition.hasDefaultValue()) {
                applyDefault(parameterDefinition.getName(), parameterDefinition.getDefaultValue());
            }
        }
    }
}
