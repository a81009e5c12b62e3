package com.garterel.exuno.result;

import com.garterel.exuno.logging.ExUnoLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Mutable CollectionResult to be used to dynamically build a Collection.
 */
@Deprecated
public final class MutableCollectionResult extends CollectionResult {
    /**
     * Constructs an empty mutable collection.
     */
    public MutableCollectionResult() { super(); }

    /**
     * Constructs a collection of resources.
     * @param resources The resources to construct a collection with.
     */
    public MutableCollectionResult(Collection<? extends IResource> resources) { super(resources); }

    /**
     * Constructs a collection of resources and associated relationships.
     * @param resources The resources to construct a collection with.
     * @param relationships The relationships to construct a collection with.
     */
    public MutableCollectionResult(Collection<? extends IResource> resources, Collection<? extends IRelationship> relationships) {
        // Both collections are handed to CollectionResult as given; this class adds no duplicate
        // warnings or resource wrapping here.
        super(resources, relationships);
    }

    /**
     * Constructs a collection with data from another non-mutable collection.
     * @param collectionResult The collection from which to gather resources
     *                         and relationships.
     */
    public MutableCollectionResult(ICollectionResult collectionResult) {
        // Starts empty so every resource goes through addResource and is wrapped, rather than
        // sharing the source's instances.
        this();

        ExUnoLogger.debug("Initializing MutableCollectionResult");

        for(IResource resource : collectionResult.getResources()) {
            // Each resource is copied as a MutableResource, so later edits through this collection
            // do not reach the source collection's resources.
            addResource(new MutableResource(resource));
        }

        // Relationships are added after all resources and are not copied; the same relationship
        // objects are shared with the source.
        addRelationships(collectionResult.getRelationships());
    }

    /**
     * Adds one resource to the collection.
     * <b>Warning:</b> If a Resource with the same Unique ID is already present in the collection,
     * addResource will overwrite the previous Resource.
     * @param resource The resource to add to the collection.
     */
    public void addResource(IResource resource) {
        ExUnoLogger.debug("Adding Resource: " + resource.getUniqueId());

        // The duplicate check only logs. Despite the message wording, putResource below still runs
        // and replaces the existing entry.
        if(hasResource(resource.getUniqueId())) {
            ExUnoLogger.warn("Resource cannot be added because a Resource with Unique ID '" + resource.getUniqueId() + "' already exists.");
        }

        putResource(resource);
    }

    /**
     * Adds a collection of resources to the collection.
     * @param resources The resources to add to the collection.
     */
    public void addResources(Collection<? extends IResource> resources) {
        ExUnoLogger.debug("Adding " + resources.size() + " Resources");

        for(IResource resource : resources) {
            addResource(resource);
        }
    }

    /**
     * Adds resources to the collection from another collection.
     * @param collectionResult The collection from which to add resources.
     */
    public void addResources(ICollectionResult collectionResult) {
        ExUnoLogger.debug("Adding Resources from another CollectionResult");
        addResources(collectionResult.getResources());
    }

    /**
     * Removes a Resource from a collection, given the Resource's Unique ID.
     * @param uniqueId The Resource's Unique ID.
     * @return true if a Resource was removed; false otherwise.
     */
    public boolean removeResource(String uniqueId) {
        //  Retrieve the resource from the collection
        ExUnoLogger.debug("Removing Resource from CollectionResult: " + uniqueId);

        // Lookup goes through getResourceById, so an unknown ID returns false and leaves every
        // index unchanged.
        IResource resourceToRemove = getResourceById(uniqueId);

        //  The resource was not found
        if(resourceToRemove == null) {
            ExUnoLogger.debug("Could not find Resource: " + uniqueId);
            return false;
        }

        //  Remove the resource by unique ID
        resourcesById.remove(resourceToRemove.getUniqueId());

        //  Remove the resource by resource type
        ArrayList<IResource> resourcesOfType = getResourcesOfType(resourceToRemove.getType());

        //  Find the resource matching the Unique ID
        Iterator<IResource> iterator = resourcesOfType.iterator();

        // The whole list is scanned instead of stopping at the first match, so every entry with
        // this ID is removed from the type list.
        while(iterator.hasNext()) {
            IResource nextResource = iterator.next();

            //  Remove the resource once found
            if(nextResource.getUniqueId().equals(resourceToRemove.getUniqueId())) {
                iterator.remove();
            }
        }

        //  If there are no more Resources of this type, remove the empty list
        if(getResourcesOfType(resourceToRemove.getType()).size() == 0) {
            // Dropping the empty list keeps a type with no resources from remaining as a key in
            // resourcesByType.
            resourcesByType.remove(resourceToRemove.getType());
        }

        //  Remove all Relationships Involving this resource
        removeRelationships(resourceToRemove.getUniqueId());

        //  The Resource was successfully removed
        return true;
    }

