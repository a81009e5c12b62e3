package com.garterel.exuno.result;

import com.garterel.exuno.logging.ExUnoLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Extracted Data regarding a single Collection
 *
 */
@Deprecated
public class CollectionResult implements ICollectionResult, Serializable {

    /**
     * Maps a unique ID to its Resource. A later Resource with the same ID replaces the earlier one
     * here.
     */
    protected HashMap<String, IResource> resourcesById;
    /**
     * Groups Resources by type in insertion order. getResourcesOfType hands out these lists
     * themselves, not copies.
     */
    protected HashMap<String, ArrayList<IResource>> resourcesByType;
    /**
     * Every Relationship passed to putRelationship, in insertion order, including ones whose pair
     * was already recorded.
     */
    protected ArrayList<IRelationship> relationships;
    /**
     * Two-level index keyed by ResourceOne ID and then ResourceTwo ID. Each Relationship is stored
     * in both directions, so lookups work in either order.
     */
    protected HashMap<String, HashMap<String, IRelationship>> relationshipsById;

    /**
     * Initialize an empty CollectionResult<br>
     */
    public CollectionResult() {

        ExUnoLogger.trace("Initializing CollectionResult");

        resourcesById = new HashMap<>();
        resourcesByType = new HashMap<>();
        relationships = new ArrayList<>();
        relationshipsById = new HashMap<>();

    }

    /**
     * Initialize a new CollectionResult with the given Resources<br>
     *
     * @param resources - Resources to include in this CollectionResult
     *
     */
    public CollectionResult(Collection<? extends IResource> resources) {

        // Chaining to the no-arg constructor creates the maps before putResource uses them.
        this();

        ExUnoLogger.trace("Adding Resources to CollectionResult");

        for (IResource resource : resources) {
            putResource(resource);
        }
    }

    /**
     * Initialize a new CollectionResult with the given Resources and Relationships<br>
     *
     * @param resources - Resources to include in this CollectionResult
     * @param relationships - Relationships to include in this CollectionResult
     *
     */
    public CollectionResult(Collection<? extends IResource> resources, Collection<? extends IRelationship> relationships) {
        // Resources are added before Relationships. putRelationship does not check that the
        // Resources exist, though its contract expects them to.
        this(resources);

        ExUnoLogger.trace("Adding Relationships to CollectionResult");

        for (IRelationship relationship : relationships) {
            putRelationship(relationship);
        }
    }

    /**
     * Add the given Resource to the list of Resources in this CollectionResult<br>
     *
     * @param resource - Resource to add to this CollectionResult
     *
     */
    protected void putResource(IResource resource) {

        // Throws NullPointerException on a null resource, before any map is touched.
        ExUnoLogger.debug("Adding Resource: " + resource.getUniqueId());

        // Add Resource to list by ID
        resourcesById.put(resource.getUniqueId(), resource);

        // Add Resource to list by Type
        ArrayList<IResource> resourceGroup = resourcesByType.get(resource.getType());
        // Creates the type group lazily, so a type key exists only once it holds at least one
        // Resource.
        if(resourceGroup == null) {
            resourceGroup = new ArrayList<>();
            resourcesByType.put(resource.getType(), resourceGroup);
        }
        // The Resource is appended even if its ID is already in resourcesById. A repeated ID can
        // therefore leave two entries in this group but only one by ID.
        resourceGroup.add(resource);

    }

