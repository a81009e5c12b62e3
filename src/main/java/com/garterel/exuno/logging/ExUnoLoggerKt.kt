/*
 * Joins every element of any array into one string, nulls appended as "null".
 */
@file:JvmName("ExUnoLoggerKt")

package com.garterel.exuno.logging

fun Array<out Any?>.join(): String {
    return StringBuilder().apply {
        for (part in this@join) {
            append(part)
        }
    }.toString()
}
