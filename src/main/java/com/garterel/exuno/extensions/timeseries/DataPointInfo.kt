package com.garterel.exuno.extensions.timeseries

import java.util.Date

/**
 * A data point handed to toTimeSeriesMetric; its kind decides the kind of value the metric holds.
 */
sealed interface DataPointInfo

/**
 * The value type picks the metric kind, but only for the first point in a list.
 */
data class NumberDataPointInfo(val value: Number, val timestamp: Date) : DataPointInfo

data class BooleanDataPointInfo(val value: Boolean, val timestamp: Date) : DataPointInfo

data class StringDataPointInfo(val value: String, val timestamp: Date) : DataPointInfo
