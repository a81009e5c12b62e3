package com.garterel.exuno.extensions.timeseries

/**
 * This holds the tag that ExUnoTimeSeriesMetric adds and that isExUnoTimeSeriesMetric checks.
 */
object ExUnoTimeSeriesConstants {
    /**
     * The tag every time-series metric carries.
     */
    const val TIME_SERIES_METRIC_TAG = "time_series"
}
