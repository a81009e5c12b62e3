package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoRelationshipReferenceType;
import com.garterel.exuno.common.ExUnoCategory;
import com.garterel.exuno.common.IUnit;
import com.garterel.exuno.common.Nullable;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Metric is a result of a collection test, which describes a specific value, which has been tagged
 * by the collection algorithm with metadata regarding the value of the metric.
 */
public interface IMetric {

    /**
     * Returns the internal name of the metric (displayed in the data store).
     *
     * @return The internal name of the metric.
     */
    String getType();

    /**
     * Returns the human-readable label for the metric. This name will be displayed to users for displaying the
     * metric value.
     *
     * @return The human-readable label for the metric.
     */
    String getTypeLabel();

    /**
     * Retrieves the value of the metric as a string. If the value is not originally a string in the collection
     * this method serves as a convenience for obtaining a string value. In order to access the raw before-conversion
     * value use {@link #getBooleanValue()}, {@link #getNumberValue()}, etc. depending on the expected data type.
     *
     * @return The value of the metric as a string.
     */
    @Nullable String getStringValue();

    /**
     * Retrieves the value of the metric as a Number value. If the value is not originally numeric in the collection
     * this method serves as a convenience for obtaining a number value. If you wish to be
     * more specific, use {@link #getByteValue()}, {@link #getShortValue()}, {@link #getIntValue()}, etc.
     * depending on the expected data type.
     *
     * @return The value of the metric as a number.
     */
    @Nullable Number getNumberValue();

    /**
     * Retrieves the metric as a byte value. If it is not possible to accurately represent the metric value as a byte,
     * an exception is thrown.
     *
     * @return The value of the metric as a byte.
     */
    @Nullable Byte getByteValue();

    /**
     * Retrieves the metric as a short value. If it is not possible to accurately represent the metric value as a short,
     * an exception is thrown.
     *
     * @return The value of the metric as a short.
     */
    @Nullable Short getShortValue();

    /**
     * Retrieves the metric as a int value. If it is not possible to accurately represent the metric value as a int,
     * an exception is thrown.
     *
     * @return The value of the metric as a int.
     */
    @Nullable Integer getIntValue();

    /**
     * Retrieves the metric as a long value. If it is not possible to accurately represent the metric value as a long,
     * an exception is thrown.
     *
     * @return The value of the metric as a long.
     */
    @Nullable Long getLongValue();

    /**
     * Retrieves the metric as a float value. If it is not possible to accurately represent the metric value as a float,
     * an exception is thrown.
     *
     * @return The value of the metric as a float.
     */
    @Nullable Float getFloatValue();

    /**
     * Retrieves the metric as a double value. If it is not possible to accurately represent the metric value as a double,
     * an exception is thrown.
     *
     * @return The value of the metric as a double.
     */
    @Nullable Double getDoubleValue();

    /**
     * Retrieves the metric as a boolean value. If the value is not originally a boolean in the collection
     * this method serves as a convenience for obtaining a boolean value.
     *
     * @return The value of the metric as a boolean.
     */
    @Nullable Boolean getBooleanValue();

    /**
     * Retrieves the metric's list value. If the value is not originally a list in the collection this method serves
     * as a convenience for obtaining a list value.
     *
     * @return The value of the metric as a list.
     */
    default @Nullable List getListValue() { return null; }

    /**
     * Retrieves if the type of the Exuno Value is metric. The three types of possible classifications are: metric,
     * property, and key.
     *
     * @return If the Exuno Value is of type metric.
     */
    default boolean isMetric() { return !isKey() && !isProperty(); }

    /**
     * Retrieves if the type of the Exuno Value is property. The three types of possible classifications are: metric,
     * property, and key.
     *
     * @return If the Exuno Value is of type property.
     */
    default boolean isProperty() { return false; }

    /**
     * Retrieves if the type of the Exuno Value is key. The three types of possible classifications are: metric,
     * property, and key.
     *
     * @return If the Exuno Value is of type key.
     */
    boolean isKey();

    /**
     * Retrieves the units for the Exuno Value.
     *
     * @return The units that the Exuno Value is represented in.
     */
    IUnit getUnits();

    /**
     * Retrieves the Data Type for the Exuno Value, which describes the kind of value the Exuno Value holds.
     *
     * @return The Data Type for the Exuno Value.
     */
    ExUnoDataType getDataType();

    /**
     * Signifies whether or not the underlying Exuno Value is a String type.
     *
     * @return If the Exuno Value is a String type.
     */
    default boolean isString() { return getDataType().isString(); }

