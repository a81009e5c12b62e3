@file:JvmName("IndentKt")

package com.garterel.exuno.common

/**
 * Returns [spaces] blanks, for indenting nested printouts.
 */
fun indent(spaces: Int): String = " ".repeat(maxOf(spaces, 0))
