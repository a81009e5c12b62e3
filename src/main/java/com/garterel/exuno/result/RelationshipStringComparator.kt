package com.garterel.exuno.result

import kotlin.comparisons.compareValues

/**
 * Sorts by any [IRelationship]'s toString() value.
 */
internal class RelationshipStringComparator<T> : Comparator<T> {
    /**
     * The ordering follows whatever toString() returns, so changing that format changes the sort
     * order.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as IRelationship).toString(), (b as IRelationship).toString())
}
