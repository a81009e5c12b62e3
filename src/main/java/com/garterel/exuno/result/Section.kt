/*
 * Pairs a name with a mutable list of string records.
 */
package com.garterel.exuno.result

internal data class Section(
    val name: String,
    val records: MutableList<String>
)
