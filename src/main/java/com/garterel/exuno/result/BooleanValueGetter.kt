/*
 * Exposes a metric's boolean value as a function for value queries.
 */
package com.garterel.exuno.result

internal object BooleanValueGetter : (IMetric) -> Boolean? {
    override operator fun invoke(metric: IMetric): Boolean? {
        return metric.booleanValue
    }
}
