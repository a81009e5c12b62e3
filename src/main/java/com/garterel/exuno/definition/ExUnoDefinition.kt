/*
 * Keeps one process-wide map of ErrorDefinition objects keyed by type, filled by each
 * ErrorDefinition as it is built. getErrorDefinition reads it strictly, and toError reads it
 * leniently by falling back to an undefined error.
 */
package com.garterel.exuno.definition

import com.garterel.exuno.common.DefinitionNotFoundException
import com.garterel.exuno.common.ExUnoErrorCategory
import com.garterel.exuno.common.ExUnoErrorData
import com.garterel.exuno.result.IError
import java.util.concurrent.ConcurrentHashMap

/**
 * The error definitions known to ExUno, by type.
 */
object ExUnoDefinition {
    private val errorDefinitions = ConcurrentHashMap<String, ErrorDefinition>()

    internal fun register(errorDefinition: ErrorDefinition) {
        // A later definition with the same type replaces the earlier one; the concurrent map lets
        // definitions register from several threads.
        errorDefinitions[errorDefinition.type] = errorDefinition
    }

    /**
     * For an unknown type this throws DefinitionNotFoundException instead of returning null.
     */
    @JvmStatic
    fun getErrorDefinition(type: String): ErrorDefinition =
        errorDefinitions[type] ?: throw DefinitionNotFoundException("No error definition of type '$type'")

    /**
     * Never throws: a type with no definition gives an undefined critical error.
     */
    @JvmStatic
    fun toError(type: String, errorData: Collection<ExUnoErrorData>): IError =
        errorDefinitions[type]?.toError(errorData)
            ?: ExUnoError(type, type, errorData.mapNotNull { it.text }.joinToString("; "), ExUnoErrorCategory.UNCATEGORIZED, true, false, true)
}
