package com.garterel.exuno.result

internal class RelationshipIdFilter(private val uniqueId: String) : (IRelationship) -> Boolean {
    override fun invoke(it: IRelationship): Boolean {
        // Matches when either end of the relationship carries the given id.
        return it.getResourceIds().toList().contains(uniqueId)
    }
}
