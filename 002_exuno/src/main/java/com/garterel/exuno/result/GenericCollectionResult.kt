package com.garterel.exuno.result

/**
 * Returns a tuple of [IRelationship.resourceOneId] and [IRelationship.resourceTwoId]
 */
internal fun IRelationship.getResourceIds(): Pair<String, String> {
    // The order is kept: resource one, then resource two.
    return Pair(this.resourceOneId, this.resourceTwoId)
}

/**
 * Returns a set of [IRelationship.resourceOneType] and [IRelationship.resourceTwoType]
 */
private fun IRelationship.getResourceTypes(): Set<String> {
    // Because this is a set, a relationship between two resources of the same type yields one
    // element.
    return setOf(this.resourceOneType, this.resourceTwoType)
}
