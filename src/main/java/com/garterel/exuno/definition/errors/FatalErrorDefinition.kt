package com.garterel.exuno.definition.errors

import com.garterel.exuno.common.ExUnoErrorData
import com.garterel.exuno.common.ExUnoErrorSeverity
import com.garterel.exuno.common.FatalExUnoException
import com.garterel.exuno.definition.ErrorDefinition
import com.garterel.exuno.logging.ExUnoLogger

/**
 * Definition for an error that is reported with fatal severity.
 */
open class FatalErrorDefinition(type: String?, typeLabel: String?) : ErrorDefinition(type, typeLabel) {
    /**
     * Runs after the superclass constructor, so every instance and subclass reports FATAL
     * severity.
     */
    init {
        severity = ExUnoErrorSeverity.FATAL
    }

    /**
     * Fails collection by throwing a [FatalExUnoException].
     */
    @Deprecated(message = "Please use the compiler-friendly failExecution() instead", replaceWith = ReplaceWith("failExecution(message)"))
    open fun failCollection(message: String?) {
        throw FatalExUnoException(type, message)
    }

    /**
     * Fails execution by throwing a [FatalExUnoException].
     *
     * @param message the message of the thrown exception
     */
    fun failExecution(message: String) : Nothing = throw FatalExUnoException(type, message)

    /**
     * Expects one entry. Extra entries are logged and ignored, and empty data gives the generic
     * collection message.
     */
    override fun buildMessage(errorData: Collection<ExUnoErrorData>): String {
        if (errorData.size > 1) {
            ExUnoLogger.get()?.takeIf { it.isErrorEnabled }?.error("Received an unexpected amount of error data (${errorData.size}) for fatal error type `$typeLabel`.")
        }
        // Only the first entry's text is used.
        return errorData.firstOrNull()?.text ?: "A fatal exception occurred during collection."
    }
}
