package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.common.IUnit;
import com.garterel.exuno.common.Nullable;
import com.garterel.exuno.logging.ExUnoLogger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * ExUnoMetric
 * - This class is used to keep track of a metric that's
 * being gathered, including as much information as possible.
 * 
 * Metric Units describe what's being gathered. Obviously,
 * "cpu_usage" would use "seconds" as a unit for total CPU 
 * usage instead of some crazy unit such as "inches".   
 * 
 * Tags are also extremely important, especially if there are
 * several metrics with the same type or name that belong 
 * to different groups (i.e. "SSDs" and "HDDs" might both have a
 * "current_free_capacity" metric, but they should be broken out
 * using a tag of "SSD" or "HDD").
 * 
 * Timestamp is automatically generated if none is provided,
 * but if Metrics are being gathered over a long duration of
 * time, it's important to apply a timestamp to analyze them
 * over that time. This is especially true if the metrics 
 * are being gathered from other sources.
 *
 */
public class ExUnoMetric implements IMetric {
	
	protected String type;
	protected String typeLabel;
	protected String stringValue = null;
	protected Number numberValue = null;
	protected Boolean booleanValue = null;
	protected boolean isKey;
	protected IUnit units;
	protected ExUnoDataType exUnoDataType;
	protected Date timestamp;
	protected HashSet<String> tags;
	
	/**
	 * Shorter constructors delegate to a longer one first and then apply their own argument. Each
	 * later setter only overrides a default the main constructor already filled in.
	 */
	public ExUnoMetric(String type, String typeLabel, String value) {
		this(type,typeLabel,value,false,ExUnoUnit.UNITLESS,new Date(),new HashSet<String>());
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, boolean isKey) {
		// Runs after delegation, so it replaces the false default passed down by the
		// three-argument constructor.
		this(type,typeLabel,value);
		this.isKey = isKey;
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, IUnit units) {
		this(type,typeLabel,value);
		setUnits(units);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, Date timestamp) {
		this(type,typeLabel,value);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, Set<String> tags) {
		this(type,typeLabel,value);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, boolean isKey, IUnit units) {
		this(type,typeLabel,value,isKey);
		setUnits(units);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, boolean isKey, Date timestamp) {
		this(type,typeLabel,value,isKey);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, boolean isKey, Set<String> tags) {
		this(type,typeLabel,value,isKey);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, IUnit units, Date timestamp) {
		this(type,typeLabel,value,units);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, IUnit units, Set<String> tags) {
		this(type,typeLabel,value,units);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, Date timestamp, Set<String> tags) {
		this(type,typeLabel,value,timestamp);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, boolean isKey, IUnit units, Date timestamp) {
		this(type,typeLabel,value,isKey,units);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, boolean isKey, IUnit units, Set<String> tags) {
		this(type,typeLabel,value,isKey,units);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, boolean isKey, Date timestamp, Set<String> tags) {
		this(type,typeLabel,value,isKey,timestamp);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, String value, IUnit units, Date timestamp, Set<String> tags) {
		this(type,typeLabel,value,units,timestamp);
		addTags(tags);
	}
	
