package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.common.IUnit;
import com.garterel.exuno.logging.ExUnoLogger;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Metric whose value, units, data type, timestamp and tags can be changed after creation.
 */
@Deprecated
public final class MutableMetric extends Metric {
    /**
     * Create a new MutableMetric as a clone of the parameter.
     * @param metric The metric to be cloned.
     */
    public MutableMetric(IMetric metric) {
        // Copies every field of the source, including the key flag, which ensures that key metrics
        // remain read-only once copied.
        this(metric.getType(), metric.getTypeLabel(), metric.getValue(), metric.isKey(),
                metric.getUnits(), metric.getDataType(), metric.getTimestamp(), metric.getTags());
    }

    /**
     * Create a new MutableMetric. Use the other MutableMetric constructors to save a few more
     * characters.
     * @param type      The type of Metric.
     * @param typeLabel A user-friendly label of the Metric.
     * @param value     The Metric's value for its type.
     * @param isKey     Whether the Metric uniquely identifies a single instance of its Resource.
     * @param units     The Metric's units.
     * @param dataType  The Metric's dataType.
     * @param timestamp The Metric's timestamp, i.e. the time that the Metric's value was set.
     * @param tags      A set of tags authors can assign to Metrics and later filter by.
     */
    public MutableMetric(String type, String typeLabel, String value, boolean isKey, IUnit units,
                         ExUnoDataType dataType, Date timestamp, Set<String> tags) {
        super(type, typeLabel, value, isKey, units, dataType, timestamp, tags);
    }

    /**
     * Create a new MutableMetric with default UNITLESS units, STRING dataType, current
     * timestamp, and no tags.
     * @param type      The type of Metric.
     * @param typeLabel A user-friendly label of the Metric.
     * @param value     The Metric's value for its type.
     */
    public MutableMetric(String type, String typeLabel, String value) {
        // Defaults: not a key, UNITLESS units, STRING data type, the current time and an empty,
        // modifiable tag set.
        this(type, typeLabel, value, false, ExUnoUnit.UNITLESS, ExUnoDataType.STRING,
                new Date(), new HashSet<>());
    }

    /**
     * Create a new MutableMetric.
     * @param type      The type of Metric.
     * @param typeLabel A user-friendly label of the Metric.
     * @param value     The Metric's value for its type.
     * @param isKey     Whether the Metric uniquely identifies a single instance of its Resource.
     */
    public MutableMetric(String type, String typeLabel, String value, boolean isKey) {
        // isKey is set directly because setValue and other paths refuse changes once a metric is a
        // key, and there is no setter for the flag.
        this(type, typeLabel, value); this.isKey = isKey;
    }

    /**
     * Create a new MutableMetric.
     * @param type      The type of Metric.
     * @param typeLabel A user-friendly label of the Metric.
     * @param value     The Metric's value for its type.
     * @param units     The Metric's units.
     */
    public MutableMetric(String type, String typeLabel, String value, IUnit units) {
        // setUnits ignores null, so a null argument keeps the UNITLESS default.
        this(type, typeLabel, value); this.setUnits(units);
    }

    /**
     * Create a new MutableMetric.
     * @param type      The type of Metric.
     * @param typeLabel A user-friendly label of the Metric.
     * @param value     The Metric's value for its type.
     * @param dataType  The Metric's dataType.
     */
    public MutableMetric(String type, String typeLabel, String value, ExUnoDataType dataType) {
        // setDataType ignores null, so a null argument keeps the STRING default.
        this(type, typeLabel, value); this.setDataType(dataType);
    }

    /**
     * Create a new MutableMetric.
     * @param type      The type of Metric.
     * @param typeLabel A user-friendly label of the Metric.
     * @param value     The Metric's value for its type.
     * @param isKey     Whether the Metric uniquely identifies a single instance of its Resource.
     * @param units     The Metric's units.
     */
    public MutableMetric(String type, String typeLabel, String value, boolean isKey, IUnit units) {
        this(type, typeLabel, value, isKey);
        setUnits(units);
    }

    /**
     * Create a new MutableMetric.
     * @param type      The type of Metric.
     * @param typeLabel A user-friendly label of the Metric.
     * @param value     The Metric's value for its type.
     * @param units     The Metric's units.
     * @param dataType  The Metric's dataType.
     */
    public MutableMetric(String type, String typeLabel, String value, IUnit units, ExUnoDataType dataType) {
        this(type, typeLabel, value, units);
        this.setDataType(dataType);
    }

