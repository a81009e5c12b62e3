/*
 * Defines a mutable metric that holds one typed value plus its metadata: class (metric, property
 * or key), units, category, timestamp, external relationship type, hidden flag and an ordered tag
 * set. The value sits in a single Value field, and every data-type query and typed getter derives
 * from it, so a setter or as-conversion that replaces it also changes the reported data type. Most
 * of the overloaded constructors chain toward three base constructors, one each for String, Number
 * and Boolean values, then apply optional fields through null-tolerant setters that log a warning
 * and keep the default. Fluent with-methods wrap the same setters and return this, and equals
 * compares every attribute, with a tolerance for floating values.
 */
package com.garterel.exuno.result

import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoDataType
import com.garterel.exuno.common.ExUnoMetricClass
import com.garterel.exuno.common.ExUnoRelationshipReferenceType
import com.garterel.exuno.common.ExUnoUnit
import com.garterel.exuno.common.IUnit
import com.garterel.exuno.common.indent
import com.garterel.exuno.definition.ExUnoEnumDefinition
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.numerouno.ConversionException
import com.garterel.numerouno.NumeroUno
import java.math.BigInteger
import java.util.Date
import java.util.LinkedHashSet


private object MetricMismatchTrace : (String, Any?) -> Unit {
    override fun invoke(type: String, value: Any?) {
        ExUnoLogger.get()?.takeIf { it.isTraceEnabled }?.trace("Other Metric has a different $type value: $value")
    }
}

/**
 * The ExUnoMetric class implements the IMetric interface specified in ExUno's result library.
 *
 * Besides its value, other attributes such as its Tags, Units, etc. may be changed for the data's specific use.
 */
open class ExUnoMetric : IMetric {

    /**
     * Identifier and display label, fixed at construction; equals compares them before anything
     * else.
     */
    private val type: String
    private val typeLabel: String
    /**
     * Insertion-ordered set, so a duplicate tag is dropped and toString lists tags in the order
     * they were first added.
     */
    private val tags : MutableSet<String> = LinkedHashSet()
    /**
     * Holds both the value and its data type; it has no initializer, so every constructor that
     * calls super must assign it before any getter runs.
     */
    private var value : Value
    /**
     * The class of the metric, either metric, property, or key
     */
    private var metricClass: ExUnoMetricClass = ExUnoMetricClass.METRIC

    override fun getType() = type
    override fun getTypeLabel() = typeLabel
    /**
     * Succeeds for every data type, because it returns the toString of whatever the stored value
     * holds; unlike the other typed getters it never returns null or warns.
     */
    override fun getStringValue() : String {
        ExUnoLogger.trace { "String value requested from ${dataType} metric." }
        return value.value.toString()
    }
    /**
     * All numeric getters share getGenericNumberValue and then narrow with Kotlin's Number
     * conversions, which truncate silently: a Long 3000000000 read through getIntValue gives
     * -1294967296, 300 through getByteValue gives 44, and a Double 2.9 through getIntValue gives
     * 2.
     */
    override fun getNumberValue() = getGenericNumberValue("Number")
    override fun getLongValue(): Long? = getGenericNumberValue("Long")?.toLong()
    override fun getIntValue(): Int? = getGenericNumberValue("Integer")?.toInt()
    override fun getShortValue(): Short? = getGenericNumberValue("Short")?.toShort()
    override fun getByteValue(): Byte? = getGenericNumberValue("Byte")?.toByte()
    override fun getDoubleValue(): Double? = getGenericNumberValue("Double")?.toDouble()
    override fun getFloatValue(): Float? = getGenericNumberValue("Float")?.toFloat()

    /**
     * Reads value once into a local so the warning names the type of the same value that failed;
     * when safeNumberValue throws UnexpectedValueTypeException, the caller gets a warning and null
     * instead of an exception.
     */
    private fun getGenericNumberValue(typeName : String) : Number? {
        val current = value
        return try {
            current.safeNumberValue
        } catch (e: UnexpectedValueTypeException) {
            ExUnoLogger.warn { "$typeName value requested from ${current.toExUnoDataType()} metric." }
            null
        }
    }

    /**
     * Only a Boolean value answers; any other type, including a String holding "true", logs a
     * warning and returns null, so no parsing happens here.
     */
    override fun getBooleanValue() : Boolean? {
        val current = value
        return when (current) {
            is Value.Boolean -> current.value
            else -> {
                ExUnoLogger.warn { "Boolean value requested from ${current.toExUnoDataType()} metric." }
                null
            }
        }
    }
    /**
     * Splits on the stored delimiter and trims each piece: "a, b ,c" with "," gives [a, b, c], and
     * an empty string gives one empty element. Any other type logs at error level, not warn, and
     * returns null.
     */
    override fun getListValue() : List<String>? {
        val valueCopy = value
        return when(valueCopy) {
            is Value.DelimitedString -> valueCopy.value.split(valueCopy.delimiter).map { it.trim() }
            else -> {
                ExUnoLogger.error { "List value requested from ${valueCopy.toExUnoDataType()} metric." }
                null
            }
        }
    }
    /**
     * These read flags of metricClass, which defaults to METRIC and changes only through the
     * constructors, makeStringKey, asProperty and setPropertiesFromDefinition.
     */
    override fun isMetric() = metricClass.isMetric
    override fun isProperty() = metricClass.isProperty
    override fun isKey() = metricClass.isKey

