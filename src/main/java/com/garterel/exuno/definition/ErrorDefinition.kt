package com.garterel.exuno.definition

import com.garterel.exuno.common.ExUnoErrorCategory
import com.garterel.exuno.common.ExUnoErrorData
import com.garterel.exuno.common.ExUnoErrorSeverity
import com.garterel.exuno.result.IError

/**
 * Defines a type of error; each definition registers itself with [ExUnoDefinition] when built.
 */
open class ErrorDefinition(type: String?, typeLabel: String?) : IErrorDefinition {
    /**
     * Every null type becomes "unknown", so such definitions share one registry key and the last
     * one built replaces the others.
     */
    override val type: String = type ?: "unknown"
    override val typeLabel: String = typeLabel ?: this.type
    override var severity = ExUnoErrorSeverity.CRITICAL
    var category = ExUnoErrorCategory.UNCATEGORIZED

    val isFatal get() = severity == ExUnoErrorSeverity.FATAL

    /** A fatal error is critical too. */
    val isCritical get() = isFatal || severity == ExUnoErrorSeverity.CRITICAL

    init {
        // This runs after the properties above, so type is already set, but before any subclass
        // initializers, so a registered subclass is not yet fully built.
        @Suppress("LeakingThis")
        ExUnoDefinition.register(this)
    }

    /**
     * Joins the texts of the error data; with none, the type label is the message.
     */
    open fun buildMessage(errorData: Collection<ExUnoErrorData>): String =
        errorData.mapNotNull { it.text }.joinToString("; ").ifEmpty { typeLabel }

    /**
     * Critical and fatal are read from severity on each call, so a later severity change affects
     * only errors built afterwards.
     */
    override fun toError(errorData: Collection<ExUnoErrorData>): IError =
        ExUnoError(type, typeLabel, buildMessage(errorData), category, isCritical, isFatal, false)
}

/**
 * An error built from a definition, or an undefined one when its type has none.
 */
internal data class ExUnoError(
    private val type: String,
    private val typeLabel: String,
    private val message: String,
    private val category: ExUnoErrorCategory,
    private val critical: Boolean,
    private val fatal: Boolean,
    private val undefined: Boolean
) : IError {
    override fun getType() = type
    override fun getTypeLabel() = typeLabel
    override fun getMessage() = message
    override fun getCategory() = category
    override fun isCritical() = critical
    override fun isFatal() = fatal
    override fun isUndefined() = undefined
    override fun toString() = toString(0)
    override fun toString(spaces: Int): String {
        val indent = " ".repeat(spaces)
        return "${indent}Error: $typeLabel ($type)\n$indent  Message:    $message"
    }
}