    /**
     * Add the given Relationship to the list of Relationships in this CollectionResult.
     * ResourceOne and ResourceTwo in the Relationship must already be in this CollectionResult.<br>
     *
     * @param relationship - Relationship to add to this CollectionResult
     *
     */
    protected void putRelationship(IRelationship relationship) {

        // Logging comes first. A null relationship fails at the next access, before anything is
        // stored.
        ExUnoLogger.debug("Adding Relationship: " + relationship);

        // Add Relationship to list
        relationships.add(relationship);

        // Add Relationship to list by ID
        String resourceOneId = relationship.getResourceOneId();
        // ID order matters only for storage. Both directions are indexed below.
        String resourceTwoId = relationship.getResourceTwoId();

        // Both inner maps are fetched before either is created. When ResourceOne and ResourceTwo
        // share an ID, both variables end up pointing to the same inner map.
        HashMap<String, IRelationship> resourceOneRelationships = relationshipsById.get(resourceOneId);
        HashMap<String, IRelationship> resourceTwoRelationships = relationshipsById.get(resourceTwoId);

        // Create new HashMaps if necessary
        if(resourceOneRelationships == null) {
            resourceOneRelationships = new HashMap<>();
            relationshipsById.put(resourceOneId, resourceOneRelationships);
        }

        if(resourceTwoRelationships == null) {
            resourceTwoRelationships = new HashMap<>();
            relationshipsById.put(resourceTwoId, resourceTwoRelationships);
        }

        // Check if Relationship already exists
        if(resourceOneRelationships.get(resourceTwoId) == null && resourceTwoRelationships.get(resourceOneId) == null) {

            // Add Relationship under each of the Resources (if it does not already exist)
            resourceOneRelationships.put(resourceTwoId, relationship);
            // Mirror entry, so getRelationship(two, one) returns the same object as
            // getRelationship(one, two).
            resourceTwoRelationships.put(resourceOneId, relationship);
        }
        else {
            // Notify that this Relationship already exists
            ExUnoLogger.warn("A Relationship between '" + resourceOneId + "' and '" + resourceTwoId + "' is already defined.");
        }
    }

    /**
     * Checks if any Resources exist of the given type<br>
     *
     * @param resourceType - Type of Resources to look for
     *
     * @return TRUE if Resources of this type exist in this CollectionResult, or FALSE if not
     *
     */
    @Override
    public boolean hasResourceType(String resourceType) {

        // getResourcesOfType never returns null, so this is true exactly when a non-empty group
        // exists.
        ExUnoLogger.trace("Checking for Resources of type: " + resourceType);

        ArrayList<IResource> resources = getResourcesOfType(resourceType);
        return resources != null && !resources.isEmpty();
    }

    /**
     * Retrieve a alphabetically sorted list of all Resource types contained in this CollectionResult<br>
     *
     * @return A alphabetically sorted list of all Resource types contained in this CollectionResult
     *
     */
    @Override
    public TreeSet<String> getResourceTypes() {

        ExUnoLogger.debug("Retrieving list of all Resource types contained in this CollectionResult");

        // Returns a new sorted copy, so callers can modify it without touching the index.
        return new TreeSet<>(resourcesByType.keySet());
    }

    /**
     * Gets the Resource type from a unique ID<br>
     *
     * @param uniqueId - String used to identify a Resource
     *
     * @return The Resource's type
     *
     */
    private String getResourceType(String uniqueId) {

        // Example: "disk | a1" yields "disk". An ID with no '|' yields the whole ID, trimmed.
        ExUnoLogger.debug("Parsing Resource type from: " + uniqueId);

        // Unique ID is of format: <type>|<other_info>
        return uniqueId.split("\\|")[0].trim();
    }

    /**
     * Get the Resource associated with the given unique ID, if it exists, or null
     *
     * @param resourceId - String used to identify a Resource
     *
     * @return The IResource corresponding to the given ID if it exists, or null if it does not
     *
     */
    @Override
    public IResource getResourceById(String resourceId) {

        ExUnoLogger.debug("Searching for Resource: " + resourceId);

        // Returns null for an unknown ID or a null ID, because HashMap accepts null keys.
        return resourcesById.get(resourceId);
    }

    /**
     * Checks if a Resource exists with the given ID<br>
     *
     * @param uniqueId - String used to identify a Resource
     *
     * @return TRUE if a Resource exists with the given ID, or FALSE if it does not
     *
     */
    @Override
    public boolean hasResource(String uniqueId) {

        ExUnoLogger.debug("Checking for Resource: " + uniqueId);

        // An ID whose Resource is stored as null would read as absent.
        return getResourceById(uniqueId) != null;
    }

    /**
     * Checks if a Resource equal to the specified Resource exists uniqueId<br>
     *
     * @param resource - Resource that may exist in this CollectionResult
     *
     * @return TRUE if a Resource exists with equal to the specified Resource, or FALSE if it does not
     *
     */
    public boolean hasResource(IResource resource) {

        ExUnoLogger.debug("Checking for Resource: " + resource.getUniqueId());

        // Matches by ID first, then by equals, so a different Resource under the same ID gives
        // false.
        IResource potentialMatch = getResourceById(resource.getUniqueId());

        if(potentialMatch == null) {
            return false;
        }
        else if(potentialMatch.equals(resource)) {
            return true;
        }

        ExUnoLogger.trace("A Resource with the same ID's exists, but it is a different type.");

        return false;
    }

