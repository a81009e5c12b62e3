package com.garterel.exuno.result

/**
 * A named singleton that can stand in wherever a metric-to-number function is expected.
 */
internal object NumberValueGetter : (IMetric) -> Number? {
    override operator fun invoke(p1: IMetric): Number? {
        return p1.numberValue
    }
}
