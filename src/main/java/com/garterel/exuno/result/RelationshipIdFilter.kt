/*
 * A predicate that is true when either end of a relationship has the given ID.
 */
package com.garterel.exuno.result

internal class RelationshipIdFilter(private val uniqueId: String) : (IRelationship) -> Boolean {
    override fun invoke(relationship: IRelationship): Boolean {
        return relationship.getResourceIds().toList().contains(uniqueId)
    }
}
