/*
 * Replaces a relationship end with one built from the mapped resource; an ID missing from the map
 * makes getValue throw.
 */
package com.garterel.exuno.result

private class ResourceContextMapper(private val resourceIdMap: Map<String, Any>) : (RelationshipResource) -> RelationshipResource {
    override fun invoke(originalResource: RelationshipResource): RelationshipResource {
        return RelationshipResource(resourceIdMap.getValue(originalResource.id) as IResource)
    }
}