	/**
	 * Every other constructor ends up here, so this is the only place the required arguments are
	 * checked. A null unit falls back to UNITLESS, a null timestamp to the current time, and null
	 * tags to an empty set. The tag set is copied into a new HashSet, so later changes to the
	 * caller's set do not reach this metric.
	 */
	public ExUnoMetric(String type, String typeLabel, String value, boolean isKey, IUnit units, Date timestamp, Set<String> tags) {
		ExUnoLogger.trace("Initializing Metric");
		if(type == null || typeLabel == null || value == null) {
			throw new IllegalArgumentException("Constructor must include a type, typeLabel, and value.");
		}
		else {
			this.type = type;
			this.typeLabel = typeLabel;
			this.stringValue = value;
			this.isKey = isKey;
			this.units = (units == null) ? ExUnoUnit.UNITLESS : units;
			// STRING is the default type. The Number and Boolean constructors overwrite it after
			// this constructor returns.
			this.exUnoDataType = ExUnoDataType.STRING;
			this.timestamp = (timestamp == null) ? new Date() : timestamp;
			this.tags = new HashSet<String>();
			if(tags != null) {
				this.tags.addAll(tags);
			}
			ExUnoLogger.trace("Initialized Metric: "+this.toString());
		}
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value) {
		this(type,typeLabel,value,false,ExUnoUnit.UNITLESS,new Date(),new HashSet<String>());
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, boolean isKey) {
		this(type,typeLabel,value);
		this.isKey = isKey;
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, IUnit units) {
		this(type,typeLabel,value);
		setUnits(units);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, Date timestamp) {
		this(type,typeLabel,value);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, Set<String> tags) {
		this(type,typeLabel,value);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, boolean isKey, IUnit units) {
		this(type,typeLabel,value,isKey);
		setUnits(units);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, boolean isKey, Date timestamp) {
		this(type,typeLabel,value,isKey);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, boolean isKey, Set<String> tags) {
		this(type,typeLabel,value,isKey);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, IUnit units, Date timestamp) {
		this(type,typeLabel,value,units);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, IUnit units, Set<String> tags) {
		this(type,typeLabel,value,units);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, Date timestamp, Set<String> tags) {
		this(type,typeLabel,value,timestamp);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, boolean isKey, IUnit units, Date timestamp) {
		this(type,typeLabel,value,isKey,units);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, boolean isKey, IUnit units, Set<String> tags) {
		this(type,typeLabel,value,isKey,units);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, boolean isKey, Date timestamp, Set<String> tags) {
		this(type,typeLabel,value,isKey,timestamp);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, IUnit units, Date timestamp, Set<String> tags) {
		this(type,typeLabel,value,units,timestamp);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Number value, boolean isKey, IUnit units, Date timestamp, Set<String> tags) {
		// A null Number becomes a null string here, so the main constructor throws
		// IllegalArgumentException before determineNumericType runs. The numeric fields are set
		// only after the string form has been validated and stored.
		this( type, typeLabel, ((value == null) ? null : value.toString()), isKey, units, timestamp, tags );
		this.numberValue = value;
		this.exUnoDataType = determineNumericType(value);
		ExUnoLogger.trace("Initialized Numeric Metric: "+this.toString());
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value) {
		this(type,typeLabel,value,false,ExUnoUnit.UNITLESS,new Date(),new HashSet<String>());
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, boolean isKey) {
		this(type,typeLabel,value);
		this.isKey = isKey;
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, IUnit units) {
		this(type,typeLabel,value);
		setUnits(units);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, Date timestamp) {
		this(type,typeLabel,value);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, Set<String> tags) {
		this(type,typeLabel,value);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, boolean isKey, IUnit units) {
		this(type,typeLabel,value,isKey);
		setUnits(units);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, boolean isKey, Date timestamp) {
		this(type,typeLabel,value,isKey);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, boolean isKey, Set<String> tags) {
		this(type,typeLabel,value,isKey);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, IUnit units, Date timestamp) {
		this(type,typeLabel,value,units);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, IUnit units, Set<String> tags) {
		this(type,typeLabel,value,units);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, Date timestamp, Set<String> tags) {
		this(type,typeLabel,value,timestamp);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, boolean isKey, IUnit units, Date timestamp) {
		this(type,typeLabel,value,isKey,units);
		setTimestamp(timestamp);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, boolean isKey, IUnit units, Set<String> tags) {
		this(type,typeLabel,value,isKey,units);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, boolean isKey, Date timestamp, Set<String> tags) {
		this(type,typeLabel,value,isKey,timestamp);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, IUnit units, Date timestamp, Set<String> tags) {
		this(type,typeLabel,value,units,timestamp);
		addTags(tags);
	}
	
	public ExUnoMetric(String type, String typeLabel, Boolean value, boolean isKey, IUnit units, Date timestamp, Set<String> tags) {
		// A null Boolean is rejected the same way: the main constructor throws before booleanValue
		// or the BOOLEAN type is set.
		this( type, typeLabel, ((value == null) ? null : value.toString()), isKey, units, timestamp, tags );
		this.booleanValue = value;
		this.exUnoDataType = ExUnoDataType.BOOLEAN;
		ExUnoLogger.trace("Initialized Boolean Metric: "+this.toString());
	}
	
	/**
	 * The string value is read first so the main constructor's null check runs. For numeric and
	 * boolean sources the string is then cleared and the typed value kept, and getStringValue
	 * rebuilds the string from that typed value on request. The data type is copied as is, not
	 * worked out again from the number's class.
	 */
	public ExUnoMetric(IMetric metric) {
		this (
				metric.getType(),
				metric.getTypeLabel(),
				metric.getStringValue(),
				metric.isKey(),
				metric.getUnits(),
				metric.getTimestamp(),
				metric.getTags()
				);
		if(metric.getDataType().isNumeric()) {
			this.stringValue = null;
			this.numberValue = metric.getNumberValue();
		}
		else if(metric.getDataType().isBoolean()) {
			this.stringValue = null;
			this.booleanValue = metric.getBooleanValue();
		}
		this.exUnoDataType = metric.getDataType();
		ExUnoLogger.trace("Initialized Metric: "+this.toString());
	}
	
	
	@Override
	public String getType() { 
		return this.type; 
	}
	
