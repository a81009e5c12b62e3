/*
 * Orders errors by type label; every compared element must be an IError.
 */
package com.garterel.exuno.result

import kotlin.comparisons.compareValues

internal class ErrorTypeLabelComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as IError).typeLabel, (b as IError).typeLabel)
}
