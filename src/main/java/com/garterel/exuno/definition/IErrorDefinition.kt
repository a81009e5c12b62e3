package com.garterel.exuno.definition

import com.garterel.exuno.common.ExUnoErrorData
import com.garterel.exuno.common.ExUnoErrorSeverity
import com.garterel.exuno.result.IError

/**
 * A type of error that a collection may report.
 */
interface IErrorDefinition {
    val type: String
    val typeLabel: String
    /**
     * In ErrorDefinition, FATAL severity makes the built error both critical and fatal.
     */
    val severity: ExUnoErrorSeverity

    fun toError(errorData: Collection<ExUnoErrorData>): IError
}
