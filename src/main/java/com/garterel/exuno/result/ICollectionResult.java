package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoErrorCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * This interface defines the structure for returning results from a data collection (getResources) within an ExUno.
 * <p>
 * The ICollectionResult facilitates the storing of a collection of Resources and Relationships
 * (both {@link ICollectionResult#getResources} and {@link ICollectionResult#getRelationships()} respectively),
 * and provides accessors to narrow the retrieved information if desired.
 * <p>
 * For users of the API, this entails that the user code is working predominantly with instances of {@link IResource}s
 * and {@link IRelationship}s.
 *
 * @see IResource
 * @see IRelationship
 */
public interface ICollectionResult {

    /**
     * Utilizes the {@link ICollectionResult#getResourceTypes()} method to determine if the CollectionResult has any
     * {@link IResource} objects stored in it with the specified resourceType.
     *
     * @param resourceType resource type to check
     * @return <b>true</b> if has resourceType stored in it, <b>false</b> if not.
     */
    public boolean hasResourceType( String resourceType );

    /**
     * Gets all the resource type {@link String} that have been encountered so far along with resources for that resource type.
     *
     * @return resource types encountered so far.
     */
    public Set<String> getResourceTypes();


    /**
     * Gets a {@link IResource} based on its {@link IResource#getUniqueId()}, if no resource exists then null is returned.
     * @param uniqueId the unique id of the resource to check, cannot be null or blank
     * @return the resource if found, <b>null if not found</b>.
     * @throws IllegalArgumentException if the uniqueId is null or blank
     */
    public IResource getResourceById( String uniqueId );

    /**
     * Utilizes the {@link ICollectionResult#getResourceById(String)} to determine if the collectionResult contains
     * or doesn't contain the specified resource.
     * @param uniqueId the uniqueId of the resource
     * @return true if it has the Resource by uniqueId, false if it does not.
     */
    public boolean hasResource( String uniqueId );

    /**
     * Gets the all the {@link IResource} list based on the specified resourceType.
     *
     * Note: cannot return null, return empty list if no resources found...
     *
     * @param resourceType the type of resource to filter by.
     * @return resources filtered by resource type
     */
    public ArrayList<IResource> getResourcesOfType( String resourceType );

    /**
     * Gets an unordered list of all the {@link IResource} objects that were collected.
     * @return all the resources that have been collected.
     */
    public ArrayList<IResource> getResources();


    /**
     * Gets a list of {@link IResource}s contained within the collection of the specified resource type that have a
     * specified metricType associated with it.
     * @param resourceType the type of resource to filter by.
     * @param metricType the metric type to search for.
     * @return the list of resources that contain the metric or empty list if no resources match.
     */
    public ArrayList<IResource> getResourcesWithMetricType( String resourceType, String metricType );


    /**
     * Gets a list of {@link IResource}s contained within the collection of the specified resource type that have all of
     * the specified metricTypes associated with it.
     *
     * @param resourceType the type of resource to filter by.
     * @param metricTypes the list of metric types to search for on each resource.
     * @return the list of resources that contain all the metric types or empty list if no resources match.
     */
    public ArrayList<IResource> getResourcesWithMetricTypes(String resourceType, String... metricTypes);

    /**
     * Gets a list of {@link IResource}s contained within the collection of the specified resource type that have all of
     * the specified metricTypes associated with it.
     *
     * @param resourceType the type of resource to filter by.
     * @param metricTypes the list of metric types to search for on each resource.
     * @return the list of resources that contain all the metric types or empty list if no resources match.
     */
    public ArrayList<IResource> getResourcesWithMetricTypes(String resourceType, Collection<String> metricTypes);

    /**
     * Gets a list of {@link IResource}s contained within the collection of the specified resource type that have a
     * metric with the specified metricType and value.
     * @param resourceType the type of resource to filter by.
     * @param metricType the metric type to search for.
     * @param value the value for the metric.
     * @return the list of resources that contain the metric or empty list if no resources match.
     */
    public ArrayList<IResource> getResourcesWithMetricValue( String resourceType, String metricType, String value );

    /**
     * Gets a list of {@link IResource}s contained within the collection of the specified resource type that have a
     * specified metric value associated with.
     *
     * @param resourceType the type of resource to filter by..
     * @param metricTypeAndValues the a mapping of metricType (the key) to it's metric value (the value).
     * @return the list of resources that contain the metrics with respected values or empty list if no resources match.
     * @deprecated - Got to complicated, if what to do search by multiple metrics and metricValues, just use a single
     *     value search and look for values obtained from getResourcesWithMetricTypes.
     */
    @Deprecated
    public default ArrayList<IResource> getResourcesWithMetricValues(String resourceType, Map<String, String> metricTypeAndValues) {
        ArrayList<IResource> matching = getResourcesOfType(resourceType);
        matching.removeIf(resource -> metricTypeAndValues.entrySet().stream().anyMatch(
                entry -> resource.getMetric(entry.getKey()) == null
                        || !entry.getValue().equals(resource.getMetric(entry.getKey()).getStringValue())));
        return matching;
    }

    /**
     * Gets all the relationships in this collection result, empty if none exists.
     * @return all the relationships
     */
    public ArrayList<IRelationship> getRelationships();

    /**
     * Gets all the relationships that are associated with the specified uniqueId.
     * @param uniqueId the resource's unique id
     * @return list of relationships for the resource with the specified unique id, null if none exists.
     * @throws IllegalArgumentException if the uniqueId is null or blank
     */
    public ArrayList<IRelationship> getRelationships( String uniqueId );


    /**
     * Gets the relationship between the two specified resources.
     * @param uniqueIdOne the unique id of resource one
     * @param uniqueIdTwo the unique id of resource two
     * @return the associated relationship or null if doesnt exists.
     * @throws IllegalArgumentException if uniqueIdOne or uniqueIdTwo is null or blank
     */
    public IRelationship getRelationship( String uniqueIdOne, String uniqueIdTwo );

    /**
     * Utilizes the {@link ICollectionResult#getRelationships(String)} to determine if the collectionResult contains
     * or doesn't contains the specified relationship.
     * @param uniqueId the resource's unique id by which relationships would be searched, cannot be null or blank
     * @return true if has at least one relationship, false if not.
     * @throws IllegalArgumentException if relationship is null
     */
    public boolean hasRelationship( String uniqueId );

    /**
     * Utilizes the {@link ICollectionResult#getRelationship(String, String)} to determine if the collectionResult contains
     * or doesn't contains the specified relationship.
     * @param uniqueIdOne the uniqueId of resource one
     * @param uniqueIdTwo the uniqueId of resource two
     * @return true if it has the specified relationship, false if not.
     * @throws IllegalArgumentException if resourceOneUniqueId or resourceTwoUniqueId is null or blank
     */
    public boolean hasRelationship( String uniqueIdOne, String uniqueIdTwo );

    /**
     * Utilizes the {@link ICollectionResult#getRelationship(String, String)} to determine if the collectionResult contains
     * or doesn't contains the specified relationship.
     * @param relationship the relationship to check
     * @return true if it has the specified relationship, false if not.
     * @throws IllegalArgumentException if relationship is null
     */
    public boolean hasRelationship( IRelationship relationship );



    /**
     * The members below are answered by ExUnoCollectionResult itself; for any other implementation
     * they are worked out from its resources and relationships.
     */
    public default ICollectionResult withContext(IMetric metric) { return generic().withContext(metric); }

    public default ICollectionResult withContexts(IMetric... metrics) { return generic().withContexts(metrics); }

    public default ICollectionResult withContext(String contextName, String contextValue) { return generic().withContext(contextName, contextValue); }

    public default ICollectionResult withContexts(String contextName1, String contextValue1, String contextName2, String contextValue2) {
        return generic().withContexts(contextName1, contextValue1, contextName2, contextValue2);
    }

    public default ICollectionResult withContexts(String contextName1, String contextValue1, String contextName2, String contextValue2,
                                                  String contextName3, String contextValue3) {
        return generic().withContexts(contextName1, contextValue1, contextName2, contextValue2, contextName3, contextValue3);
    }

    public default ICollectionResult withContexts(String contextName1, String contextValue1, String contextName2, String contextValue2,
                                                  String contextName3, String contextValue3, String contextName4, String contextValue4) {
        return generic().withContexts(contextName1, contextValue1, contextName2, contextValue2, contextName3, contextValue3,
                contextName4, contextValue4);
    }

    public default ICollectionResult withContexts(String contextName1, String contextValue1, String contextName2, String contextValue2,
                                                  String contextName3, String contextValue3, String contextName4, String contextValue4,
                                                  String contextName5, String contextValue5) {
        return generic().withContexts(contextName1, contextValue1, contextName2, contextValue2, contextName3, contextValue3,
                contextName4, contextValue4, contextName5, contextValue5);
    }

    public default ArrayList<IResource> getResourcesWithMetricValue(String resourceType, String metricType, Number value) {
        return generic().getResourcesWithMetricValue(resourceType, metricType, value);
    }

    public default ArrayList<IResource> getResourcesWithMetricValue(String resourceType, String metricType, boolean value) {
        return generic().getResourcesWithMetricValue(resourceType, metricType, value);
    }

    public default ArrayList<IRelationship> getRelationships(String uniqueId, IRelationship.Type relationshipType) {
        return generic().getRelationships(uniqueId, relationshipType);
    }

    public default ArrayList<IRelationship> getRelationshipsWithType(String resourceType) { return generic().getRelationshipsWithType(resourceType); }

    public default ArrayList<IRelationship> getRelationshipsBetweenTypes(String resourceTypeOne, String resourceTypeTwo) {
        return generic().getRelationshipsBetweenTypes(resourceTypeOne, resourceTypeTwo);
    }

    public default ArrayList<IRelationship> getRelationshipsToType(String uniqueId, String resourceType) {
        return generic().getRelationshipsToType(uniqueId, resourceType);
    }

    public default ArrayList<IResource> getChildrenOf(String uniqueId) { return generic().getChildrenOf(uniqueId); }

    public default ArrayList<IResource> getChildrenOf(String uniqueId, String resourceType) { return generic().getChildrenOf(uniqueId, resourceType); }

    public default ArrayList<IResource> getParentsOf(String uniqueId) { return generic().getParentsOf(uniqueId); }

    public default ArrayList<IResource> getParentsOf(String uniqueId, String resourceType) { return generic().getParentsOf(uniqueId, resourceType); }

    public default ArrayList<IResource> getCompanionsOf(String uniqueId) { return generic().getCompanionsOf(uniqueId); }

    public default ArrayList<IResource> getCompanionsOf(String uniqueId, String resourceType) { return generic().getCompanionsOf(uniqueId, resourceType); }

    /**
     * A collection result that holds no errors of its own has none.
     */
    public default ArrayList<IError> getErrors() { return new ArrayList<>(); }

    public default ArrayList<IError> getErrorsOfType(String errorType) { return generic().getErrorsOfType(errorType); }

    public default ArrayList<IError> getErrorsOfCategory(ExUnoErrorCategory errorCategory) { return generic().getErrorsOfCategory(errorCategory); }

    public default boolean hasError() { return generic().hasError(); }

    public default boolean hasCriticalError() { return generic().hasCriticalError(); }

    public default boolean hasFatalError() { return generic().hasFatalError(); }

    public default boolean hasUndefinedError() { return generic().hasUndefinedError(); }

    private GenericCollectionResult<IResource, IRelationship, IError> generic() { return GenericCollectionResult.of(this); }

    /**
     * Separates the {@link ICollectionResult} into different sections and creates a string representation for output/logging.
     * @return string representation of ICollection result.
     */
    public String toString();

    /**
     * All the {@link IResource}s in this ICollectionResult and all the related and child resources (and
     * all their child resources, etc.), are checked for equality. Two resources are checked for equality by taking into
     * account their metrics and resource type and resource name.
     *
     * All the {@link IRelationship}s in this ICollectionResult and all the related and child relationships are checked for equality.
     * Two relationships are equal if the datasets (resources and resource roles) that they are comprised of are equal.
     *
     * Note: order of resources/relationships are not taking into account. Only taken into account is if this ICollectionResult
     * has the same resources/relationships (and any their nested resources/relationships) as the <code>other</code> ICollectionResult.
     *
     * @param other the other ICollectionResult to compare against
     * @return true if all resources in this ICollectionResult exists in the <code>other</code> ICollectionResult, false otherwise.
     */
    public boolean equals(ICollectionResult other);
}
