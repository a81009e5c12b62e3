package com.garterel.exuno.result

/**
 * A named singleton that can stand in wherever a metric-to-boolean function is expected.
 */
internal object BooleanValueGetter : (IMetric) -> Boolean? {
    override operator fun invoke(p1: IMetric): Boolean? {
        return p1.booleanValue
    }
}
