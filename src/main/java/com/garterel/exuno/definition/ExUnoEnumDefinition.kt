package com.garterel.exuno.definition

/**
 * The values an enum metric may take.
 */
class ExUnoEnumDefinition(vararg values: String) {
    /**
     * Order matters: when values differ only in case, the first listed one is returned.
     */
    private val values = values.toList()

    /**
     * Returns the defined value that matches [value] ignoring case, or [value] itself if none does.
     */
    fun enumerize(value: String): String = values.firstOrNull { it.equals(value, ignoreCase = true) } ?: value
}