    /**
     * Get all Resources contained in this CollectionResult<br>
     *
     * @return A list of all Resources contained in this CollectionResult
     *
     */
    @Override
    public ArrayList<IResource> getResources() {

        ExUnoLogger.debug("Retrieving all Resources");

        // Returns a new list in HashMap order, one entry per unique ID.
        return new ArrayList<>(resourcesById.values());
    }

    /**
     * Get a list of all Resources of the specified type<br>
     *
     * @param resourceType - Type of Resources to look for
     *
     * @return A list of Resources of the given type, or an empty list if no Resources of this type exist
     *
     */
    @Override
    public ArrayList<IResource> getResourcesOfType(String resourceType) {

        ExUnoLogger.debug("Retrieving all Resource of type: " + resourceType);

        ArrayList<IResource> resourcesOfType = resourcesByType.get(resourceType);

        // On a hit, this returns the stored list itself. Changes to it alter this CollectionResult.
        return resourcesOfType == null ? new ArrayList<IResource>() : resourcesOfType;
    }

    /**
     * Get a list of Resources of the given Resource type that have a Metric of the given Metric type<br>
     *
     * @param resourceType - Type of Resources to look for
     * @param metricType - Type of Metric to look for
     *
     * @return A list of Resources that have a Metric of the given Metric type, or an empty list if no Resources have this Metric type
     *
     */
    @Override
    public ArrayList<IResource> getResourcesWithMetricType(String resourceType, String metricType) {

        ExUnoLogger.debug("Retrieving all '" + resourceType + "' Resources that contain a '" + metricType + "' Metric");

        ArrayList<IResource> resourcesWithMetric = new ArrayList<>();

        // Get Resources of given Type
        for (IResource resource : getResourcesOfType(resourceType)) {
            // The order of the type group is preserved in the result.
            if (resource.hasMetric(metricType)) {
                resourcesWithMetric.add(resource);
            }
        }

        return resourcesWithMetric;
    }

    /**
     * Get a list of Resources of the given Resource type that have Metrics of the given Metric types<br>
     *
     * @param resourceType - Type of Resources to look for
     * @param metricTypes - Varargs list of Metric types to look for
     *
     * @return A list of Resources that have Metrics of the given Metric types, or an empty list if no Resources have these Metric types
     *
     */
    @Override
    public ArrayList<IResource> getResourcesWithMetricTypes(String resourceType, String ... metricTypes) {
        // Wraps the varargs array without copying. An empty array matches every Resource of the
        // type.
        return getResourcesWithMetricTypes(resourceType, Arrays.asList(metricTypes));
    }

    /**
     * Get a list of Resources of the given Resource type that have Metrics of the given Metric types<br>
     *
     * @param resourceType - Type of Resources to look for
     * @param metricTypes - Collection of Metric types to look for
     *
     * @return A list of Resources that have Metrics of the given Metric types, or an empty list if no Resources have these Metric types
     *
     */
    @Override
    public ArrayList<IResource> getResourcesWithMetricTypes(String resourceType, Collection<String> metricTypes) {

        ExUnoLogger.debug("Getting all '" + resourceType + "' Resources that contain all specified Metric types");

        ArrayList<IResource> resourcesWithMetric = new ArrayList<>();

        // Get Resources of given Type
        for (IResource resource : getResourcesOfType(resourceType)) {

            // Check for all desired Metric Types
            boolean missing = false;
            // With an empty metricTypes, the loop does not run and every Resource of the type is
            // kept.
            for (String metricType : metricTypes) {
                // Missing a Metric
                if (!resource.hasMetric(metricType)) {
                    // Stops at the first absent metric, so later metric types are not checked.
                    ExUnoLogger.trace("Resource does not contain Metric of type: " + metricType + "\n" + resource);
                    missing = true;
                    break;
                }
            }

            // Skip Resource if missing a Metric
            if (missing) {
                continue;
            }
            else {
                ExUnoLogger.trace("Resource contains all specified Metric types: " + resource);
            }

            resourcesWithMetric.add(resource);
        }

        return resourcesWithMetric;
    }