	@Override
	public String getTypeLabel() {
		return this.typeLabel;
	}
	
	@Override
	@Deprecated
	public String getValue() {
		return getStringValue();
	}
	
	@Override
	@Nullable
	public String getStringValue() { 
		ExUnoLogger.trace("Getting String value for metric '"+this.getType());
		if(exUnoDataType.isString()) { 
			return this.stringValue; 
		}
		ExUnoLogger.trace("String value requested from "+exUnoDataType.toString()+" metric.");
		// For non-string types the typed value wins over the stored string. A metric copied from a
		// numeric one keeps stringValue null, so this fallback is the only way its text comes
		// back.
		return (this.numberValue != null) ? this.numberValue.toString() : ((this.booleanValue != null) ? this.booleanValue.toString() : this.stringValue);
	}
	
	@Override
	@Nullable
	public Number getNumberValue() { 
		ExUnoLogger.trace("Getting Number value for metric '"+this.getType());
		// A call on a non-numeric metric is only logged as an error, not thrown, and the stored
		// number is returned anyway.
		if(!exUnoDataType.isNumeric()) {
			ExUnoLogger.error("Number value requested from "+exUnoDataType.toString()+" metric." );
		}
		return this.numberValue; 
	}
	
	@Override
	@Nullable
	public long getLongValue() { 
		ExUnoLogger.trace("Getting long value for metric '"+this.getType());
		if(!exUnoDataType.isNumeric()) {
			ExUnoLogger.error("Long value requested from "+exUnoDataType.toString()+" metric.");
		}
		return this.numberValue.longValue(); 
	}
	
	@Override
	@Nullable
	public int getIntValue() {
		ExUnoLogger.trace("Getting int value for metric '"+this.getType());
		if(!exUnoDataType.isNumeric()) {
			ExUnoLogger.error("Int value requested from "+exUnoDataType.toString()+" metric.");
		}
		return this.numberValue.intValue();
	}
	
	@Override
	@Nullable
	public short getShortValue() { 
		ExUnoLogger.trace("Getting short value for metric '"+this.getType());
		if(!exUnoDataType.isNumeric()) {
			ExUnoLogger.error("Short value requested from "+exUnoDataType.toString()+" metric.");
		}
		return this.numberValue.shortValue();
	}
	
	@Override
	@Nullable
	public byte getByteValue() {
		ExUnoLogger.trace("Getting byte value for metric '"+this.getType());
		if(!exUnoDataType.isNumeric()) {
			ExUnoLogger.error("Byte value requested from "+exUnoDataType.toString()+" metric.");
		}
		return this.numberValue.byteValue(); 
	}
	
	@Override
	@Nullable
	public double getDoubleValue() {
		ExUnoLogger.trace("Getting double value for metric '"+this.getType());
		if(!exUnoDataType.isNumeric()) {
			ExUnoLogger.error("Double value requested from "+exUnoDataType.toString()+" metric.");
		}
		return this.numberValue.doubleValue();
	}
	
	@Override
	@Nullable
	public float getFloatValue() {
		ExUnoLogger.trace("Getting float value for metric '"+this.getType());
		if(!exUnoDataType.isNumeric()) {
			ExUnoLogger.error("Float value requested from "+exUnoDataType.toString()+" metric.");
		}
		return this.numberValue.floatValue();
	}
	
	@Override
	@Nullable
	public boolean getBooleanValue() {
		ExUnoLogger.trace("Getting boolean value for metric '"+this.getType());
		if(!exUnoDataType.isBoolean()) {
			ExUnoLogger.error("Boolean value requested from "+exUnoDataType.toString()+" metric.");
		}
		return this.booleanValue;
	}
	
	@Override
	public boolean isKey() {
		return this.isKey;
	}
	
	@Override
	public IUnit getUnits() {
		return this.units;
	}
	
	@Override
	public ExUnoDataType getDataType() {
		return this.exUnoDataType;
	}
	
	@Override
	public Date getTimestamp() {
		// Returns a copy, so callers cannot change the stored timestamp through the returned Date.
		return new Date(this.timestamp.getTime());
	}
	
