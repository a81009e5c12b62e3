/*
 * Lets a time series travel as an ordinary ExUnoMetric. The superclass is built from the first
 * value, then units, category and tags are set, the time_series tag is added, and every value, the
 * first included, is appended to a private list. Later values can be added with addDataPoint.
 */
package com.garterel.exuno.extensions.timeseries

import com.garterel.exuno.common.ExUnoCategory
import com.garterel.exuno.common.ExUnoException
import com.garterel.exuno.common.ExUnoMetricClass
import com.garterel.exuno.common.IUnit
import com.garterel.exuno.extensions.timeseries.datapoint.IDataPoint
import com.garterel.exuno.result.ExUnoMetric
import com.garterel.exuno.result.IMetric
import java.util.Date

/**
 * A metric holding a series of timestamped values. Its own value, data type and timestamp are
 * those of the first data point; every point, the first included, is kept in [dataPoints].
 */
class ExUnoTimeSeriesMetric : ExUnoMetric {

    /**
     * A private holder that keeps each value exactly as given, whatever its type.
     */
    private class DataPoint(override val value: Any, override val timestamp: Date) : IDataPoint<Any>

    private val points = mutableListOf<IDataPoint<Any>>()
    /**
     * Callers get the live list through the read-only List type, so addDataPoint is the only way
     * to add to it.
     */
    val dataPoints: List<IDataPoint<Any>> get() = points

    constructor(type: String, typeLabel: String, value: Any, metricClass: ExUnoMetricClass, units: IUnit,
                category: ExUnoCategory, timestamp: Date, tags: Set<String>) :
            super(firstMetric(type, typeLabel, value, metricClass, timestamp)) {
        describe(units, category, tags)
        addDataPoint(value, timestamp)
    }

    constructor(type: String, typeLabel: String, dataPoints: Collection<IDataPoint<Any>>, metricClass: ExUnoMetricClass,
                units: IUnit, category: ExUnoCategory, tags: Set<String>) :
            super(firstMetric(type, typeLabel, dataPoints, metricClass)) {
        describe(units, category, tags)
        // Points are copied in the collection's order, so the list's first entry is the one the
        // superclass was built from.
        dataPoints.forEach { addDataPoint(it.value, it.timestamp) }
    }

    private fun describe(units: IUnit, category: ExUnoCategory, tags: Set<String>) {
        this.units = units
        setCategory(category)
        addTags(tags)
        // The time_series tag is added after the caller's tags, so the metric carries it even when
        // they leave it out.
        addTag(ExUnoTimeSeriesConstants.TIME_SERIES_METRIC_TAG)
    }

    fun addDataPoint(value: Any, timestamp: Date) {
        points.add(DataPoint(value, timestamp))
    }

    /**
     * Overridden only so that the return type is this class, which keeps chained calls typed as a
     * time-series metric.
     */
    override fun asCounter(): ExUnoTimeSeriesMetric = apply { super.asCounter() }

    private companion object {
        fun firstMetric(type: String, typeLabel: String, dataPoints: Collection<IDataPoint<Any>>, metricClass: ExUnoMetricClass): IMetric {
            val first = dataPoints.firstOrNull() ?: throw ExUnoException("Can't make ExUnoTimeSeriesMetric with no data points.")
            return firstMetric(type, typeLabel, first.value, metricClass, first.timestamp)
        }

        /**
         * Chooses the ExUnoMetric constructor by the value's kind: a Number or a Boolean is passed
         * as it is, and anything else, such as a Date, is passed as its toString text.
         */
        fun firstMetric(type: String, typeLabel: String, value: Any, metricClass: ExUnoMetricClass, timestamp: Date): IMetric = when (value) {
            is Number -> ExUnoMetric(type, typeLabel, value, metricClass, timestamp)
            is Boolean -> ExUnoMetric(type, typeLabel, value, metricClass, timestamp)
            else -> ExUnoMetric(type, typeLabel, value.toString(), metricClass, timestamp)
        }
    }
}