    /**
     * Create a new MutableMetric.
     * @param type      The type of Metric.
     * @param typeLabel A user-friendly label of the Metric.
     * @param value     The Metric's value for its type.
     * @param isKey     Whether the Metric uniquely identifies a single instance of its Resource.
     * @param dataType  The Metric's dataType.
     */
    public MutableMetric(String type, String typeLabel, String value, boolean isKey, ExUnoDataType dataType) {
        this(type, typeLabel, value, isKey);
        this.setDataType(dataType);
    }

    /**
     * Create a new MutableMetric.
     * @param type      The type of Metric.
     * @param typeLabel A user-friendly label of the Metric.
     * @param value     The Metric's value for its type.
     * @param isKey     Whether the Metric uniquely identifies a single instance of its Resource.
     * @param units     The Metric's units.
     * @param dataType  The Metric's dataType.
     */
    public MutableMetric(String type, String typeLabel, String value, boolean isKey, IUnit units, ExUnoDataType dataType) {
        this(type, typeLabel, value, isKey, units);
        this.setDataType(dataType);
    }

    /**
     * Create a new MutableMetric.
     * @param type      The type of Metric.
     * @param typeLabel A user-friendly label of the Metric.
     * @param value     The Metric's value for its type.
     * @param isKey     Whether the Metric uniquely identifies a single instance of its Resource.
     * @param units     The Metric's units.
     * @param dataType  The Metric's dataType.
     * @param timestamp The Metric's timestamp, i.e. the time that the Metric's value was set.
     */
    public MutableMetric(String type, String typeLabel, String value, boolean isKey, IUnit units,
                         ExUnoDataType dataType, Date timestamp) {
        this(type, typeLabel, value, isKey, units, dataType);
        // A null timestamp is ignored, so the creation time from the chained constructor is kept.
        this.setTimestamp(timestamp);
    }

    /**
     * Sets the Metric's value from a String.
     * @param value The Metric's value.
     */
    public void setValue(String value) {
        ExUnoLogger.trace("Setting value: " + value);

        // Key metrics identify their resource, so their value is fixed after creation; the change
        // is only logged, not thrown.
        if(isKey()) {
            ExUnoLogger.warn("Cannot change the value of Key Metrics.");
            return;
        }

        // A null value leaves the current value unchanged rather than clearing it.
        if(value != null) {
            this.value = value;
        }
    }

    /**
     * Sets the value of the Metric from an int.
     * @param value The Metric's value.
     */
    public void setValue(int value) {
        ExUnoLogger.trace("Setting value: " + value);

        if(isKey()) {
            ExUnoLogger.warn("Cannot change the value of Key Metrics.");
            return;
        }

        // Stored as its decimal string, e.g. 42 becomes "42".
        this.value = "" + value;
    }

    /**
     * Sets the value of the Metric from a double.
     * @param value The Metric's value.
     */
    public void setValue(double value) {
        ExUnoLogger.trace("Setting value: " + value);

        if(isKey()) {
            ExUnoLogger.warn("Cannot change the value of Key Metrics.");
            return;
        }

        // Uses Java's double-to-string form, e.g. 5.0 becomes "5.0" and 1e10 becomes "1.0E10".
        this.value = "" + value;
    }

    /**
     * Sets the Metric's Units.
     * @param units The Metric's Units.
     */
    public void setUnits(IUnit units) {
        if(units != null) {
            this.units = units;
        }
    }

    /**
     * Sets the Metric's ExUnoDataType.
     * @param dataType The Metric's ExUnoDataType.
     */
    public void setDataType(ExUnoDataType dataType) {
        if(dataType != null) {
            exUnoDataType = dataType;
        }
    }

    /**
     * Sets the Metric's timestamp.
     * @param timestamp The Metric's timestamp.
     */
    public void setTimestamp(Date timestamp) {
        if(timestamp != null) {
            // Stores a copy, so later changes to the caller's Date do not alter this metric.
            this.timestamp = new Date(timestamp.getTime());
        }
    }

    /**
     * Adds a specified tag to the Metric if it does not already exist.
     * @param tag The tag to add.
     */
    public void addTag(String tag) {
        if(tag != null) {
            // tags is a set, so adding a tag that is already present has no effect.
            this.tags.add(tag);
        }
    }

    /**
     * Adds a collection of Strings to the tags associated with the Metric.
     * @param tags The tags to add to the Metric.
     */
    public void addTags(Collection<String> tags) {
        if(tags != null) {
            this.tags.addAll(tags);
        }
    }
}
