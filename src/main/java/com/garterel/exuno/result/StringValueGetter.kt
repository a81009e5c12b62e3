package com.garterel.exuno.result

/**
 * A named singleton that can stand in wherever a metric-to-string function is expected.
 */
internal object StringValueGetter : (IMetric) -> String? {
    override operator fun invoke(p1: IMetric): String? {
        return p1.stringValue
    }
}
