/*
 * Exposes a metric's number value as a function for value queries.
 */
package com.garterel.exuno.result

internal object NumberValueGetter : (IMetric) -> Number? {
    override operator fun invoke(metric: IMetric): Number? {
        return metric.numberValue
    }
}
