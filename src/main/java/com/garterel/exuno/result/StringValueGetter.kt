/*
 * Exposes a metric's string value as a function for value queries.
 */
package com.garterel.exuno.result

internal object StringValueGetter : (IMetric) -> String? {
    override operator fun invoke(metric: IMetric): String? {
        return metric.stringValue
    }
}