    /**
     * The units of the metric.
     */
    @get:JvmName("getUnitsProperty")
    @set:JvmName("setUnitsProperty")
    var units: IUnit = ExUnoUnit.UNITLESS
    /**
     * The units property's accessors carry JVM names ending in Property so the JVM can tell them
     * apart from this getUnits override and the setUnits overload below.
     */
    override fun getUnits() = units

    /**
     * Accepts only ExUnoUnit and ignores null with a warning, keeping the previous units;
     * assigning the units property directly accepts any IUnit.
     */
    fun setUnits(units: ExUnoUnit?) {
        when (units) {
            null ->
                ExUnoLogger.warn { "Parameter units was null; units not set" }
            else ->
                this.units = units
        }
    }

    /**
     * Computed from the current value on every call, so it follows each setValue or as-conversion;
     * all the is-checks below read it.
     */
    override fun getDataType() = value.toExUnoDataType()
    override fun isString() = dataType.isString
    override fun isBoolean() = dataType.isBoolean
    override fun isNumeric() = dataType.isNumeric
    override fun isInteger() = dataType.isInteger
    override fun isFloat() = dataType.isFloat
    override fun isCounter() = dataType.isCounter
    override fun isEnum() = dataType.isEnum
    override fun isDelimitedString() = dataType.isDelimitedString

    /**
     * Timestamp referencing when the data in this metric was pulled from the source.
     */
    @get:JvmName("getTimestampProperty")
    @set:JvmName("setTimestampProperty")
    var timestamp = Date() // Defaults to the current time
        set(value) {
            // Stores a copy, so a caller who later changes its own Date does not move this
            // metric's timestamp; without a setter call the timestamp is the moment the metric was
            // built.
            field = Date(value.time)
        }
    /**
     * Returns a fresh copy for the same reason, so the stored Date changes only through the
     * setters.
     */
    override fun getTimestamp() = Date(timestamp.time)

    /**
     * The category of this metric
     */
    private var category: ExUnoCategory = ExUnoCategory.UNCATEGORIZED
    override fun isCategorized() = category.isCategorized
    /**
     * The category is exposed only as its string form, and equals compares that string rather than
     * the category object.
     */
    override fun getCategory() = category.toString()

    /**
     * The external relationship type of this metric, if applicable.
     */
    @get:JvmName("getExternalRelationshipTypeProperty")
    @set:JvmName("setExternalRelationshipTypeProperty")
    var externalRelationshipType = ExUnoRelationshipReferenceType.NONE
    /**
     * Any type other than NONE marks this as an external relationship metric.
     */
    override fun isExternalRelationshipMetric() = externalRelationshipType !== ExUnoRelationshipReferenceType.NONE
    override fun getExternalRelationshipType() = externalRelationshipType

    /**
     * Whether or not this metric is hidden.
     */
    private var hidden = false
    override fun isHidden() = hidden

    /**
     * Only a DelimitedString value carries a delimiter; every other type reports false here and a
     * null delimiter below.
     */
    override fun hasDelimiter() = value is Value.DelimitedString
    override fun getDelimiter() = (value as? Value.DelimitedString)?.delimiter

    /**
     * Returns the internal set itself, not a copy, so additions or removals made through it change
     * this metric and the outcome of equals.
     */
    override fun getTags() = tags
    override fun hasTag(tag: String) = this.tags.contains(tag)
    /**
     * False for an empty collection; stops at the first tag found.
     */
    override fun hasAnyTag(listOfTags: Collection<String>) = listOfTags.any { hasTag(it) }

    /**
     * Each setValue overload refuses to change a key and then ignores null, in that order, each
     * with a warning. A successful call replaces the whole value, so the data type follows the
     * argument: a String set on a counter, enum or delimited metric makes it a plain Value.String
     * and drops the delimiter.
     */
    fun setValue(value: String?) {
        when {
            isKey() ->
                ExUnoLogger.warn { "Cannot change the value of Key Metrics. Problem occurred in metric: $type" }
            value == null ->
                ExUnoLogger.warn { "Parameter value was null; value not set" }
            else ->
                this.value = Value.String(value)
        }
    }

    /**
     * Goes through toNumberValue, so Int, Long, BigInteger and the atomics become an integer
     * value, and Double, Float, BigDecimal or any other Number a floating one; a counter set this
     * way stops being a counter until asCounter runs again.
     */
    fun setValue(value: Number?) {
        when {
            isKey() ->
                ExUnoLogger.warn { "Cannot change the value of Key Metrics. Problem occurred in metric: $type" }
            value == null ->
                ExUnoLogger.warn { "Parameter value was null; value not set" }
            else ->
                this.value = toNumberValue(value)
        }
    }

    /**
     * Same key and null guards as the other overloads; on success the data type becomes boolean
     * whatever it was before.
     */
    fun setValue(value: kotlin.Boolean?) {
        when {
            isKey() ->
                ExUnoLogger.warn { "Cannot change the value of Key Metrics. Problem occurred in metric: $type" }
            value == null ->
                ExUnoLogger.warn { "Parameter value was null; value not set" }
            else ->
                this.value = Value.Boolean(value)
        }
    }