    /**
     * Removes all Resources of a particular type from a collection.
     * @param resourceType The type of Resource to remove, e.g. "Server"
     * @return The number of Resources removed.
     */
    public int removeResources(String resourceType) {
        // Counts entries in the type list, so the result equals that list's size, including any
        // repeated entries.
        int resourcesRemoved = 0;

        //  Retrieve the list of Resources to remove
        ExUnoLogger.debug("Removing Resource of type '" + resourceType + "' from CollectionResult: ");

        // The list is kept in a local before its map entry is removed, because the relationship
        // cleanup below still needs the IDs.
        ArrayList<IResource> resourcesToRemove = getResourcesOfType(resourceType);

        //  Check for Resources to be removed
        if(resourcesToRemove == null || resourcesToRemove.size() == 0) {
            ExUnoLogger.debug("Could not find Resources of type: " + resourceType);
            return 0;
        }

        //  Remove each resource by unique ID
        for(IResource resourceToRemove : resourcesToRemove) {
            //  Remove the resource by unique ID
            resourcesById.remove(resourceToRemove.getUniqueId());
            resourcesRemoved++;
        }

        //  Remove all Resources of the type
        resourcesByType.remove(resourceType);

        //  Remove associated Relationships (if any)
        for(IResource resourceToRemove : resourcesToRemove) {
            // Relationship cleanup runs only after every resource of the type is gone from both
            // indexes.
            removeRelationships(resourceToRemove.getUniqueId());
        }

        return resourcesRemoved;
    }

    /**
     * Helper method for removing relationships involving a specified Resource, given the Resource's
     * Unique ID.
     * @param uniqueId The Resource Unique ID.
     */
    private void removeRelationships(String uniqueId) {
        ExUnoLogger.debug("Removing Relationships Involving Resource: " + uniqueId);

        // Relationships are kept both in a flat list and in relationshipsById; both must be purged
        // to stay consistent.
        Iterator<IRelationship> iterator = relationships.iterator();

        //  Find all relationships involving the specified resource and remove them
        while(iterator.hasNext()) {
            IRelationship nextRelationship = iterator.next();

            // A resource can appear on either side of a relationship, so both ends are compared.
            if(nextRelationship.getResourceOneId().equals(uniqueId) || nextRelationship.getResourceTwoId().equals(uniqueId)) {
                iterator.remove();
            }
        }

        //  Remove the Hash Map of Relationships by ID
        HashMap<String, IRelationship> relationshipsToRemove = relationshipsById.remove(uniqueId);

        //  Remove the Relationships in other Hash Maps
        for(Map.Entry<String, IRelationship> entry : relationshipsToRemove.entrySet()) {
            // relationshipsById holds entries in both directions: for each related ID, the map
            // under that ID also has an entry keyed by this uniqueId, which is removed here.
            String relatedResourceId = entry.getKey();
            HashMap<String, IRelationship> relatedResourceRelationships = relationshipsById.get(relatedResourceId);
            relatedResourceRelationships.remove(uniqueId);
        }
    }

    /**
     * Adds a Relationship to the CollectionResult.
     * <b>Warning:</b> If a Relationship already exists between the two Resources of the provided
     * Relationship, addRelationship will overwrite the previous Relationship.
     * @param relationship The Relationship to add.
     */
    public void addRelationship(IRelationship relationship) {
        ExUnoLogger.debug("Adding Relationship: " + relationship);

        // As with addResource, an existing relationship between the same pair only triggers a
        // warning and is then overwritten.
        if(hasRelationship(relationship.getResourceOneId(), relationship.getResourceTwoId())) {
            ExUnoLogger.warn("Relationship cannot be added because a Relationships already exists between '" + relationship.getResourceOneId() + "' and '" + relationship.getResourceTwoId() + "'");
        }

        putRelationship(relationship);
    }