    /**
     * Get a list of Resources of the given Resource type that have a Metric of the given Metric type that has the specified Metric value<br>
     *
     * @param resourceType - Type of Resources to look for
     * @param metricType - Type of Metric to look for
     * @param metricValue - Value of the Metric to look for
     *
     * @return A list of Resources that have a Metric of the given Metric type with the given Metric value, or an empty list if none exists
     *
     */
    @Override
    public ArrayList<IResource> getResourcesWithMetricValue(String resourceType, String metricType, String metricValue)  {

        ExUnoLogger.debug("Retrieving all '" + resourceType + "' Resources that contain '" + metricType + "' Metric with value: " + metricValue);

        ArrayList<IResource> resourcesWithValue = new ArrayList<>();

        // Get Resources of given Type with Metric Type
        for (IResource resource : getResourcesWithMetricType(resourceType, metricType)) {

            // Check that Metric with this ID has the given value
            if (resource.hasMetric(metricType) && resource.getMetricValue(metricType).equals(metricValue)) {

                ExUnoLogger.trace("Resource contains '" + metricType + "' Metric with value: " + metricValue);

                resourcesWithValue.add(resource);
            }
        }

        return resourcesWithValue;
    }

    /**
     * Get a list of Resources of the given Resource Type that have Metrics of the given Metric types with the specified values<br>
     *
     * @param resourceType - Type of Resources to look for
     * @param metricTypeValuePairs - Key-Value pairs of Metric types to look for, and their required values
     *
     * @return A list of Resources that have Metrics of the given Resource Type with the given Metric types and values, or an empty list if none exists
     *
     */
    @Override
    public ArrayList<IResource> getResourcesWithMetricValues(String resourceType, Map<String,String> metricTypeValuePairs) {

        ExUnoLogger.trace("Retrieving all '" + resourceType + "' Resources that contain all specified Metric types and their corresponding values");

        ArrayList<IResource> resourcesWithValue = new ArrayList<>();

        // Get Resources of given Type
        for (IResource resource : getResourcesOfType(resourceType)) {

            // Check for all desired Metric Type/Value pairs
            boolean missing = false;
            // An empty map keeps every Resource of the type. A null expected value never matches a
            // present metric's value through equals.
            for (Map.Entry<String, String> typeValuePair : metricTypeValuePairs.entrySet()) {
                String metricType = typeValuePair.getKey();
                String metricValue = typeValuePair.getValue();

                // Missing a Metric
                if (!resource.hasMetric(metricType) || !resource.getMetricValue(metricType).equals(metricValue)) {
                    ExUnoLogger.trace("Resource does not contain '" + metricType + "' Metric with value: " + metricValue + "\n" + resource);
                    missing = true;
                    break;
                }
            }

            // Skip Resource if missing a Metric
            if(missing) {
                continue;
            }
            else {
                resourcesWithValue.add(resource);

                ExUnoLogger.trace("Resource does contains all specified Metric types and their corresponding values: " + resource);
            }

        }

        return resourcesWithValue;
    }

    /**
     * Get a list of all Relationships contained in this CollectionResult<br>
     *
     * @return An list of all Relationships contained in this CollectionResult
     *
     */
    @Override
    public ArrayList<IRelationship> getRelationships() {

        ExUnoLogger.debug("Retrieving all Relationships");

        // Returns the stored list itself, not a copy. Callers that modify it change this
        // CollectionResult.
        return relationships;
    }

    /**
     * Get a list of Relationships involving the specified Resource<br>
     *
     * @param resourceId - String used to identify a Resource
     *
     * @return A list of Relationships involving the specified Resource
     *
     */
    @Override
    public ArrayList<IRelationship> getRelationships(String resourceId) {

        ExUnoLogger.debug("Retrieving a list of Relationships involving: " + resourceId);

        // Example: after putting (a, b), both "a" and "b" return that Relationship.
        HashMap<String, IRelationship> resourceRelationships = relationshipsById.get(resourceId);

        if(resourceRelationships == null) {
            return new ArrayList<>();
        }

        // Returns a new list, one entry per partner ID, in HashMap order.
        return new ArrayList<>(resourceRelationships.values());
    }

    /**
     * Get the Relationship between the two specified Resources, if it exists<br>
     *
     * @param resourceOneId - String used to identify a Resource
     * @param resourceTwoId - String used to identify a Resource
     *
     * @return The Relationship between the specified Resources, if it exists, or null
     *
     */
    @Override
    public IRelationship getRelationship(String resourceOneId, String resourceTwoId) {

        ExUnoLogger.debug("Searching for Relationship between: " + resourceOneId + " and " + resourceTwoId);

        HashMap<String, IRelationship> resourceOneRelationships = relationshipsById.get(resourceOneId);

        if(resourceOneRelationships == null) {
            // Unknown ResourceOne gives null, and the reverse direction is then not needed,
            // because indexing is symmetric.
            return null;
        }

        return resourceOneRelationships.get(resourceTwoId);
    }

