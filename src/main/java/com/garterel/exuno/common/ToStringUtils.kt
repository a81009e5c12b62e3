/*
 * Formats text headers: a dashed section title, optionally framed above and below by rules.
 */
package com.garterel.exuno.common

object ToStringUtils {

    @JvmStatic
    fun sectionHeader(name: String) = "--- $name ---"

    @JvmStatic
    fun fullHeader(name: String): String {
        val header = sectionHeader(name)
        // For "Log" the header "--- Log ---" is 11 characters, so each rule is 11 dashes.
        val rule = "-".repeat(header.length)
        return arrayOf(rule, header, rule).joinToString("\n")
    }
}
