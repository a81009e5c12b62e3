package com.garterel.exuno.extensions.timeseries.datapoint

import java.util.Date

/**
 * One value of a time series and the moment it was taken.
 */
interface IDataPoint<out T> {
    /**
     * Because T is declared out, an IDataPoint<Number> can be passed where an IDataPoint<Any> is
     * expected.
     */
    val value: T
    val timestamp: Date
}