    /**
     * Checks if the given Resource is involved in any Relationships<br>
     *
     * @param resourceId - String used to identify a Resource
     *
     * @return TRUE if the given Resource is involved in any Relationships, or FALSE if it is not
     *
     */
    @Override
    public boolean hasRelationship(String resourceId) {

        ExUnoLogger.debug("Checking for Relationships involving: " + resourceId);

        HashMap<String, IRelationship> resourceRelationships = relationshipsById.get(resourceId);

        // True once an inner map exists, even if the only Relationship involving this ID was
        // ignored as a duplicate.
        return resourceRelationships != null;
    }

    /**
     * Checks if a Relationship exists between the two specified Resources
     *
     * @param resourceOneId - String used to identify a Resource
     * @param resourceTwoId - String used to identify a Resource
     *
     * @return TRUE if a Relationship exists between the specified Resources, else FALSE
     *
     */
    @Override
    public boolean hasRelationship(String resourceOneId, String resourceTwoId) {

        ExUnoLogger.debug("Checking for Relationship between: " + resourceOneId + " and " + resourceTwoId);

        HashMap<String, IRelationship> resourceOneRelationships = relationshipsById.get(resourceOneId);

        if(resourceOneRelationships == null) {
            return false;
        }

        // Works for either ID order, because putRelationship indexes both directions.
        return resourceOneRelationships.get(resourceTwoId) != null;
    }

    /**
     * Checks if a Relationship equal to the specified Relationship exists<br>
     *
     * @param relationship - Relationship that may exist in this CollectionResult
     *
     * @return TRUE if a Relationship equal to the specified Relationship exists uniqueId, or FALSE if it does not
     *
     */
    @Override
    public boolean hasRelationship(IRelationship relationship) {

        ExUnoLogger.debug("Checking for Relationship: " + relationship);

        // Finds the pair's indexed Relationship. If an earlier Relationship for the same pair was
        // kept, a later equal-ID one compares against it.
        IRelationship potentialMatch = getRelationship(relationship.getResourceOneId(), relationship.getResourceTwoId());

        if(potentialMatch == null) {
            return false;
        }
        else if(potentialMatch.equals(relationship)) {
            return true;
        }

        ExUnoLogger.trace("A Relationship with the same ID's exists, but it is a different type.");
        ExUnoLogger.trace("Found Relationship: " + potentialMatch);

        return false;
    }

    /**
     * Returns a String representation of the CollectionResult, which lists all Resources and their details<br>
     *
     * @return A alphabetically sorted listing of all Resource types in the CollectionResult and details about them
     *
     */
    @Override
    public String toString() {

        ExUnoLogger.trace("Stringifying CollectionResult");

        String resultString = "-------------------------\n--- Collection Result ---\n-------------------------";

        // Add Resources
        if(getResources().size() > 0) {
            // Types are listed alphabetically, with Resources sorted by name within each type.
            resultString += "\n\n  --- Resources ---" + resourcesToString();
        }

        // Add Relationships
        if(relationships.size() > 0) {
            resultString += "\n\n  --- Relationships ---" + relationshipsToString();
        }

        return resultString;
    }

    /**
     * Gets a String representation of all Resources, grouped by Resource type<br>
     *
     * @return A String containing details of all Resources of this CollectionResult
     *
     */
    private String resourcesToString() {

        String resourceString = "";

        // For each Resource type
        for (String resourceType : getResourceTypes()) {

            // For each Resource of this type
            for (IResource resource : /*Sort*/ sortResources(new ArrayList<>(getResourcesOfType(resourceType)))) {
                // Passes an indent argument of 4 to nest details under the header.
                resourceString += "\n\n" + resource.toString(4);
            }
        }

        return resourceString;
    }

    /**
     * Gets a String representation of all Relationships<br>
     *
     * @return A String containing details of all Relationships of this CollectionResult
     *
     */
    private String relationshipsToString() {

        String relationshipString = "";

        // For each Relationship
        for (IRelationship relationship : /*Sort*/ sortRelationships(new ArrayList<>(getRelationships()))) {
            relationshipString += "\n\n" + relationship.toString(4);
        }

        return relationshipString;
    }