    /**
     * Assigns without a null check; used where the class is already non-null, such as
     * makeStringKey and setPropertiesFromDefinition.
     */
    private fun setMetricClassInternal(metricClass: ExUnoMetricClass) {
        this.metricClass = metricClass
    }

    /**
     * A null argument keeps the current class, which in every constructor that calls this is still
     * the METRIC default.
     */
    private fun setMetricClass(metricClass: ExUnoMetricClass?) {
        when (metricClass) {
            null ->
                ExUnoLogger.warn { "Parameter metricClass was null; metric class not set" }
            else ->
                setMetricClassInternal(metricClass)
        }
    }

    fun setCategory(category: ExUnoCategory?) {
        when (category) {
            null ->
                ExUnoLogger.warn { "Parameter category was null; category not set" }
            else ->
                this.category = category
        }
    }

    /**
     * Wraps the raw string in a new ExUnoCategory; null leaves the current category unchanged.
     */
    fun setCustomCategory(category: String?) {
        when (category) {
            null ->
                ExUnoLogger.warn { "Parameter category was null; category not set" }
            else ->
                this.category = ExUnoCategory(category)
        }
    }

    /**
     * Goes through the copying property setter, so the stored Date is independent of the argument.
     */
    fun setTimestamp(timestamp: Date?) {
        when (timestamp) {
            null ->
                ExUnoLogger.warn { "Parameter timestamp was null; timestamp not set" }
            else ->
                this.timestamp = timestamp
        }
    }

    /**
     * Overwrites any existing type, unlike withExternalRelationshipType, which keeps a type that
     * is already set.
     */
    fun setExternalRelationshipType(externalRelationshipType: ExUnoRelationshipReferenceType?) {
        when (externalRelationshipType) {
            null ->
                ExUnoLogger.warn { "Parameter externalRelationshipType was null; external relationship type not set" }
            else ->
                this.externalRelationshipType = externalRelationshipType
        }
    }

    fun setHidden(isHidden : Boolean) {
        this.hidden = isHidden
    }

    /**
     * Null is skipped with a warning; a tag already present is ignored by the set without any
     * message.
     */
    fun addTag(tag: String?) {
        when {
            tag == null ->
                ExUnoLogger.warn { "Parameter tag was null; tag not added" }
            else ->
                tags.add(tag)
        }
    }

    /**
     * Each tag passes through addTag, so the result is the same as adding them one at a time.
     */
    fun addTags(vararg tags: String) = tags.forEach { addTag(it) }

    /**
     * Merges into the existing tags in the collection's iteration order and never removes any; a
     * null collection is skipped with one warning.
     */
    fun addTags(tags: Collection<String>?) {
        when (tags) {
            null ->
                ExUnoLogger.warn { "Parameter tags was null; tags not added" }
            else ->
                this.tags.addAll(tags)
        }
    }

    /**
     * An internal companion method that creates a string metric of the key class.
     */
    internal companion object {
        /**
         * Shared error for the isKey constructors, thrown while evaluating their delegation
         * arguments, before any field is set.
         */
        private fun nullValue() = IllegalArgumentException("Constructor must include a type, typeLabel, and value.")

        /**
         * False gives METRIC, so these constructors never produce a PROPERTY.
         */
        private fun classOf(isKey: Boolean) = if (isKey) ExUnoMetricClass.KEY else ExUnoMetricClass.METRIC

        /**
         * Builds through the plain string constructor and then forces the KEY class directly,
         * skipping the null-checking setter.
         */
        internal fun makeStringKey(type: String, typeLabel: String, value: String): IMetric {
            val metric = ExUnoMetric(type, typeLabel, value)
            metric.setMetricClassInternal(ExUnoMetricClass.KEY)
            return metric
        }
    }

    //region Constructors
    constructor(type: String, typeLabel: String, value: String) : super() {
        // Base for string values: every other String overload reaches this constructor, directly
        // or through a chain, before it applies its extra arguments.
        this.type = type
        this.typeLabel = typeLabel
        this.value = Value.String(value)
    }

    constructor(type: String, typeLabel: String, value: String, metricClass: ExUnoMetricClass?) : this(type, typeLabel, value) {
        // The overloads with extra arguments each delegate to the overload one argument shorter
        // and then apply their last argument through the matching setter, so a null extra only
        // logs a warning and keeps the default.
        this.setMetricClass(metricClass)
    }

    constructor(type: String, typeLabel: String, value: String, units: ExUnoUnit?) : this(type, typeLabel, value) {
        this.setUnits(units)
    }

    constructor(type: String, typeLabel: String, value: String, timestamp: Date?) : this(type, typeLabel, value) {
        this.setTimestamp(timestamp)
    }

    constructor(type: String, typeLabel: String, value: String, tags: Set<String>?) : this(type, typeLabel, value) {
        addTags(tags)
    }

    constructor(type: String, typeLabel: String, value: String, metricClass: ExUnoMetricClass?, units: ExUnoUnit?) : this(type, typeLabel, value, metricClass) {
        this.setUnits(units)
    }

    constructor(type: String, typeLabel: String, value: String, metricClass: ExUnoMetricClass?, timestamp: Date?) : this(type, typeLabel, value, metricClass) {
        this.setTimestamp(timestamp)
    }

