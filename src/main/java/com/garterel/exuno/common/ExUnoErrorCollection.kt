/*
 * Keeps a per-thread map from error type to the error data recorded under that type. Child threads
 * created after set inherit the map. Callers must call set before addError or errors. Without it,
 * additions are dropped and reads return an empty list, each with a logged error. unset removes
 * the map and clear empties it in place. Each added error is logged at a level chosen by its
 * definition, and the errors getter turns each type's collected data into one IError through
 * ExUnoDefinition.
 */
package com.garterel.exuno.common

import com.garterel.exuno.definition.ExUnoDefinition
import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.exuno.result.IError
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Static Thread Local Collection of Errors
 */
open class ExUnoErrorCollection {

    companion object {

        @JvmStatic
        fun isSet(): Boolean {
            return THREAD_LOCAL_ERRORS.get() != null
        }

        @JvmStatic
        fun set() {
            ExUnoLogger.trace("Setting ThreadLocal ExUnoErrorCollection")
            // Each call installs a fresh map and discards anything this thread collected before. A
            // child thread started afterwards receives this same map instance, which is why the
            // map is concurrent and its lists are synchronized.
            THREAD_LOCAL_ERRORS.set(ConcurrentHashMap<String, MutableCollection<ExUnoErrorData>>())
            ExUnoLogger.trace("ThreadLocal ExUnoErrorCollection Set")
        }

        @JvmStatic
        fun unset() {
            ExUnoLogger.trace("Unsetting ThreadLocal ExUnoErrorCollection")
            THREAD_LOCAL_ERRORS.remove()
            ExUnoLogger.trace("ThreadLocal ExUnoErrorCollection Unset")
        }

        @JvmStatic
        fun clear() {
            val errorCollection = THREAD_LOCAL_ERRORS.get()
            if (errorCollection != null) {
                errorCollection.clear()
            } else {
                ExUnoLogger.trace("Not clearing Errors because the Error Collection is not initialized")
            }
        }

        @JvmStatic
        fun addError(errorType: String?, errorDataText: String?) {
            addError(errorType, ExUnoErrorData(errorDataText))
        }

        @JvmOverloads
        @JvmStatic
        fun addError(errorType: String?, errorDataPoint: ExUnoErrorData = ExUnoErrorData()) {

            // A null type is filed under "unknown", so addError(null) and addError("unknown") land
            // in the same list.
            val type = errorType ?: "unknown"

            val errorThreadLocal = THREAD_LOCAL_ERRORS.get()

            if (errorThreadLocal != null) {

                // computeIfAbsent creates the list atomically, so threads sharing the inherited
                // map never end up with two lists for one type.
                val errorData = errorThreadLocal.computeIfAbsent(type) { Collections.synchronizedList(mutableListOf()) }
                errorData.add(errorDataPoint)
                // The whole list is passed so the log shows a running count, e.g. the third error
                // of a type logs as type|3.
                logError(type, errorDataPoint, errorData)
            } else {
                ExUnoLogger.error("Failed to add error: ExUnoErrorCollection was not set.")
            }
        }

        private fun logError(errorType: String, errorDataPoint: ExUnoErrorData, errorData: Collection<ExUnoErrorData>) {
            // When no definition exists for the type, only the type and count are logged at error
            // level, and no level is chosen.
            val errorDefinition = try {
                ExUnoDefinition.getErrorDefinition(errorType)
            } catch (e: DefinitionNotFoundException) {
                ExUnoLogger.error { "Unknown Error: $errorType|${errorData.size}" }
                return
            }

            val error = errorDefinition.toError(listOf(errorDataPoint))

            val logMessage = "Ex Uno Error: $errorType|${errorData.size}${System.lineSeparator()}                         ${error.message}"

            // Fatal is checked before critical, so a definition with both flags logs at fatal.
            // Critical errors log at warn and all others at info.
            when {
                errorDefinition.isFatal ->  ExUnoLogger.fatal(logMessage)
                errorDefinition.isCritical -> ExUnoLogger.warn(logMessage)
                else -> ExUnoLogger.info(logMessage)
            }
        }

        @JvmStatic
        val errors: List<IError>
            get() {
                val errorThreadLocal = THREAD_LOCAL_ERRORS.get()

                return if (errorThreadLocal != null) {
                    errorThreadLocal.map { entry ->
                        val errorType = entry.key

                        // Holding the list's lock while converting stops another thread's add from
                        // changing it mid-iteration.
                        synchronized(entry.value) {
                            ExUnoDefinition.toError(errorType, entry.value)
                        }

                    }
                } else {
                    ExUnoLogger.error("Could not retrieve errors: the error collector is not initialized.")
                    emptyList()
                }
            }

        private val THREAD_LOCAL_ERRORS = InheritableThreadLocal<ConcurrentHashMap<String, MutableCollection<ExUnoErrorData>>>()
    }
}
