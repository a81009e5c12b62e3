package com.garterel.exuno.extensions.timeseries

import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.common.ExUnoMetricClass
import com.garterel.exuno.common.InvalidValueException
import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.extensions.timeseries.datapoint.IDataPoint
import com.garterel.exuno.result.IMetric
import java.util.Date

/**
 * Converts the metric definition to a number time-series metric
 *
 * @param value The value of the metric to be converted
 * @return The metric
 */
fun IMetricDefinition.toTimeSeriesMetric(value: Number, timestamp: Date = Date()): ExUnoTimeSeriesMetric {
    // A definition flagged both key and property becomes KEY, because isKey is checked first.
    val metricClass = when {
        isKey -> ExUnoMetricClass.KEY
        isProperty -> ExUnoMetricClass.PROPERTY
        else -> ExUnoMetricClass.METRIC
    }

    val metric = ExUnoTimeSeriesMetric(
        type,
        typeLabel,
        value,
        metricClass,
        units,
        ExUnoCategory(category),
        timestamp,
        tags
    )
    // Set after construction, since the constructor takes no relationship type; every overload
    // copies it the same way.
    metric.externalRelationshipType = externalRelationshipType

    // Counter definitions go through asCounter() and skip assertCorrectDataType, unlike the String
    // and Boolean overloads, which always check.
    return if (dataType.isCounter) {
        metric.asCounter()
    } else {
        metric.also {
            assertCorrectDataType(it)
        }
    }
}

/**
 * Converts the metric definition to a string time-series metric
 *
 * @param value The value of the metric to be converted
 * @return The metric
 */
fun IMetricDefinition.toTimeSeriesMetric(value: String, timestamp: Date = Date()): ExUnoTimeSeriesMetric {
    val metricClass = when {
        isKey -> ExUnoMetricClass.KEY
        isProperty -> ExUnoMetricClass.PROPERTY
        else -> ExUnoMetricClass.METRIC
    }

    return ExUnoTimeSeriesMetric(
        type,
        typeLabel,
        value,
        metricClass,
        units,
        ExUnoCategory(category),
        timestamp,
        tags
    ).apply {
        externalRelationshipType = this@toTimeSeriesMetric.externalRelationshipType
    }.also {
        assertCorrectDataType(it)
    }
}

/**
 * Converts the metric definition to a boolean time-series metric
 *
 * @param value The value of the metric to be converted
 * @return The metric
 */
fun IMetricDefinition.toTimeSeriesMetric(value: Boolean, timestamp: Date = Date()): ExUnoTimeSeriesMetric {
    val metricClass = when {
        isKey -> ExUnoMetricClass.KEY
        isProperty -> ExUnoMetricClass.PROPERTY
        else -> ExUnoMetricClass.METRIC
    }
    return ExUnoTimeSeriesMetric(
        type,
        typeLabel,
        value,
        metricClass,
        units,
        ExUnoCategory(category),
        timestamp,
        tags
    ).apply {
        externalRelationshipType = this@toTimeSeriesMetric.externalRelationshipType
    }.also {
        assertCorrectDataType(it)
    }
}

/**
 * Converts the metric definition to a time-series metric
 *
 * @param dataPoints The Data points to be used to create the TS points. The first data point will be the one that determine the type.
 * @return The metric
 */
fun <T: DataPointInfo> IMetricDefinition.toTimeSeriesMetric(dataPoints: List<T>): ExUnoTimeSeriesMetric {
    // An empty list has no point to take the type from, so it fails here rather than building an
    // empty metric.
    val firstDataPointInfo = dataPoints.firstOrNull()
        ?: throw ExUnoException("Can't make ExUnoTimeSeriesMetric with no data points.")
    val metric = when(firstDataPointInfo){
        is NumberDataPointInfo -> toTimeSeriesMetric(firstDataPointInfo.value, firstDataPointInfo.timestamp)
        is BooleanDataPointInfo -> toTimeSeriesMetric(firstDataPointInfo.value, firstDataPointInfo.timestamp)
        is StringDataPointInfo -> toTimeSeriesMetric(firstDataPointInfo.value, firstDataPointInfo.timestamp)
    }

    // The first point already built the metric, so only the rest are appended; a later point of
    // another kind is passed to addDataPoint as is, since only the first decides the type.
    dataPoints.drop(1).forEach {
        when(it){
            is NumberDataPointInfo -> metric.addDataPoint(it.value, it.timestamp)
            is BooleanDataPointInfo ->  metric.addDataPoint(it.value, it.timestamp)
            is StringDataPointInfo ->  metric.addDataPoint(it.value, it.timestamp)
        }
    }
    return metric
}

/**
 * Converts the metric definition to a time-series metric
 *
 * @param dataPoints The Data points to be used to create the TS points
 * @return The metric
 */
fun IMetricDefinition.toTimeSeriesMetric(dataPoints: Collection<IDataPoint<Any>>): ExUnoTimeSeriesMetric {
    val metricClass = when {
        isKey -> ExUnoMetricClass.KEY
        // Same class precedence as the other overloads: isKey wins over isProperty, and only a
        // definition with neither becomes METRIC.
        isProperty -> ExUnoMetricClass.PROPERTY
        else -> ExUnoMetricClass.METRIC
    }

    val metric = ExUnoTimeSeriesMetric(
        type,
        typeLabel,
        dataPoints,
        metricClass,
        units,
        ExUnoCategory(category),
        tags
    ).apply {
        externalRelationshipType = this@toTimeSeriesMetric.externalRelationshipType
    }

    // Counter definitions are returned through asCounter() without the dataType check, so a
    // counter's stored type need not equal the definition's dataType.
    return if (dataType.isCounter) {
        metric.asCounter()
    } else {
        // Non-counter metrics must report exactly the defined dataType, or InvalidValueException
        // is thrown.
        assertCorrectDataType(metric)
        metric
    }
}

/**
 * True only for metrics carrying the time-series tag, whatever their class.
 */
val IMetric.isExUnoTimeSeriesMetric: Boolean
    get() = hasTag(ExUnoTimeSeriesConstants.TIME_SERIES_METRIC_TAG)

private fun IMetricDefinition.assertCorrectDataType(metric: ExUnoTimeSeriesMetric) {
    // Compares the built metric's type with the definition's, so a String value on a numeric
    // definition fails here.
    if(metric.dataType != dataType) {
        throw InvalidValueException("Provided value does not match defined type '$dataType' for MetricDefinition '$type'")
    }
}
