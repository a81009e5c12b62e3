package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.common.IUnit;
import com.garterel.exuno.logging.ExUnoLogger;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * An implementation of the {@link IMetric} interface that stores its value as a String.
 * <p>
 * The constructor only checks that type, typeLabel and value are present.  The implementor is responsible for passing
 * valid values within constructor.  The typed value accessors are not implemented and log an error.
 *
 * @see IResource
 * @see IMetric
 */
@Deprecated
public class Metric implements IMetric, Serializable  {

    /**
     * Fields are protected, so subclasses can read and change them without the constructor's null
     * checks or defaults.
     */
    protected String            type;
    protected String            typeLabel;
    protected String            value;
    protected boolean           isKey;
    protected IUnit             units;
    protected ExUnoDataType     exUnoDataType;
    protected Date              timestamp;
    protected HashSet<String>   tags;

    /**
     * Instantiates a new Metric. If the unit is null, then unitless is used as the default. If the ExUnoDataType is null, then
     * String is used as the default.
     *
     * @param type                  the non-unique identifier for the metric
     * @param typeLabel             the unique label for the metric
     * @param value                 the metric value
     * @param isKey                 if the metric is a key or not (value identifies the unique resource instance)
     * @param units                 the {@link IUnit}
     * @param exUnoDataType         the {@link ExUnoDataType}
     * @param timestamp             the {@link Date} for the metric (if null, the default new Date)
     * @param tags                  the list of tags associated with the metric
     */
    public Metric(String type, String typeLabel, String value, boolean isKey, IUnit units, ExUnoDataType exUnoDataType, Date timestamp, Set<String> tags ){

        ExUnoLogger.trace("Initializing Metric");

        // Only these three values are required; units, data type, timestamp and tags fall back to
        // defaults below.
        if((type == null) || (typeLabel == null) || (value == null)){
            throw new IllegalArgumentException("Constructor must include a type, typeLabel, and value.");
        }

        /* Set member variables */
        this.type = type;
        this.typeLabel = typeLabel;
        this.value = value;
        this.isKey = isKey;
        // Defaulting units keeps toString and equals from dereferencing null.
        this.units = ((units != null) ? units : ExUnoUnit.UNITLESS);
        this.exUnoDataType = ((exUnoDataType != null) ? exUnoDataType : ExUnoDataType.STRING);
        // A null timestamp becomes the construction time, so two metrics built from the same
        // inputs at different moments differ here; equals does not compare timestamps.
        this.timestamp = ((timestamp != null) ? timestamp : new Date());
        // The tag set is copied, so changes to the caller's set do not reach this metric.
        this.tags = new HashSet<>(); if(tags != null) this.tags.addAll(tags);

        ExUnoLogger.trace("Initialized Metric: " + toString());
    }

    @Override
    public String getType() { return type; }

    @Override
    public String getTypeLabel() { return typeLabel; }

    /**
     * Every typed accessor logs an error and returns null, zero or false, so callers cannot tell a
     * real zero from an unsupported call; use getValue instead.
     */
    @Override
    public String getStringValue() { ExUnoLogger.error("getStringValue not implemented on Metric"); return null;}

    @Override
    public Number getNumberValue() { ExUnoLogger.error("getNumberValue not implemented on Metric");return null;}

    @Override
    public Byte getByteValue() { ExUnoLogger.error("getByteValue not implemented on Metric"); return (byte)0;}

    @Override
    public Short getShortValue() {ExUnoLogger.error("getShortValue not implemented on Metric");return (short)0; }

    @Override
    public Integer getIntValue() {  ExUnoLogger.error("getIntValue not implemented on Metric"); return 0;}

    @Override
    public Long getLongValue() { ExUnoLogger.error("getLongValue not implemented on Metric"); return 0L;}

    @Override
    public Float getFloatValue() { ExUnoLogger.error("getFloatValue not implemented on Metric"); return 0f;}

    @Override
    public Double getDoubleValue() { ExUnoLogger.error("getDoubleValue not implemented on Metric"); return 0d;}

