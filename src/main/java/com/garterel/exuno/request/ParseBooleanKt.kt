@file:JvmName("ParseBooleanKt")

package com.garterel.exuno.request

import com.garterel.exuno.common.ExUnoException

/**
 * Entries must be lowercase because input is lowercased before lookup. True is checked first, so a
 * value in both sets would parse as true.
 */
private val validTrueValues = setOf("true", "t", "yes", "y", "1")
private val validFalseValues = setOf("false", "f", "no", "n", "0")

/**
 * Parses value as a `Boolean` or throws [ExUnoException]
 *
 * Recognized valid values are:
 *  * "true" and "false"
 *  * "t" and "f"
 *  * "yes" and "no", "y", "n"
 *  * "1" and "0"
 *
 * Values are not case sensitive. The string isn't trimmed.
 */
@Throws(ExUnoException::class)
fun parseBoolean(value: String?): Boolean {
    if (value == null) {
        throw ExUnoException("Cannot parse boolean value from null.")
    }

    // No trimming is done, so " yes" is rejected.
    val lowercaseValue = value.toLowerCase()

    return when {
        lowercaseValue in validTrueValues -> true
        lowercaseValue in validFalseValues -> false
        else -> throw ExUnoException("Value '$value' is not a recognized boolean format")
    }
}
