package com.garterel.exuno.result

import com.garterel.exuno.logging.ExUnoLogger

/**
 * Logs only at trace level; type names the field that differs.
 */
private object MetricMismatchTrace : (String, Any?) -> Unit {
    override fun invoke(type: String, value: Any?) {
        ExUnoLogger.get()?.takeIf { it.isTraceEnabled }?.trace("Other Metric has a different $type value: $value")
    }
}
