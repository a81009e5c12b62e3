package com.garterel.exuno.result

/**
 * Exclusively used as an intermediate, wrapper class for [RelationshipResource]s to allow them to
 * have a named [role] attached.
 */
internal data class UnsafeRelationshipResource(
    val role: IRelationship.Role,
    val type: String,
    val id: String
) {
    /**
     * Reads type and uniqueId from the resource once, at construction.
     */
    constructor(role: IRelationship.Role, resource: IResource) : this(role, resource.type, resource.uniqueId)

    /**
     * Returns a [RelationshipResource] with the same [type] and [id], dropping the [role].
     */
    fun asSafe(): RelationshipResource {
        // Equality changes here: two entries that differ only by role become equal once made safe.
        return RelationshipResource(type, id)
    }
}
