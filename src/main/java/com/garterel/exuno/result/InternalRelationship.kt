/*
 * The normalized form used as relationship keys: parent-child is ordered, while companions compare
 * without regard to order.
 */
package com.garterel.exuno.result

internal sealed class InternalRelationship {
    data class ParentChild(
            val parent: RelationshipResource,
            val child: RelationshipResource
    ) : InternalRelationship()

    data class Companions(
            val one: RelationshipResource,
            val two: RelationshipResource
    ) : InternalRelationship() {
        override fun equals(other: Any?): Boolean {
            if (other !is Companions) {
                return false
            }
            // Comparing as sets makes (a, b) equal to (b, a); hashCode uses the same set so that
            // both agree.
            return hashSetOf(one, two) == hashSetOf(other.one, other.two)
        }

        override fun hashCode(): Int {
            return hashSetOf(one, two).hashCode()
        }
    }
}