    /**
     * Adds a collection of Relationships to the CollectionResult.
     * @param relationships The collection of Relationships to add.
     */
    public void addRelationships(Collection<? extends IRelationship> relationships) {
        ExUnoLogger.debug("Adding " + relationships.size() + " Relationships");

        for(IRelationship relationship : relationships) {
            addRelationship(relationship);
        }
    }

    /**
     * Adds Relationships based on another CollectionResult.
     * @param collectionResult The collection from which to add relationships.
     */
    public void addRelationships(ICollectionResult collectionResult) {
        ExUnoLogger.debug("Adding Relationships from another CollectionResult");
        addRelationships(collectionResult.getRelationships());
    }

    /**
     * Adds a Parent-Child Relationship to the collection.
     * @param parent The Parent Resource of the Relationship.
     * @param child The Child Resource of the Relationship.
     */
    public void addParentChildRelationship(IResource parent, IResource child) {
        ExUnoLogger.debug("Adding Relationship between '" + parent.getUniqueId() + "' (Parent) and '" + child.getUniqueId() + "' (Child)");

        // The parent is always stored as resource one and the child as resource two.
        addRelationship(new Relationship(IRelationship.Type.PARENT_CHILD, parent, IRelationship.Role.PARENT, child, IRelationship.Role.CHILD));
    }

    /**
     * Adds a collection of Parent-Child Relationship to the collection.
     * @param parent The Parent Resource of the Relationship.
     * @param children The collection of Children Resources of the Relationship.
     */
    public void addParentChildRelationships(IResource parent, Collection<? extends IResource> children) {
        ExUnoLogger.debug("Adding " + children.size() + " Parent-Child Relationships");

        for(IResource child : children) {
            addParentChildRelationship(parent, child);
        }
    }

    /**
     * Adds a Companion Relationship to the collection.
     * @param companionOne One of the two companions.
     * @param companionTwo The other companion.
     */
    public void addCompanionRelationship(IResource companionOne, IResource companionTwo) {
        ExUnoLogger.debug("Adding Companion Relationship between '" + companionOne.getUniqueId() + "' and '" + companionTwo.getUniqueId() + "'");

        addRelationship(new Relationship(IRelationship.Type.COMPANIONS, companionOne, IRelationship.Role.COMPANION, companionTwo, IRelationship.Role.COMPANION));
    }

    /**
     * Adds Companion Relationship for a collection of Resources.
     * @param companions The list of companions.
     */
    public void addCompanionRelationships(Collection<? extends IResource> companions) {
        ExUnoLogger.debug("Adding Companion Relationships for " + companions.size() + " Companions");

        // With fewer than two resources there is no pair, so nothing is added.
        if(companions.size() < 2) return;

        IResource[] companionsArray = companions.toArray(new IResource[0]);

        // Adds every unordered pair exactly once, n*(n-1)/2 in all: for 4 companions that is 6
        // relationships.
        for(int i = 0; i < companions.size() - 1; i++) {
            for(int j = i + 1; j < companions.size(); j++) {
                addCompanionRelationship(companionsArray[i], companionsArray[j]);
            }
        }
    }

    /**
     * Returns a string representation of the Mutable CollectionResult.
     * @return String representation of the Collection Result.
     */
    @Override
    public String toString() {
        // The text comes from an immutable copy, so it matches the output of a plain
        // CollectionResult.
        return toCollectionResult().toString();
    }

    /**
     * Set the timestamp to the current time for all Metrics in the Collection.
     */
    public void setTimestamp() {
        setTimestamp(new Date());
    }

    /**
     * Set the timestamp for all Metrics in the Collection.
     * @param timestamp The timestamp for all Metrics in the Collection.
     */
    public void setTimestamp(Date timestamp) {
        ExUnoLogger.trace("Setting Timestamps for all Metrics in Collection to: " + timestamp);

        // Both resource indexes are replaced with new maps so addResource can rebuild them without
        // duplicate warnings; relationships are left untouched.
        ArrayList<IResource> oldResources = getResources();
        resourcesById = new HashMap<String, IResource>();
        resourcesByType = new HashMap<String, ArrayList<IResource>>();

        for(IResource resource : oldResources) {
            // Each resource is copied again, so references to MutableResource objects held from
            // before this call no longer match what the collection stores.
            MutableResource mutable = new MutableResource(resource);
            mutable.setTimestamp(timestamp);
            addResource(mutable);
        }
    }
}