    /**
     * Copy this CollectionResult<br>
     *
     * @return A copy of this CollectionResult
     *
     */
    public CollectionResult toCollectionResult() {

        ExUnoLogger.trace("Converting to CollectionResult");

        // Resources are copied into a new list, but the Relationship list passed here is the
        // stored one. Both the Resource and Relationship objects are shared with this instance.
        return new CollectionResult(getResources(), getRelationships());
    }

    /**
     * Checks if this CollectionResult is equal to another CollectionResult<br>
     *
     * @param other - Another CollectionResult
     *
     * @return TRUE if the two CollectionResults have the same Resources and Relationships, or FALSE if they are different
     *
     */
    @Override
    public boolean equals(ICollectionResult other) {

        ExUnoLogger.trace("Comparing CollectionResults");

        // Check for different number of Resources
        if (getResourceTypes().size() != other.getResourceTypes().size()) {
            ExUnoLogger.trace("Other CollectionResult has a different number of Resources");
            return false;
        }

        // Check for missing or different Resources
        for (IResource resource : getResources()) {

            // Check for missing Resource
            if (!other.hasResource(resource.getUniqueId())) {
                ExUnoLogger.trace("Other CollectionResult does not have Resource: " + resource.getUniqueId());
                return false;
            }

            // Check for different Resource
            else if (!resource.equals(other.getResourceById(resource.getUniqueId()))) {
                ExUnoLogger.trace("Resource is different in other CollectionResult: " + resource.getUniqueId());
                return false;
            }
        }

        for (IResource otherResource : other.getResources()) {

            // Checking for additional Resource
            if (!hasResource(otherResource.getUniqueId())) {
                ExUnoLogger.trace("Other CollectionResult has additional Resource: " + otherResource.getUniqueId());
                return false;
            }

            // Check for different Resource (In case both have a Resource with the same ID)
            else if (!otherResource.equals(getResourceById(otherResource.getUniqueId()))) {
                ExUnoLogger.trace("Resource is different in other CollectionResult: " + otherResource.getUniqueId());
                return false;
            }
        }

        // Check for different number of Relationships
        ArrayList<IRelationship> otherRelationships = other.getRelationships();
        // Sizes include Relationships whose pair was ignored as a duplicate.
        if(relationships.size() != otherRelationships.size()) {
            ExUnoLogger.trace("Other CollectionResult has a different number of Relationships");
            return false;
        }

        // Check for missing Relationships
        for (IRelationship relationship : getRelationships()) {
            // Membership is checked through each side's pair index, in either direction.
            if(!other.hasRelationship(relationship)) {
                ExUnoLogger.trace("Other CollectionResult does not contain Relationship: " + relationship);
                return false;
            }
        }

        // Check for additional Relationships
        for (IRelationship otherRelationship : other.getRelationships()) {
            if(!hasRelationship(otherRelationship)) {
                ExUnoLogger.trace("Other CollectionResult has additional Relationship: " + otherRelationship);
                return false;
            }
        }

        ExUnoLogger.trace("Other CollectionResult is the same!");

        return true;
    }

    /**
     * Sort a given list of Resources by their name<br>
     *
     * @param resources - List of Resources to be sorted
     *
     * @return the same list of Resources, sorted by their name
     *
     */
    private List<IResource> sortResources(List<IResource> resources) {

        Collections.sort(resources, new Comparator<IResource>() {

            @Override
            public int compare(IResource resource1, IResource resource2) {
                // Throws NullPointerException if a Resource name is null. Equal names keep their
                // prior relative order, because Collections.sort is stable.
                return resource1.getName().compareTo(resource2.getName());
            }
        });

        // Returns the same list object that was sorted, not a copy.
        return resources;
    }

    /**
     * Sort a given list of Relationships by their String representation<br>
     *
     * @param relationships - List of Relationships to be sorted
     *
     * @return the same list of Relationships, sorted by their String representation
     *
     */
    private List<IRelationship> sortRelationships(List<IRelationship> relationships) {

        Collections.sort(relationships, new Comparator<IRelationship>() {

            @Override
            public int compare(IRelationship relationship1, IRelationship relationship2) {
                // Ordering follows toString(), not toString(4), so it can differ from the printed
                // text.
                return relationship1.toString().compareTo(relationship2.toString());
            }
        });

        return relationships;
    }

}