    constructor(type: String, typeLabel: String, value: String, metricClass: ExUnoMetricClass?, tags: Set<String>?) : this(type, typeLabel, value, metricClass) {
        addTags(tags)
    }

    constructor(type: String, typeLabel: String, value: String, units: ExUnoUnit?, timestamp: Date?) : this(type, typeLabel, value, units) {
        this.setTimestamp(timestamp)
    }

    constructor(type: String, typeLabel: String, value: String, units: ExUnoUnit?, tags: Set<String>?) : this(type, typeLabel, value, units) {
        addTags(tags)
    }

    constructor(type: String, typeLabel: String, value: String, timestamp: Date?, tags: Set<String>?) : this(type, typeLabel, value, timestamp) {
        addTags(tags)
    }

    constructor(
            type: String,
            typeLabel: String,
            value: String,
            metricClass: ExUnoMetricClass?,
            units: ExUnoUnit?,
            timestamp: Date?) : this(type, typeLabel, value, metricClass, units) {
        // For example, class, units and timestamp are applied in that order: base, then
        // setMetricClass, then setUnits, then setTimestamp.
        this.setTimestamp(timestamp)
    }

    constructor(
            type: String,
            typeLabel: String,
            value: String,
            metricClass: ExUnoMetricClass?,
            units: ExUnoUnit?,
            tags: Set<String>?) : this(type, typeLabel, value, metricClass, units) {
        addTags(tags)
    }

    constructor(
            type: String,
            typeLabel: String,
            value: String,
            metricClass: ExUnoMetricClass?,
            timestamp: Date?,
            tags: Set<String>?) : this(type, typeLabel, value, metricClass, timestamp) {
        addTags(tags)
    }

    constructor(
            type: String,
            typeLabel: String,
            value: String,
            units: ExUnoUnit?,
            timestamp: Date?,
            tags: Set<String>?) : this(type, typeLabel, value, units, timestamp) {
        addTags(tags)
    }

    constructor(
            type: String,
            typeLabel: String,
            value: String,
            metricClass: ExUnoMetricClass?,
            units: ExUnoUnit?,
            category: ExUnoCategory?,
            timestamp: Date?,
            tags: Set<String>?
    ) : this(type, typeLabel, value) {
        // This full overload does not chain through the shorter ones; it calls each setter in turn
        // after the base, so each null argument yields its own warning and keeps that field's
        // default.
        this.setMetricClass(metricClass)
        this.setUnits(units)
        this.setCategory(category)
        this.setTimestamp(timestamp)
        addTags(tags)
    }

    /**
     * Base for numbers; toNumberValue picks the value kind, so a Long 5 gives an integer value
     * while a Double 5.0 gives a floating one.
     */
    constructor(type: String, typeLabel: String, value: Number) {
        this.type = type
        this.typeLabel = typeLabel
        this.value = toNumberValue(value)
    }

    constructor(type: String, typeLabel: String, value: Number, metricClass: ExUnoMetricClass?) : this(type, typeLabel, value) {
        this.setMetricClass(metricClass)
    }

    constructor(type: String, typeLabel: String, value: Number, units: ExUnoUnit?) : this(type, typeLabel, value) {
        this.setUnits(units)
    }

    constructor(type: String, typeLabel: String, value: Number, timestamp: Date?) : this(type, typeLabel, value) {
        this.setTimestamp(timestamp)
    }

    constructor(type: String, typeLabel: String, value: Number, tags: Set<String>?) : this(type, typeLabel, value) {
        addTags(tags)
    }

    constructor(type: String, typeLabel: String, value: Number, metricClass: ExUnoMetricClass?, units: ExUnoUnit?) : this(type, typeLabel, value, metricClass) {
        this.setUnits(units)
    }

    constructor(type: String, typeLabel: String, value: Number, metricClass: ExUnoMetricClass?, timestamp: Date?) : this(type, typeLabel, value, metricClass) {
        this.setTimestamp(timestamp)
    }

    constructor(type: String, typeLabel: String, value: Number, metricClass: ExUnoMetricClass?, tags: Set<String>?) : this(type, typeLabel, value, metricClass) {
        addTags(tags)
    }

    constructor(type: String, typeLabel: String, value: Number, units: ExUnoUnit?, timestamp: Date?) : this(type, typeLabel, value, units) {
        this.setTimestamp(timestamp)
    }

    constructor(type: String, typeLabel: String, value: Number, units: ExUnoUnit?, tags: Set<String>?) : this(type, typeLabel, value, units) {
        addTags(tags)
    }

    constructor(type: String, typeLabel: String, value: Number, timestamp: Date?, tags: Set<String>?) : this(type, typeLabel, value, timestamp) {
        addTags(tags)
    }

    constructor(
            type: String,
            typeLabel: String,
            value: Number,
            metricClass: ExUnoMetricClass?,
            units: ExUnoUnit?,
            timestamp: Date?) : this(type, typeLabel, value, metricClass, units) {
        this.setTimestamp(timestamp)
    }

    constructor(
            type: String,
            typeLabel: String,
            value: Number,
            metricClass: ExUnoMetricClass?,
            units: ExUnoUnit?,
            tags: Set<String>?) : this(type, typeLabel, value, metricClass, units) {
        addTags(tags)
    }

