/*
 * Turns a relationship's type and two role-tagged ends into a normalized internal form, and
 * rejects role pairs that don't fit the type. The extension gathers each end's role, type and ID
 * and passes them to the checking function. For parent-child, that function puts the parent first
 * whatever the input order; for companions, it keeps both ends as given.
 */
package com.garterel.exuno.result

internal fun IRelationship.toInternalRelationship(): InternalRelationship {
    return toInternalRelationship(
            this.type,
            UnsafeRelationshipResource(
                    this.resourceOneRole,
                    this.resourceOneType,
                    this.resourceOneId
            ),
            UnsafeRelationshipResource(
                    this.resourceTwoRole,
                    this.resourceTwoType,
                    this.resourceTwoId
            )
    )
}

@Throws(InvalidRelationshipException::class)
internal fun toInternalRelationship(
        type: IRelationship.Type,
        one: UnsafeRelationshipResource,
        two: UnsafeRelationshipResource
): InternalRelationship {

    // The exception is built only when it is thrown, so valid input never creates it.
    val exception by lazy {
        InvalidRelationshipException(type, one.role, two.role)
    }


    return when (type) {
        IRelationship.Type.PARENT_CHILD -> {
            when (one.role to two.role) {
                IRelationship.Role.PARENT to IRelationship.Role.CHILD -> {
                    InternalRelationship.ParentChild(one.asSafe(), two.asSafe())
                }
                // The reversed order is accepted: a CHILD end one with a PARENT end two gives
                // ParentChild(two, one).
                IRelationship.Role.CHILD to IRelationship.Role.PARENT -> {
                    InternalRelationship.ParentChild(two.asSafe(), one.asSafe())
                }
                else -> throw exception
            }
        }
        IRelationship.Type.COMPANIONS -> {
            when {
                (one.role == IRelationship.Role.COMPANION
                        && two.role == IRelationship.Role.COMPANION) -> {
                    InternalRelationship.Companions(one.asSafe(), two.asSafe())
                }
                else -> throw exception
            }
        }
    }
}
