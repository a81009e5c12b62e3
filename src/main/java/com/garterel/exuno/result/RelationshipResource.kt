package com.garterel.exuno.result

/**
 * A [RelationshipResource] is an immutable representation of an [IResource]
 */
data class RelationshipResource(
    val type: String,
    val id: String
) {
    /**
     * Copies the resource's type and uniqueId, so later changes to the resource do not alter this
     * value.
     */
    constructor(resource: IResource) : this(resource.type, resource.uniqueId)
}