    @Override
    public Boolean getBooleanValue() { ExUnoLogger.error("getBooleanValue not implemented on Metric"); return false;}

    @Override
    public String getValue(){ return value; }

    @Override
    public boolean isKey() { return isKey; }

    @Override
    public IUnit getUnits(){ return units; }

    @Override
    public ExUnoDataType getDataType(){ return exUnoDataType; }

    /**
     * Returns a copy so callers cannot change the stored Date.
     */
    @Override
    public Date getTimestamp(){ return new Date(timestamp.getTime()); }

    /**
     * Unlike the timestamp, the tag set is returned by reference and can be changed by callers.
     */
    @Override
    public HashSet<String> getTags(){ return tags; }

    @Override
    public boolean hasTag( String tag ){

        return tags.contains(tag);
    }

    @Override
    public boolean hasAnyTag( Collection<String> listOfTags ){

        // An empty list returns false; a null list throws.
        for(String tag : listOfTags){

            if(hasTag(tag)) return true;
        }

        return false;
    }


    @Override
    public String toString(){

        return toString(0);
    }

    @Override
    public String toString( int spaces ){

        ExUnoLogger.trace("Stringifying Metric");

        String indent = "";

        for(int i = 0; i < spaces; i++) indent += " ";

        String metricString = indent + typeLabel + "\n"
                + indent + "  Type:      " + type + (isKey ? " (Key)" : "") + "\n"
                + indent + "  Value:     " + value;

        // Units are printed only when they are not the UNITLESS default.
        if(!units.equals(ExUnoUnit.UNITLESS)) {

            metricString += "\n" + indent + "  Units:     " + units;
        }

                metricString +=
                "\n" + indent + "  Data Type: " + exUnoDataType + "\n"
                + indent + "  Timestamp: " + timestamp;

        if(tags.size() > 0){

            metricString += "\n" + indent + "  Tags:      " + tags;
        }

        return metricString;
    }

    /**
     * Creates a copy of this Metric.
     *
     * @return A copy of this Metric.
     */
    public Metric toMetric() {
        ExUnoLogger.trace("Converting to Metric");

        // timestamp is passed in as the same Date object, so the copy shares it; the tag set is
        // copied by the constructor.
        return new Metric(type, typeLabel, value, isKey, units, exUnoDataType, timestamp, tags);
    }

    @Override
    public boolean equals( IMetric other ){

        ExUnoLogger.trace("Comparing Metrics");

        if(!type.equals(other.getType())) {
            ExUnoLogger.trace("Other Metric has a different type: " + other.getType());
            return false;
        }

        if(!typeLabel.equals(other.getTypeLabel())) {
            ExUnoLogger.trace("Other Metric has a different type label: " + other.getTypeLabel());
            return false;
        }

        // Values are compared as strings, so "1" and "1.0" count as different.
        if(! value.equals(other.getValue())) {
            ExUnoLogger.trace("Other Metric has a different value: " + other.getValue());
            return false;
        }

        if(isKey != other.isKey()) {
            ExUnoLogger.trace("Other Metric is" + (isKey() ? " not" : "") + " a Key");
            return false;
        }

        if(!units.equals(other.getUnits())) {
            ExUnoLogger.trace("Other Metric has different units:" + other.getUnits());
            return false;
        }

        if(!exUnoDataType.equals(other.getDataType())) {
            ExUnoLogger.trace("Other Metric has different data type: " + other.getDataType());
            return false;
        }

        // Tag checks run in both directions, so the two sets must match exactly, ignoring order.
        for( String tag : tags){

            if(!other.hasTag(tag)) {
                ExUnoLogger.trace("Other Metric does not have tag: " + tag);
                return false;
            }
        }

        for( String tag : other.getTags() ){

            if(!hasTag(tag)) {
                ExUnoLogger.trace("Other Metric has additional tag: " + tag);
                return false;
            }
        }

        ExUnoLogger.trace("Metrics are the same!");

        return true;
    }
}