	@Override
	public HashSet<String> getTags() { 
		return this.tags; 
	}
	
	@Override
	public boolean hasTag(String tag) {
		return this.tags.contains(tag);
	}
	
	/**
	 * An empty collection returns false. The loop stops at the first tag found.
	 */
	@Override
	public boolean hasAnyTag(Collection<String> listOfTags) {
		for(String tag : listOfTags) {
			if(this.hasTag(tag)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Key metrics keep their value. The call is logged as a warning and ignored rather than
	 * thrown. A null value is also ignored silently. Only stringValue is replaced; the data type
	 * is left unchanged.
	 */
	public void setValue(String value) { 
		ExUnoLogger.trace("Setting value of metric '"+this.getType()+"' to: "+value);
		if(this.isKey()) {
			ExUnoLogger.warn("Cannot change the value of Key Metrics. Problem occurred in metric: "+this.getType());
		}
		else if(value != null) {
			this.stringValue = value;
		}
	}
	
	/**
	 * Sets all three value fields together, so the stale boolean is cleared and the data type
	 * follows the new number's class.
	 */
	public void setValue(Number value) { 
		ExUnoLogger.trace("Setting value of metric '"+this.getType()+"' to: "+value);
		if(this.isKey()) {
			ExUnoLogger.warn("Cannot change the value of Key Metrics. Problem occurred in metric: "+this.getType());
		}
		else if(value != null) {
			this.stringValue = value.toString();
			this.numberValue = value;
			this.booleanValue = null;
			exUnoDataType = determineNumericType(value);
		}
	}
	
	/**
	 * Clears numberValue so getStringValue does not prefer an old number over the new boolean.
	 */
	public void setValue(Boolean value) { 
		ExUnoLogger.trace("Setting value of metric '"+this.getType()+"' to: "+value);
		if(this.isKey()) {
			ExUnoLogger.warn("Cannot change the value of Key Metrics. Problem occurred in metric: "+this.getType());
		}
		else if(value != null) {
			this.stringValue = value.toString();
			this.numberValue = null;
			this.booleanValue = value;
			this.exUnoDataType = ExUnoDataType.BOOLEAN;
		}
	}
	
	/**
	 * A null unit is ignored, so units never becomes null after construction.
	 */
	public void setUnits(IUnit units) {
		if(units != null) {
			this.units = units;
		}
	}
	
	/**
	 * Stores a copy, so later changes to the caller's Date do not move this metric's timestamp.
	 */
	public void setTimestamp(Date timestamp) {
		if(timestamp != null) {
			this.timestamp = new Date(timestamp.getTime());
		}
	}
	
	/**
	 * Null tags are skipped. A duplicate tag has no effect, since the tags are held in a set.
	 */
	public void addTag(String tag) {
		if(tag != null) {
			this.tags.add(tag);
		}
	}
	
	public void addTags(Collection<String> tags) {
		if(tags != null) {
			this.tags.addAll(tags);
		}
	}
	
	@Override
	public String toString() {
		return this.toString(0);
	}
	
	/**
	 * Each line gets `spaces` spaces, and field lines get two more. With spaces = 2 the label
	 * starts at column 2 and each field at column 4. The Units and Tags lines are left out when
	 * the metric is UNITLESS or has no tags.
	 */
	@Override
	public String toString(int spaces) {
		ExUnoLogger.trace("Stringifying Metric: "+this.getType());
		String indent = "";
		for(int i = 0; i < spaces; i++) {
			indent += " ";
		}
		StringBuilder metricString = new StringBuilder("");
		metricString.append(indent+this.typeLabel);
		metricString.append("\n"+indent+"  Type:      "+this.type+((this.isKey) ? " (Key)" : ""));
		metricString.append("\n"+indent+"  Value:     "+this.getStringValue());
		if(!this.units.equals(ExUnoUnit.UNITLESS)) {
			metricString.append("\n"+indent+"  Units:     "+this.units);
		}
		metricString.append("\n"+indent+"  Data Type: "+this.exUnoDataType);
		metricString.append("\n"+indent+"  Timestamp: "+this.timestamp);
		if(this.tags.size() > 0) {
			metricString.append("\n"+indent+"  Tags:      "+this.tags);
		}
		return metricString.toString();
	}
	
	
	@Override
	public boolean equals(IMetric other) {
		ExUnoLogger.trace("Comparing Metric '"+this.getType()+"' to: "+other.getType());
		if(!this.type.equals(other.getType())) {
			ExUnoLogger.trace("Other Metric has a different type: " + other.getType());
			return false;
		}
		if(!this.typeLabel.equals(other.getTypeLabel())) {
			ExUnoLogger.trace("Other Metric has a different type label: " + other.getTypeLabel());
			return false;
		}
		if(!this.exUnoDataType.equals(other.getDataType())) {
			ExUnoLogger.trace("Other Metric has different data type: " + other.getDataType());
			return false;
		}
		if(exUnoDataType.isString() && !sameValue(this.getStringValue(),other.getStringValue())) {
			ExUnoLogger.trace("Other Metric has a different string value: " + other.getStringValue());
			return false;
		}
		// Number.equals also compares the boxed class. An Integer 5 and a Long 5 both have type
		// INTEGER, yet they compare as different values here.
		if(exUnoDataType.isNumeric() && !sameValue(this.getNumberValue(),other.getNumberValue())) {
			ExUnoLogger.trace("Other Metric has a different number value: " + other.getNumberValue());
			return false;
		}
		if(exUnoDataType.isBoolean() && !sameValue(this.getBooleanValue(),other.getBooleanValue())) {
			ExUnoLogger.trace("Other Metric has a different boolean value: " + other.getBooleanValue());
			return false;
		}
		// Units, key status and tags are checked after the value. The two tag loops together
		// require equal sets: neither metric may have a tag the other lacks.
		if(this.isKey != other.isKey()) {
			ExUnoLogger.trace("Other Metric is" + ((this.isKey())?" not":"") + " a Key");
			return false;
		}
		if(!this.units.equals(other.getUnits())) {
			ExUnoLogger.trace("Other Metric has different units:" + other.getUnits());
			return false;
		}
		for(String tag : this.tags) {
			if(!other.hasTag(tag)) {
				ExUnoLogger.trace("Other Metric does not have tag: " + tag);
				return false;
			}
		}
		for(String tag : other.getTags()) {
			if(!this.hasTag(tag)) {
				ExUnoLogger.trace("Other Metric has additional tag: " + tag);
				return false;
			}
		}
		ExUnoLogger.trace("Metrics are the same!");
		return true;
	}
	
	/**
	 * Two nulls count as equal, and a null never equals a non-null value.
	 */
	private static boolean sameValue(String thisValue, String otherValue) {
		return ( (thisValue == null && otherValue == null) || (thisValue != null && otherValue!= null && thisValue.equals(otherValue)) );
	}
	
	private static boolean sameValue(Number thisValue, Number otherValue) {
		return ( (thisValue == null && otherValue == null) || (thisValue != null && otherValue!= null && thisValue.equals(otherValue)) );
		
	}
	
	private static boolean sameValue(Boolean thisValue, Boolean otherValue) {
		return ( (thisValue == null && otherValue == null) || (thisValue != null && otherValue!= null && thisValue.equals(otherValue)) );
		
	}
	
	/**
	 * Matching is on the exact class, so a subclass of BigInteger or BigDecimal does not match any
	 * branch. Integer, Long, Short, Byte, BigInteger, AtomicInteger and AtomicLong map to INTEGER.
	 * Double, Float and BigDecimal map to FLOAT. For example, 3L gives INTEGER and new
	 * BigDecimal("1.5") gives FLOAT.
	 */
	private static ExUnoDataType determineNumericType(Number value) {
		ExUnoLogger.trace("Getting ExUnoDataType for Number:"+value.getClass());
		if(value.getClass().equals(Integer.class) || value.getClass().equals(Long.class)) {
			return ExUnoDataType.INTEGER;
		}
		else if(value.getClass().equals(Double.class) || value.getClass().equals(Float.class)) {
			return ExUnoDataType.FLOAT;
		}
		else if(value.getClass().equals(BigDecimal.class)) {
			return ExUnoDataType.FLOAT;
		}
		else if(value.getClass().equals(BigInteger.class)) {
			return ExUnoDataType.INTEGER;
		}
		else if(value.getClass().equals(Short.class) || value.getClass().equals(Byte.class)) {
			return ExUnoDataType.INTEGER;
		}
		else if(value.getClass().equals(AtomicInteger.class) || value.getClass().equals(AtomicLong.class)) {
			return ExUnoDataType.INTEGER;
		}
		// Any other Number class is treated as FLOAT after a warning; it is not rejected.
		ExUnoLogger.warn("Found unexpected data type: "+value.getClass());
		return ExUnoDataType.FLOAT;
	}
}
