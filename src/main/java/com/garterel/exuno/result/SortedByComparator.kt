package com.garterel.exuno.result

import kotlin.comparisons.compareValues

/**
 * Custom [Comparator] to sort a collection by the return value of a [selector] function
 */
private class SortedByComparator<T>(private val selector: (T) -> Comparable<*>?) : Comparator<T> {
    /**
     * compareValues places a null selector result before any non-null one.
     */
    override fun compare(a: T, b: T): Int = compareValues(selector(a), selector(b))
}