    /**
     * Signifies whether or not the underlying Exuno Value is a Boolean type.
     *
     * @return If the Exuno Value is a Boolean type.
     */
    default boolean isBoolean() { return getDataType().isBoolean(); }

    /**
     * Signifies whether or not the underlying Exuno Value is a Numeric type.
     *
     * @return If the Exuno Value is a Numeric type.
     */
    default boolean isNumeric() { return getDataType().isNumeric(); }

    /**
     * Signifies whether or not the underlying Exuno Value is an Integer type.
     *
     * @return If the Exuno Value is an Integer type.
     */
    default boolean isInteger() { return getDataType().isInteger(); }

    /**
     * Signifies whether or not the underlying Exuno Value is a Floating point type (Double or Float).
     *
     * @return If the Exuno Value is a Double or Float type.
     */
    default boolean isFloat() { return getDataType().isFloat(); }

    /**
     * Signifies whether or not the underlying Exuno Value should be treated as a counter.
     *
     * @return If the Exuno Value is explicitly specified to follow counter rules.
     */
    default boolean isCounter() { return getDataType().isCounter(); }

    /**
     * Retrieves whether the underlying Exuno Value is an exhaustive list of enumerated values.
     *
     * @return If the underlying Exuno Value is an exhaustive list of enumerated values.
     */
    default boolean isEnum() { return getDataType().isEnum(); }

    /**
     * Retrieves whether the underlying Exuno Value is a delimited string list of multiple enumerated values.
     *  @return If the underlying Exuno Value is a delimited string list of multiple enumerated values.
     */
    default boolean isDelimitedString() { return getDataType().isDelimitedString(); }

    /**
     * The timestamp that the Exuno Value was created at.
     *
     * @return the timestamp for the Exuno Value.
     */
    Date getTimestamp();

    /**
     * Signifies whether the underlying Exuno Value has been specified in a non-default category.
     *
     * @return If the underlying Exuno Value has a custom category specified.
     */
    default boolean isCategorized() { return new ExUnoCategory(getCategory()).isCategorized(); }

    /**
     * Returns the category that an underlying Exuno Value may be placed into.
     *
     * @return The category associated with an Exuno Value.
     */
    default String getCategory() { return ExUnoCategory.UNCATEGORIZED.toString(); }

    /**
     * Returns if the metric is considered to be a specific external relationship reference metric or not.
     *
     * @return If the metric is a relationship reference metric.
     */
    default boolean isExternalRelationshipMetric() { return getExternalRelationshipType() != ExUnoRelationshipReferenceType.NONE; }

    /**
     * Returns the type of external relationship a metric is referring to.
     *
     * @return The type of relationship the metric represents.
     */
    default ExUnoRelationshipReferenceType getExternalRelationshipType() { return ExUnoRelationshipReferenceType.NONE; }

    /**
     * Returns if the metric should be hidden from display in the UI.
     *
     * @return If the metric should be hidden from display in the UI.
     */
    default boolean isHidden() { return false; }

    /**
     * Returns whether or not the metric contains a delimiter.
     * @return A boolean value for whether or not the data type has a delimiter.
     */
    default boolean hasDelimiter() { return getDelimiter() != null; }

    /**
     * Returns the delimiter for the current metric to use or null if the metric does not contain one
     * @return A string value for the delimiter or null.
     */
    default String getDelimiter() { return null; }

    /**
     * Retrieves the custom tags that are associated with the metric.
     *
     * @return The custom tags of the metric.
     */
    Set<String> getTags();

    /**
     * Retrieves whether the metric has a specific tag.
     *
     * @param tag The tag to look for.
     * @return If the metric has the specific custom tag.
     */
    boolean hasTag(String tag);

    /**
     * Retrieves whether the metric has any specific tag in the passed in collection.
     *
     * @param tags The tags to look for.
     * @return If the metric had any of the tags in the collection.
     */
    boolean hasAnyTag(Collection<String> tags);

    /**
     * Returns the string representation of the object.
     *
     * @return String representation of the object.
     */
    @Override
    String toString();

    /**
     * Returns the string representation of the object.
     *
     * @return String representation of the object.
     * @param spaces The number of spaces to prefix the output with.
     */
    String toString(int spaces);

    /**
     *  Returns whether the object is equal to the passed object.
     *
     * @return Whether the object is equal to the passed object.
     */
    boolean equals(IMetric other);

    /**
     * Returns the value as a String.
     *
     * @deprecated use {@link #getStringValue()}
     */
    @Deprecated
    default String getValue() { return getStringValue(); }
}
