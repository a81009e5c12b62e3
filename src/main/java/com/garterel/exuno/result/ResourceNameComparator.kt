/*
 * Orders resources by name; every compared element must be an IResource.
 */
package com.garterel.exuno.result

import kotlin.comparisons.compareValues

/**
 * Sorts by any [IResource.name]
 */
internal class ResourceNameComparator<T> : Comparator<T> {
    /**
     * A null name sorts before any other name.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as IResource).name, (b as IResource).name)
}
