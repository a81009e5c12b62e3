/*
 * Builds a string ID from a required resource type followed by optional key metrics. Metrics live
 * in a sorted map, so build appends them in key order whatever the insertion order. Adding a
 * metric type again replaces its value. The delimiter, pointer and include flags shape each
 * appended piece. They are deprecated but still read by build, so changing them changes every
 * later ID.
 */
package com.garterel.exuno.common

import java.util.SortedMap

private const val ID_FORMAT_IS_INTERNAL =
    "The format of Ex Uno resource IDs is standardized and its implementation details should not be of interest to consumers"

/**
 * ResourceID builder
 * @constructor with [resourceType] cannot be null
 */
open class ResourceIdBuilder {

    @Deprecated(ID_FORMAT_IS_INTERNAL)
    @get:JvmName("getDelimiterProperty")
    @set:JvmName("setDelimiterProperty")
    var delimiter = " | "

    @Deprecated(ID_FORMAT_IS_INTERNAL)
    @get:JvmName("getPointerProperty")
    @set:JvmName("setPointerProperty")
    var pointer = " => "

    private var includeMetricType = true
    private var includeMetricValue = true

    private val resourceType: String

    private val keyMetrics: SortedMap<String, String> = sortedMapOf()

    constructor(resourceType: String?) {
        require(resourceType != null) { "Resource Type may not be null" }
        this.resourceType = resourceType
    }

    constructor(resourceType: String?, metricType: String?, metricValue: String?) : this(resourceType) {
        this.addKeyMetric(metricType, metricValue)
    }

    /**
     * Add a new metric to the key of the resource ID
     */
    open fun addKeyMetric(metricType: String?, metricValue: String?) {
        // A metric with a null type or value is silently ignored rather than rejected.
        if (metricType != null && metricValue != null) {
            keyMetrics.put(metricType, metricValue)
        }
    }

    /**
     * Build function for the resource ID
     */
    open fun build(): String {
        val id = StringBuilder(resourceType)
        // Example: type "Server" with metrics b=2 then a=1 and default settings builds "Server | a
        // => 1 | b => 2". With only values included it builds "Server | 1 | 2", and with both
        // flags off just "Server".
        keyMetrics.forEach { (metricType, metricValue) ->
            when {
                includeMetricType && includeMetricValue -> {
                    id.append(delimiter)
                    id.append(metricType)
                    id.append(pointer)
                    id.append(metricValue)
                }
                includeMetricType -> {
                    id.append(delimiter)
                    id.append(metricType)
                }
                includeMetricValue -> {
                    id.append(delimiter)
                    id.append(metricValue)
                }
            }
        }

        return id.toString()
    }

    @Deprecated(ID_FORMAT_IS_INTERNAL)
    open fun getDelimiter(): String {
        return delimiter
    }

    @Deprecated(ID_FORMAT_IS_INTERNAL)
    open fun setDelimiter(delimiter: String?) {
        // A null argument leaves the current delimiter unchanged.
        if (delimiter != null) this.delimiter = delimiter
    }

    @Deprecated(ID_FORMAT_IS_INTERNAL)
    open fun getPointer(): String {
        return pointer
    }

    @Deprecated(ID_FORMAT_IS_INTERNAL)
    open fun setPointer(pointer: String?) {
        if (pointer != null) this.pointer = pointer
    }

    @Deprecated(ID_FORMAT_IS_INTERNAL)
    open fun setIncludeMetricType(includeMetricType: Boolean) {
        this.includeMetricType = includeMetricType
    }

    @Deprecated(ID_FORMAT_IS_INTERNAL)
    open fun setIncludeMetricValue(includeMetricValue: Boolean) {
        this.includeMetricValue = includeMetricValue
    }
}
