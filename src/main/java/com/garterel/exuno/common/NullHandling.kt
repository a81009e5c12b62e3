/*
 * Runs a block with a non-null parameter. When the parameter is null, it logs a warning naming the
 * parameter and the stated outcome instead.
 */
package com.garterel.exuno.common

import com.garterel.exuno.logging.ExUnoLogger

inline fun <ParameterValue : Any> whenParameterNotNull(
        parameterValue: ParameterValue?,
        parameterName: String,
        outcome: String,
        block: (ParameterValue) -> Unit
) {
    if (parameterValue == null) {
        ExUnoLogger.warn { "Parameter $parameterName was null; $outcome" }
    } else {
        block(parameterValue)
    }
}
