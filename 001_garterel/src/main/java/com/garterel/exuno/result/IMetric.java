package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.IUnit;
import com.garterel.exuno.common.Nullable;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * This interface defines the structure/data of a Metric which is an ExUno specific artifact defined in the collection process
 * (within its {@link IResource}).
 * <p>
 * A Metric is a structure to capture the metric, he metric's type, unit label, value and unit, timestamp, label value, and unit are
 * accessible via related get methods.
 * <p>
 * For each a Metric is one of four data types: String, Int, Long, Double.  These define and can be retrieved with
 * {@link IMetric#getDataType}.  The value is also returned in a toString form via {@link IMetric#getValue} to make sure
 * users can see and identify converted float values that may be larger than the data type would support (for instance a Long value converted to an int).
 *
 * @see IResource
 * @see ExUnoDataType
 */
public interface IMetric {

    /**
     * Gets the-user defined, non-unique, identifier for the metric.
     * @return the metric type
     */
    public String getType();

    /**
     * Gets the user-defined label for the metric.
     * @return metric type label
     */
    public String getTypeLabel();

    /**
     * Gets this Metric's value as a {@link String}.
     * <p>
     * NOTE: this is different than {@link Metric#getValue()}, which returns it toString.
     *
     * @return the String value of this metric
     */
    public @Nullable String getStringValue();

    /**
     * Gets this Metric's value as a {@link Number}.
     * @return the Number value of this metric
     */
    public @Nullable Number getNumberValue();

    /**
     * Gets this Metric's value as an byte.
     * @return the byte value of this metric
     */
    public @Nullable byte getByteValue();

    /**
     * Gets this Metric's value as a short.
     * @return the short value of this metric
     */
    public @Nullable short getShortValue();

    /**
     * Gets this Metric's value as an int.
     * @return the int value of this metric
     */
    public @Nullable int getIntValue();

    /**
     * Gets this Metric's value as a long.
     * @return the long value of this metric
     */
    public @Nullable long getLongValue();

    /**
     * Gets this Metric's value as a float.
     * @return the float value of this metric
     */
    public @Nullable float getFloatValue();

    /**
     * Gets this Metric's value as a double.
     * @return the double value of this metric
     */
    public @Nullable double getDoubleValue();

    /**
     * Gets this Metric's value as a boolean.
     * @return the boolean value of this metric
     */
    public @Nullable boolean getBooleanValue();

    /**
     * Gets the boolean indicating if the metric is an identifying key or not.
     * @return indentifier flag for metric.
     */
    public boolean isKey();

    /**
     * Gets an ExUnoUnit for the metric (e.g. Percent, seconds, milliseconds, etc).
     * @return unit for the metric
     */
    public IUnit getUnits();

    /**
     * Gets the {@link ExUnoDataType} for the metric, used for getValue method.
     * @return data type for the metric
     */
    public ExUnoDataType getDataType();

    /**
     * Gets a {@link Date} with the option Date for the Metric, default will return new Date without a date passed in
     * during collection.
     * @return the timestamp of the Metric
     */
    public Date getTimestamp();

    /**
     * Gets any tags associated to the Metric.
     * @return the tags for the Metric as a HashSet
     */
    public HashSet<String> getTags();

    /**
     * Checks if the Metric has a specific tag associated to it.
     * @return whether or not the Metric has that tag
     */
    public boolean hasTag(String tag);

    /**
     * Checks if the Metric has any of a list of tags associated to it.
     * @return whether or not the Metric has any of that list of tags
     */
    public boolean hasAnyTag(Collection<String> listOfTags);

    /**
     * Returns a toString representation of the Metric to be used in human-validation/logging.
     * @return the Metric as a String
     */
    public String toString();

    /**
     * Returns a string representation of the Metric formatted with the number of white space characters specified.
     * @param numberOfWhiteSpaceCharacters the number of white space characters to add before (left justify) the metric contents
     * @return the Metric as a String
     */
    public String toString( int numberOfWhiteSpaceCharacters );

    /**
     * Compares if two flex metrics are equal based on all data points that make up them.
     * @param other the other flex metric to compare against, cannot be null
     * @return true if metrics equal, false if not.
     */
    public boolean equals(IMetric other);

    /**
     * Returns the value as a String; in Metric this is the only populated value accessor.
     */
    @Deprecated
    public String getValue();
}