    constructor(
            type: String,
            typeLabel: String,
            value: Number,
            metricClass: ExUnoMetricClass?,
            timestamp: Date?,
            tags: Set<String>?) : this(type, typeLabel, value, metricClass, timestamp) {
        addTags(tags)
    }

    constructor(
            type: String,
            typeLabel: String,
            value: Number,
            units: ExUnoUnit?,
            timestamp: Date?,
            tags: Set<String>?) : this(type, typeLabel, value, units, timestamp) {
        addTags(tags)
    }

    constructor(
            type: String,
            typeLabel: String,
            value: Number,
            metricClass: ExUnoMetricClass?,
            units: ExUnoUnit?,
            category: ExUnoCategory?,
            timestamp: Date?,
            tags: Set<String>?
    ) : this(type, typeLabel, value) {
        this.setMetricClass(metricClass)
        this.setUnits(units)
        this.setCategory(category)
        this.setTimestamp(timestamp)
        addTags(tags)
        // Only this full numeric overload traces the finished metric, after every field has been
        // applied.
        ExUnoLogger.trace { "Initialized Numeric Metric: $this" }
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?) {
        // A null value throws IllegalArgumentException before any field is assigned; every Boolean
        // overload reaches this check through its chain.
        when (value) {
            null ->
                throw IllegalArgumentException("Value must not be null")
            else -> {
                this.type = type
                this.typeLabel = typeLabel
                this.value = Value.Boolean(value)
            }
        }
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, metricClass: ExUnoMetricClass?) : this(type, typeLabel, value) {
        this.setMetricClass(metricClass)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, units: ExUnoUnit?) : this(type, typeLabel, value) {
        this.setUnits(units)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, timestamp: Date?) : this(type, typeLabel, value) {
        this.setTimestamp(timestamp)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, tags: Set<String>?) : this(type, typeLabel, value) {
        addTags(tags)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, metricClass: ExUnoMetricClass?, units: ExUnoUnit?) : this(type, typeLabel, value, metricClass) {
        this.setUnits(units)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, metricClass: ExUnoMetricClass?, timestamp: Date?) : this(type, typeLabel, value, metricClass) {
        this.setTimestamp(timestamp)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, metricClass: ExUnoMetricClass?, tags: Set<String>?) : this(type, typeLabel, value, metricClass) {
        addTags(tags)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, units: ExUnoUnit?, timestamp: Date?) : this(type, typeLabel, value, units) {
        this.setTimestamp(timestamp)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, units: ExUnoUnit?, tags: Set<String>?) : this(type, typeLabel, value, units) {
        addTags(tags)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, timestamp: Date?, tags: Set<String>?) : this(type, typeLabel, value, timestamp) {
        addTags(tags)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(
            type: String,
            typeLabel: String,
            value: kotlin.Boolean?,
            metricClass: ExUnoMetricClass?,
            units: ExUnoUnit?,
            timestamp: Date?
    ) : this(type, typeLabel, value, metricClass, units) {
        this.setTimestamp(timestamp)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(
            type: String,
            typeLabel: String,
            value: kotlin.Boolean?,
            metricClass: ExUnoMetricClass?,
            units: ExUnoUnit?,
            tags: Set<String>?) : this(type, typeLabel, value, metricClass, units) {
        addTags(tags)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(
            type: String,
            typeLabel: String,
            value: kotlin.Boolean?,
            metricClass: ExUnoMetricClass?,
            timestamp: Date?,
            tags: Set<String>?) : this(type, typeLabel, value, metricClass, timestamp) {
        addTags(tags)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(
            type: String,
            typeLabel: String,
            value: kotlin.Boolean?,
            units: ExUnoUnit?,
            timestamp: Date?,
            tags: Set<String>?) : this(type, typeLabel, value, units, timestamp) {
        addTags(tags)
    }

    @Suppress("SENSELESS_COMPARISON")
    constructor(
            type: String,
            typeLabel: String,
            value: kotlin.Boolean?,
            metricClass: ExUnoMetricClass?,
            units: ExUnoUnit?,
            category: ExUnoCategory?,
            timestamp: Date?,
            tags: Set<String>?
    ) : this(type, typeLabel, value) {
        // Same pattern as the full String and Number overloads: each setter runs separately, so
        // nulls are warned and skipped one by one.
        this.setMetricClass(metricClass)
        this.setUnits(units)
        this.setCategory(category)
        this.setTimestamp(timestamp)
        addTags(tags)
    }

    /**
     * Builds a string, number or boolean metric from a key flag and any [IUnit]; a null value is
     * refused, a null unit is unitless and a null timestamp the current time.
     */
    constructor(type: String, typeLabel: String, value: String?, isKey: Boolean, units: IUnit?, timestamp: Date?, tags: Set<String>?) :
            this(type, typeLabel, value ?: throw nullValue(), classOf(isKey), timestamp ?: Date(), tags) {
        // Chains to the class, timestamp and tags overload, replacing a null timestamp with the
        // current time and a null value with nullValue's exception. Units are applied last through
        // the property, so any IUnit is accepted and null keeps UNITLESS; with isKey true, later
        // setValue calls are refused.
        units?.let { this.units = it }
    }

    constructor(type: String, typeLabel: String, value: Number?, isKey: Boolean, units: IUnit?, timestamp: Date?, tags: Set<String>?) :
            this(type, typeLabel, value ?: throw nullValue(), classOf(isKey), timestamp ?: Date(), tags) {
        // Same flow for numbers; the value still passes through toNumberValue in the base
        // constructor.
        units?.let { this.units = it }
    }

    constructor(type: String, typeLabel: String, value: kotlin.Boolean?, isKey: Boolean, units: IUnit?, timestamp: Date?, tags: Set<String>?) :
            this(type, typeLabel, value ?: throw nullValue(), classOf(isKey), timestamp ?: Date(), tags) {
        units?.let { this.units = it }
    }

    /**
     * Constructs an ExUnoMetric from the input metric, which must not be null.
     *
     * This should ONLY to copy metrics as a method of copy tagging or some other purpose.
     *
     * Parameters should NEVER EVER EVER EVER change dynamically during data collection or processing. This may invalidate data and
     * would be confustuing to ever do so.
     */
    internal constructor(metric: IMetric) {
        // Copies every attribute of another IMetric; the timestamp goes through the copying
        // setter, and tags are added to this metric's new empty set.
        type = metric.type
        this.typeLabel = metric.typeLabel
        timestamp = metric.timestamp
        tags.addAll(metric.tags)

        // Rebuilds the value from the source's data type and typed getters, so the copy reports
        // the same data type; an ENUM source keeps only its string form.
        value = when (metric.dataType) {
            ExUnoDataType.STRING -> Value.String(value=metric.stringValue)
            ExUnoDataType.INTEGER -> Value.Integer(metric.numberValue)
            ExUnoDataType.FLOAT -> Value.Float(metric.numberValue)
            ExUnoDataType.BOOLEAN -> Value.Boolean(value=metric.booleanValue)
            ExUnoDataType.COUNTER -> Value.Counter(metric.numberValue)
            ExUnoDataType.ENUM -> Value.Enum(metric.stringValue)
            ExUnoDataType.DELIMITED_STRING -> {
                // A missing delimiter and an empty one both abort the copy with
                // IllegalStateException; asDelimitedString refuses the same two cases, but only
                // with a warning.
                if (!metric.hasDelimiter()) {
                   throw IllegalStateException("Delimited string metrics must have a delimiter!")
                }
                val delimiter = metric.delimiter ?: throw IllegalStateException("Delimiter must not be null!")
                if (delimiter.isEmpty()) {
                    throw IllegalStateException("Delimiter must not be empty!")
                }
                Value.DelimitedString(metric.stringValue, delimiter)
            }
        }

        // Key takes precedence over property when the source reports both flags.
        metricClass = when {
            metric.isKey -> ExUnoMetricClass.KEY
            metric.isProperty -> ExUnoMetricClass.PROPERTY
            else -> ExUnoMetricClass.METRIC
        }

        // The category is rebuilt from its string form, because that is all IMetric exposes.
        this.category = ExUnoCategory(metric.category)
        this.externalRelationshipType = metric.externalRelationshipType
        // Assigns through the property, so any IUnit from the source is kept as it is.
        this.units = metric.units
        this.hidden = metric.isHidden
    }
    //endregion

    /**
     * Set metric properties based on the state defined in the given metric definition.
     *
     * The numeric value and type will not be affected.
     */
    internal fun setPropertiesFromDefinition(
            metricClass: ExUnoMetricClass,
            units: ExUnoUnit,
            tags: Set<String>,
            category: ExUnoCategory,
            externalRelationshipType: ExUnoRelationshipReferenceType,
            hidden : Boolean
    ) {
        // Assigns every field directly, with no null checks or warnings; tags are merged into the
        // existing set rather than replacing it, and the value and data type stay untouched.
        setMetricClassInternal(metricClass)
        this.units = units
        this.tags.addAll(tags)
        this.category = category
        this.externalRelationshipType = externalRelationshipType
        this.hidden = hidden
    }

    //region toString and equals methods
    override fun toString(): String = toString(0)

    /**
     * Builds a multi-line text with every line prefixed by the indent for spaces; units, category,
     * external type and tags appear only when they differ from their defaults, while type, value,
     * data type, timestamp and hidden always appear.
     */
    override fun toString(spaces: Int): String {
        val indent = indent(spaces)
        val metricString = StringBuilder(256)
        metricString.append(indent).append(typeLabel)
        metricString.append("\n").append(indent).append("  Type:      ").append(type).append(" (").append(metricClass.toString()).append(")")
        // Uses getStringValue, so every data type prints here without a warning.
        metricString.append("\n").append(indent).append("  Value:     ").append(stringValue)
        if (units != ExUnoUnit.UNITLESS) {
            metricString.append("\n").append(indent).append("  Units:     ").append(units)
        }
        if (category.isCategorized) {
            metricString.append("\n").append(indent).append("  Category:  ").append(category)
        }
        if (externalRelationshipType != ExUnoRelationshipReferenceType.NONE) {
            metricString.append("\n").append(indent).append("  External:  ").append(externalRelationshipType.toString())
        }
        metricString.append("\n").append(indent).append("  Data Type: ").append(dataType)
        metricString.append("\n").append(indent).append("  Timestamp: ").append(timestamp)
        if (tags.isNotEmpty()) {
            metricString.append("\n").append(indent).append("  Tags:      ").append(tags)
        }
        metricString.append("\n").append(indent).append("  Hidden:    ").append(isHidden)
        return metricString.toString()
    }

    /**
     * Any IMetric implementation can equal this one, not only ExUnoMetric; every other kind of
     * object is unequal.
     */
    override fun equals(other: Any?) : kotlin.Boolean = when {
        this === other -> true
        other is IMetric -> equals(other)
        else -> false
    }

    /**
     * Checks fields in a fixed order and returns false at the first difference, tracing which one:
     * type, label, data type, value, key and property flags, units, category, external type,
     * hidden flag, delimiter, then tags.
     */
    override fun equals(other: IMetric) : kotlin.Boolean {
        ExUnoLogger.trace { "Comparing Metric '$type' to: ${other.type} " }
        if (type != other.type) {
            ExUnoLogger.trace { "Other Metric has a different type: ${other.type}" }
            return false
        }

        if (typeLabel != other.typeLabel) {
            ExUnoLogger.trace { "Other Metric has a different type label: ${other.typeLabel}" }
            return false
        }


        // Data types are compared before values so the value check below can use one typed getter
        // on both sides.
        if (dataType != other.dataType) {
            ExUnoLogger.trace { "Other Metric has different data type: ${other.dataType}" }
            return false
        }

        fun logDifferentValue(valueType: String, otherValue: Any?) {
            ExUnoLogger.trace { "Other Metric has a different $valueType value: $otherValue" }
        }

        // Booleans and strings compare exactly, counters and integers as exact big integers, and
        // floats with a relative tolerance, so 1.0 equals 1.000001 but not 1.0001.
        when (dataType) {
            ExUnoDataType.BOOLEAN -> when {
                !booleanValue.sameValue(other.booleanValue) -> {
                    logDifferentValue("boolean", other.booleanValue)
                    return false
                }
            }
            ExUnoDataType.STRING, ExUnoDataType.ENUM, ExUnoDataType.DELIMITED_STRING -> when {
                !stringValue.sameValue(other.stringValue) -> {
                    logDifferentValue("string", other.stringValue)
                    return false
                }
            }
            ExUnoDataType.COUNTER, ExUnoDataType.INTEGER -> {
                val thisNumericCanonicalValue = numberValue.sameValue(other.numberValue, NumericDataType.Integer)
                when {
                    !thisNumericCanonicalValue -> {
                        logDifferentValue("number", other.numberValue)
                        return false
                    }
                }
            }
            ExUnoDataType.FLOAT -> {
                val thisNumericCanonicalValue = numberValue.sameValue(other.numberValue, NumericDataType.Float)
                when {
                    !thisNumericCanonicalValue -> {
                        logDifferentValue("number", other.numberValue)
                        return false
                    }
                }
            }
        }

        // The class is compared through the isKey and isProperty flags rather than through the
        // enum itself.
        if (isKey != other.isKey) {
            ExUnoLogger.trace { "Other Metric is" + (if (isKey) " not" else "") + " a Key" }
            return false
        }

        if (isProperty != other.isProperty) {
            ExUnoLogger.trace { "Other Metric is" + (if (isProperty) " not" else "") + " a Property" }
            return false
        }
        if (units != other.units) {
            ExUnoLogger.trace { "Other Metric has different units:${other.units}" }
            return false
        }

        // Compares this category's string with the string the other metric exposes.
        if (category.toString() != other.category) {
            ExUnoLogger.trace { "Other Metric has different category:${other.category}" }
            return false
        }

        if (externalRelationshipType != other.externalRelationshipType) {
            ExUnoLogger.trace { "Other Metric has different external relationship type:${other.externalRelationshipType}" }
            return false
        }

        if (hidden != other.isHidden) {
            ExUnoLogger.trace { "Other Metric has different is hidden value:${other.isHidden}" }
            return false
        }

        val delimiter = this.delimiter
        // Fails when only one side has a delimiter or when both have different ones; two null
        // delimiters pass.
        if (delimiter != null && delimiter != other.delimiter || delimiter == null && other.delimiter != null) {
            ExUnoLogger.trace { "Other Metric has different delimiter:${other.delimiter}" }
            return false
        }

        // Tags are checked in both directions, so both sets must hold the same elements; insertion
        // order does not matter.
        tags.forEach { tag -> if (!other.hasTag(tag)) {
            ExUnoLogger.trace { "Other Metric does not have tag: $tag" }
            return false
        } }

        other.tags.forEach { tag ->
            if (!hasTag(tag)) {
                ExUnoLogger.trace { "Other Metric has additional tag: $tag" }
                return false
            }
        }

        ExUnoLogger.trace("Metrics are the same!")
        return true
    }
    //endregion

    //region fluent API

    /**
     * Sets a new value for the metric.
     */
    fun withValue(value: String?): ExUnoMetric {
        // Each withValue applies setValue's key and null guards and returns this even when nothing
        // changed.
        setValue(value)
        return this
    }

    /**
     * Sets a new value for the metric.
     */
    fun withValue(value: Number?): ExUnoMetric {
        setValue(value)
        return this
    }

    /**
     * Sets a new value for the metric.
     */
    fun withValue(value: kotlin.Boolean?): ExUnoMetric {
        setValue(value)
        return this
    }

    /**
     * Marks this metric as a property, if it is not already a key.
     */
    fun asProperty(): ExUnoMetric {
        // A key stays a key; any other class, METRIC included, becomes PROPERTY.
        if (metricClass != ExUnoMetricClass.KEY) {
            this.metricClass = ExUnoMetricClass.PROPERTY
        }
        return this
    }

    /**
     * Changes the data type of the metric to counter, if possible.
     */
    open fun asCounter(): ExUnoMetric {
        // When safeIntegerValue throws UnexpectedValueTypeException, the method warns and returns
        // the metric unchanged, so a string or floating metric keeps its type.
        val integerValue = try {
            value.safeIntegerValue
        } catch (e: UnexpectedValueTypeException) {
            ExUnoLogger.warn("Only Integers may be counter metrics.")
            return this
        }
        // A negative value only warns; the counter is still created, so -3 becomes a counter
        // holding -3.
        warnOnNegativeCounterValue(integerValue)
        value = Value.Counter(integerValue)
        return this
    }

    private fun warnOnNegativeCounterValue(value: Number) {
        // A value that NumeroUno cannot convert exactly skips the sign check, which is logged only
        // at trace level.
        val concreteValue = try {
            NumeroUno.toBigIntegerExact(value)
        } catch (e: ConversionException) {
            ExUnoLogger.trace("Error determining sign of counter value", e)
            return
        }
        if (concreteValue < BigInteger.ZERO) {
            ExUnoLogger.warn { "Counter has negative value $concreteValue. Negative counter values are deprecated and will not be supported in Ex Uno 7." }
        }
    }

    /**
     * Changes the data type of the metric to enum, if possible.
     */
    fun asEnum(enumDefinition : ExUnoEnumDefinition): ExUnoMetric {
        // Passes the stored string through the definition's enumerize and stores the result as an
        // enum value; a value that safeStringValue rejects keeps its type and only warns.
        value = try {
            Value.Enum(enumDefinition.enumerize(value.safeStringValue))
        } catch (e: UnexpectedValueTypeException) {
            ExUnoLogger.warn("Only Strings may be enum metrics.")
            return this
        }
        return this
    }

    /**
     * Changes the data type of the metric to delimited string, if possible, with a given delimiter.
     */
    fun asDelimitedString(delimiter : String?): ExUnoMetric {
        // Null and empty delimiters are refused with a warning before the value is read, and the
        // value stays unchanged.
        when {
            delimiter == null -> ExUnoLogger.warn("Delimiter must not be null.")
            delimiter.isEmpty() -> ExUnoLogger.warn("Delimiter must not be empty.")
            else -> {
                // The text is kept whole; it is split only when getListValue is called.
                value = try {
                    Value.DelimitedString(value = value.safeStringValue,delimiter = delimiter)
                } catch (e: UnexpectedValueTypeException) {
                    ExUnoLogger.warn("Only Strings may be Delimited String metrics.")
                    return this
                }
            }
        }
        return this
    }

    /**
     * Sets the units of this metric.
     */
    fun withUnits(units: ExUnoUnit?) : ExUnoMetric {
        setUnits(units)
        return this
    }

    /**
     * Sets the category of this metric.
     */
    fun withCategory(category: ExUnoCategory?) : ExUnoMetric {
        setCategory(category)
        return this
    }

    /**
     * Sets the custom category of this metric.
     */
    fun withCustomCategory(category: String?) : ExUnoMetric {
        setCustomCategory(category)
        return this
    }

    /**
     * Sets the external relationship type of this metric, if applicable.
     *
     * This will only set the external relationship type if it was not previously set.
     */
    fun withExternalRelationshipType(externalRelationshipType: ExUnoRelationshipReferenceType?) : ExUnoMetric {
        // Unlike setExternalRelationshipType, this keeps a type that is already set: it assigns
        // only while the current type is NONE and otherwise just traces.
        when {
            externalRelationshipType == null ->
                ExUnoLogger.warn { "Parameter externalRelationshipType was null; external relationship type not set" }
            this.externalRelationshipType == ExUnoRelationshipReferenceType.NONE -> // Will only override if not set
                this.externalRelationshipType = externalRelationshipType
            else ->
                ExUnoLogger.trace { "Not setting external relationship type to $externalRelationshipType: type is already set to ${this.externalRelationshipType}." }
        }
        return this
    }

    /**
     * Sets a custom timestamp for this metric.
     */
    fun withTimestamp(timestamp: Date?) : ExUnoMetric {
        setTimestamp(timestamp)
        return this
    }

    /**
     * Adds a tag to this metric.
     */
    fun withTag(tag: String?) : ExUnoMetric {
        addTag(tag)
        return this
    }

    /**
     * Adds tags to this metric.
     */
    fun withTags(vararg tags: String) : ExUnoMetric {
        // Spreads the array back into the vararg addTags, so each tag passes through addTag.
        addTags(*tags)
        return this
    }

    /**
     * Adds tags to this metric.
     */
    fun withTags(tags: Collection<String>?) : ExUnoMetric {
        addTags(tags)
        return this
    }

    //endregion
}
