package com.garterel.exuno.result

import com.garterel.exuno.common.ExUnoErrorCategory
import com.garterel.exuno.logging.ExUnoLogger
import java.util.Date
import java.util.TreeSet

/**
 * Every query and mutation is forwarded to one privately owned GenericCollectionResult. This class
 * holds no other state, so all of its behaviour comes from that delegate.
 */
open class ExUnoCollectionResult: ICollectionResult {
    private val genericCollectionResult = GenericCollectionResult<IResource, IRelationship, IError>()

    /**
     * The ICollectionResult returned here comes from the delegate and is not this
     * ExUnoCollectionResult. Chained calls therefore leave this wrapper, as do the other
     * withContext/withContexts overloads.
     */
    override fun withContext(metric: IMetric): ICollectionResult {
        return genericCollectionResult.withContext(metric)
    }

    override fun withContexts(vararg metrics: IMetric): ICollectionResult {
        return genericCollectionResult.withContexts(*metrics)
    }

    /**
     * returns an ICollectionResult with the given context
     */
    override fun withContext(contextName: String, contextValue: String): ICollectionResult {
        return genericCollectionResult.withContext(contextName, contextValue)
    }

    override fun withContexts(
            contextName1: String,
            contextValue1: String,
            contextName2: String,
            contextValue2: String
    ): ICollectionResult {
        return genericCollectionResult.withContexts(contextName1, contextValue1, contextName2, contextValue2)
    }

    override fun withContexts(
            contextName1: String,
            contextValue1: String,
            contextName2: String,
            contextValue2: String,
            contextName3: String,
            contextValue3: String
    ): ICollectionResult {
        return genericCollectionResult.withContexts(contextName1, contextValue1, contextName2, contextValue2, contextName3, contextValue3)
    }

    override fun withContexts(
            contextName1: String,
            contextValue1: String,
            contextName2: String,
            contextValue2: String,
            contextName3: String,
            contextValue3: String,
            contextName4: String,
            contextValue4: String
    ): ICollectionResult {
        return genericCollectionResult.withContexts(contextName1, contextValue1, contextName2, contextValue2, contextName3, contextValue3, contextName4, contextValue4)
    }

    override fun withContexts(
            contextName1: String,
            contextValue1: String,
            contextName2: String,
            contextValue2: String,
            contextName3: String,
            contextValue3: String,
            contextName4: String,
            contextValue4: String,
            contextName5: String,
            contextValue5: String
    ): ICollectionResult {
        return genericCollectionResult.withContexts(contextName1, contextValue1, contextName2, contextValue2, contextName3, contextValue3, contextName4, contextValue4, contextName5, contextValue5)
    }

    override fun hasResourceType(resourceType: String): Boolean {
        return genericCollectionResult.hasResourceType(resourceType)
    }

    override fun getResourceTypes(): TreeSet<String> {
        return genericCollectionResult.getResourceTypes()
    }

    override fun getResourceById(uniqueId: String): IResource? {
        return genericCollectionResult.getResourceById(uniqueId)
    }

    override fun hasResource(uniqueId: String): Boolean {
        return genericCollectionResult.hasResource(uniqueId)
    }

    /**
     * Checks for a Resource exactly equal to the given [resource] in this collection result.
     * If one is found, this function returns true. Otherwise, it returns false.
     */
    open fun hasResource(resource: IResource) : Boolean {
        // This looks up the resource by its uniqueId and then compares the whole object. It
        // returns false when no resource has that id, and also when one does but is not equal, so
        // it is stricter than hasResource(uniqueId).
        return genericCollectionResult.getResourceById(resource.uniqueId)?.equals(resource) ?: false
    }

    override fun getResources(): ArrayList<IResource> {
        return genericCollectionResult.getResources()
    }

    override fun getResourcesOfType(resourceType: String): ArrayList<IResource> {
        return genericCollectionResult.getResourcesOfType(resourceType)
    }

    override fun getResourcesWithMetricType(resourceType: String, metricType: String): ArrayList<IResource> {
        return genericCollectionResult.getResourcesWithMetricType(resourceType, metricType)
    }

    override fun getResourcesWithMetricTypes(
            resourceType: String,
            vararg metricTypes: String
    ): ArrayList<IResource> {
        return genericCollectionResult.getResourcesWithMetricTypes(resourceType, *metricTypes)
    }

    override fun getResourcesWithMetricTypes(resourceType: String, metricTypes: Collection<String>): ArrayList<IResource> {
        return genericCollectionResult.getResourcesWithMetricTypes(resourceType, metricTypes)
    }

    override fun getResourcesWithMetricValue(
            resourceType: String,
            metricType: String,
            metricValue: String
    ): ArrayList<IResource> {
        return genericCollectionResult.getResourcesWithMetricValue(resourceType, metricType, metricValue)
    }

    override fun getResourcesWithMetricValue(
            resourceType: String,
            metricType: String,
            metricValue: Number
    ): ArrayList<IResource> {
        return genericCollectionResult.getResourcesWithMetricValue(resourceType, metricType, metricValue)
    }

    /**
     * Gets all Resources in this collection result that are of the given [resourceType], have an associated metric of the given [metricType],
     * and this metric is set to the given [metricValue].
     */
    override fun getResourcesWithMetricValue(resourceType: String, metricType: String, metricValue: Boolean): ArrayList<IResource> {
        return genericCollectionResult.getResourcesWithMetricValue(resourceType, metricType, metricValue)
    }

    override fun getRelationships(): ArrayList<IRelationship> {
        return genericCollectionResult.getRelationships()
    }

    override fun getRelationships(resourceId: String): ArrayList<IRelationship> {
        return genericCollectionResult.getRelationships(resourceId)
    }

    override fun getRelationship(resourceOneId: String, resourceTwoId: String): IRelationship? {
        return genericCollectionResult.getRelationship(resourceOneId, resourceTwoId)
    }

    override fun getRelationships(
            resourceId: String,
            relationshipType: IRelationship.Type
    ): ArrayList<IRelationship> {
        return genericCollectionResult.getRelationships(resourceId, relationshipType)
    }

    override fun getRelationshipsWithType(resourceType: String): ArrayList<IRelationship> {
        return genericCollectionResult.getRelationshipsWithType(resourceType)
    }

    override fun getRelationshipsBetweenTypes(
            resourceTypeOne: String,
            resourceTypeTwo: String
    ): ArrayList<IRelationship> {
        return genericCollectionResult.getRelationshipsBetweenTypes(resourceTypeOne, resourceTypeTwo)
    }

    override fun getRelationshipsToType(
            resourceId: String,
            resourceType: String
    ): ArrayList<IRelationship> {
        return genericCollectionResult.getRelationshipsToType(resourceId, resourceType)
    }

    override fun getChildrenOf(resourceId: String): ArrayList<IResource> {
        return genericCollectionResult.getChildrenOf(resourceId)
    }

    override fun getChildrenOf(resourceId: String, resourceType: String): ArrayList<IResource> {
        return genericCollectionResult.getChildrenOf(resourceId, resourceType)
    }

    override fun getParentsOf(resourceId: String): ArrayList<IResource> {
        return genericCollectionResult.getParentsOf(resourceId)
    }

    override fun getParentsOf(resourceId: String, resourceType: String): ArrayList<IResource> {
        return genericCollectionResult.getParentsOf(resourceId, resourceType)
    }

    override fun getCompanionsOf(resourceId: String): ArrayList<IResource> {
        return genericCollectionResult.getCompanionsOf(resourceId)
    }

    override fun getCompanionsOf(resourceId: String, resourceType: String): ArrayList<IResource> {
        return genericCollectionResult.getCompanionsOf(resourceId, resourceType)
    }

    override fun hasRelationship(resourceId: String): Boolean {
        return genericCollectionResult.hasRelationship(resourceId)
    }

    override fun hasRelationship(resourceOneId: String, resourceTwoId: String): Boolean {
        return genericCollectionResult.hasRelationship(resourceOneId, resourceTwoId)
    }

    override fun hasRelationship(relationship: IRelationship): Boolean {
        return genericCollectionResult.hasRelationship(relationship)
    }

    /**
     * basic constructor, initializes an empty collection result
     */
    constructor()

    /**
     * copy constructor, creates a copy of the provided [ICollectionResult]
     */
    constructor(collectionResult: ICollectionResult) : this() {
        // Resources are added first, then relationships, then errors, all into a fresh delegate.
        // The source result is only read, and this object does not share the source's container.
        collectionResult.resources.forEach { genericCollectionResult.addResource(it) }
        collectionResult.relationships.forEach { genericCollectionResult.addRelationship(it) }
        collectionResult.errors.forEach { genericCollectionResult.addError(it) }
    }

    /**
     * basic resources list constructor
     */
    constructor(resources: Collection<IResource>) : this() {
        // Resources are added one by one in iteration order. An empty collection leaves the result
        // empty.
        resources.forEach { genericCollectionResult.addResource(it) }
    }

    /**
     * basic resources and relationships constructor
     */
    constructor(resources: Collection<IResource>, relationships: Collection<IRelationship>) : this() {
        // Resources are added before relationships, so the resources a relationship refers to are
        // already present when it is added.
        resources.forEach { genericCollectionResult.addResource(it) }
        relationships.forEach { genericCollectionResult.addRelationship(it) }
    }

    /**
     * constructor used to create an ICollectionResult object with a list of resources, relationships, and errors
     */
    constructor(resources: Collection<IResource>, relationships: Collection<IRelationship>, errors: Collection<IError>) : this() {
        resources.forEach { genericCollectionResult.addResource(it) }
        relationships.forEach { genericCollectionResult.addRelationship(it) }
        errors.forEach { genericCollectionResult.addError(it) }
    }

    /**
     * add all errors from the collection
     */
    internal fun addErrorsInternal(errors: Iterable<IError>) = errors.forEach { genericCollectionResult.addError(it) }

    /**
     * A null collection adds nothing. The warning is written only when ExUnoLogger.get() returns a
     * logger and that logger has warn enabled; otherwise the call silently does nothing.
     */
    open fun addErrors(errors: Collection<IError>?) {
        // a null collection is only logged as a warning
        if (errors == null) {
            ExUnoLogger.get()?.let {
                if (it.isWarnEnabled()) {
                    it.warn("Parameter errors was null; errors not added")
                }
            }
        } else {
            // Non-null input goes through the same per-error add that the internal bulk method
            // uses. An empty collection adds nothing.
            addErrorsInternal(errors)
        }
    }

    /**
     * add all errors from another ICollectionResult
     */
    open fun addErrors(result: ICollectionResult) = result.errors.forEach { genericCollectionResult.addError(it) }

    /**
     * add an error
     */
    open fun addError(error: IError) = genericCollectionResult.addError(error)

    /**
     * This overload of with, like the ones taking a resource or a relationship, is picked by the
     * argument type. Each one adds the item and returns this same instance so calls can be
     * chained.
     */
    open fun with(error: IError) = apply { genericCollectionResult.addError(error) }
    /**
     * adds error to this collection result and returns it
     */
    open fun withError(error: IError) = apply { genericCollectionResult.addError(error) }

    /**
     * adds varargs of errors, returns collection result
     */
    open fun withErrors(vararg errors: IError) = apply { errors.forEach { genericCollectionResult.addError(it) } }

    /**
     * adds collection of errors, returns collection result
     */
    open fun withErrors(errors: Collection<IError>) = apply { errors.forEach { genericCollectionResult.addError(it) } }

    /**
     * checks for an error equal to the error provided as input
     */
    open fun hasError(error: IError) = errors.contains(error)

    /**
     * checks for an error with a type equal to the given type
     */
    open fun hasErrorType(errorType: String) = genericCollectionResult.getGenericErrorsOfType(errorType).any()

    /**
     * checks for an error in the given error category
     */
    open fun hasErrorCategory(errorCategory: ExUnoErrorCategory) = genericCollectionResult.getErrorsOfCategory(errorCategory).any()

    /**
     * Errors come from the delegate, and hasError(IError) checks for equality against this same
     * list.
     */
    override fun getErrors(): ArrayList<IError> = genericCollectionResult.getErrors()

    override fun getErrorsOfType(errorType: String): ArrayList<IError> =
            genericCollectionResult.getErrorsOfType(errorType)

    override fun getErrorsOfCategory(errorCategory: ExUnoErrorCategory): ArrayList<IError> =
            genericCollectionResult.getErrorsOfCategory(errorCategory)

    /**
     * checks for any error exists
     */
    override fun hasError() = genericCollectionResult.hasError()

    /**
     * checks for a critical error
     */
    override fun hasCriticalError() = genericCollectionResult.hasCriticalError()

    /**
     * checks for a fatal error
     */
    override fun hasFatalError() = genericCollectionResult.hasFatalError()

    /**
     * The delegate decides what counts as an undefined error.
     */
    override fun hasUndefinedError() = genericCollectionResult.hasUndefinedError()

    /**
     * add a resource
     */
    open fun addResource(resource: IResource) = genericCollectionResult.addResource(resource)

    /**
     * add a collection of resources
     */
    open fun addResources(resources: Collection<IResource>) = resources.forEach { genericCollectionResult.addResource(it) }

    /**
     * add the resources of another collection result
     */
    open fun addResources(collectionResult: ICollectionResult) = collectionResult.resources.forEach { genericCollectionResult.addResource(it) }

    /**
     * add a resource and return this collection result
     */
    open fun with(resource: IResource) = apply { genericCollectionResult.addResource(resource) }

    /**
     * add a resource and return this collection result
     */
    open fun withResource(resource: IResource) = apply { genericCollectionResult.addResource(resource) }

    /**
     * add varargs of resources
     */
    open fun withResources(vararg resources: IResource) = apply { resources.forEach { genericCollectionResult.addResource(it) } }

    /**
     * add a collection of resources
     */
    open fun withResources(resources: Collection<IResource>) = apply { resources.forEach { genericCollectionResult.addResource(it) } }

    /**
     * removes the resource with the given [uniqueId] from this collection result, if present.
     *
     * @param uniqueId - The unique ID of the [IResource] to be removed
     * @return Returns true if a resource with the given [uniqueId] was removed, and false otherwise
     */
    open fun removeResource(uniqueId: String) = genericCollectionResult.removeResource(uniqueId)

    /**
     * Every resource whose type equals resourceType is removed in one call to the delegate, and
     * the delegate's result is passed back unchanged.
     */
    open fun removeResources(resourceType: String) = genericCollectionResult.removeResources(resourceType)

    /**
     * add a relationship
     */
    open fun addRelationship(relationship: IRelationship) = genericCollectionResult.addRelationship(relationship)

    /**
     * add a collection of relationships
     */
    open fun addRelationships(relationships: Collection<IRelationship>) = relationships.forEach { genericCollectionResult.addRelationship(it) }

    /**
     * add the relationships of another collection result
     */
    open fun addRelationships(collectionResult: ICollectionResult) = collectionResult.relationships.forEach { genericCollectionResult.addRelationship(it) }

    /**
     * add a new parent-child relationship between the provided resources
     */
    open fun addParentChildRelationship(parent: IResource, child: IResource) = genericCollectionResult.addRelationship(ExUnoRelationship(parent, child))

    /**
     * add parent-child relationships between [parent] and each of [children]
     *
     * @param parent:Resource -  The Resource that will be the parent in the added parent-child relationships
     * @param children:Resource - A collection of Resources that will act as children in the added parent-child relationships
     */
    open fun addParentChildRelationships(parent: IResource, children: Collection<IResource>) = children.forEach { addParentChildRelationship(parent, it) }

    /**
     * add a companion relationship between the provided resources
     */
    open fun addCompanionRelationship(companionOne: IResource, companionTwo: IResource) = genericCollectionResult.addRelationship(ExUnoRelationship(IRelationship.Type.COMPANIONS, companionOne, companionTwo))

    /**
     * add companion relationships between list of resources
     */
    open fun addCompanionRelationships(companions: Collection<IResource>) {
        // With n resources the loops add n*(n-1)/2 relationships, one for each unordered pair. For
        // example, 4 resources give 6 companion relationships: (0,1) (0,2) (0,3) (1,2) (1,3)
        // (2,3). An empty or single-element collection adds nothing.
        if (companions.size < 2) return   //a Resource can't be a companion of itself, so we only really have something to do if there are at least two resources
        // A Collection has no indexed access, so it is copied to an array once. The element that
        // comes earlier in iteration order is always passed as companionOne.
        val companionsArray = companions.toTypedArray()
        for (indexOne in 0 until companions.size - 1) {
            for (indexTwo in indexOne + 1 until companions.size) {
                addCompanionRelationship(companionsArray[indexOne], companionsArray[indexTwo])
            }
        }
    }

    /**
     * The relationship overload of with is resolved by the parameter type. It adds through the
     * delegate and returns this instance.
     */
    open fun with(relationship: IRelationship) = apply { genericCollectionResult.addRelationship(relationship) }

    /**
     * add a relationship and return this collection result
     */
    open fun withRelationship(relationship: IRelationship) = apply { genericCollectionResult.addRelationship(relationship) }

    /**
     * add varargs of relationships
     */
    open fun withRelationships(vararg relationships: IRelationship) = apply { relationships.forEach { genericCollectionResult.addRelationship(it) } }

    /**
     * add a collection of relationships
     */
    open fun withRelationships(relationships: Collection<IRelationship>) = apply { relationships.forEach { genericCollectionResult.addRelationship(it) } }

    /**
     * add a new parent-child relationship between the provided resources
     */
    open fun withParentChildRelationship(parent: IResource, child: IResource) = apply { addParentChildRelationship(parent, child) }

    /**
     * add a new companion relationship between the provided resources
     */
    open fun withCompanionRelationship(companionOne: IResource, companionTwo: IResource) = apply { addCompanionRelationship(companionOne, companionTwo) }

    /**
     * Set the timestamp value of all metrics in the collection result to the current time.
     */
    @Deprecated(message = "Re-create the collection result if you want to set metric timestamps")
    open fun setTimestamp() = setTimestampInternal(Date())

    /**
     * Set the timestamp value of all metrics in the collection result to the given timestamp.
     */
    @Deprecated(message = "Re-create the collection result if you want to set metric timestamps")
    open fun setTimestamp(timestamp: Date) = setTimestampInternal(timestamp)

    /**
     * The relationship list is read before any resource is replaced, and relationships are
     * re-added only after every resource has been swapped. The resources are first removed and
     * then re-added under the same uniqueId, so the relationships are put back afterwards from the
     * list captured here.
     */
    private fun setTimestampInternal(timestamp: Date) {
        // replace each resource with a timestamped copy, then restore the relationships
        val oldResources = genericCollectionResult.getResources()
        val oldRelationships = genericCollectionResult.getRelationships()

        oldResources.forEach {
            genericCollectionResult.removeResource(it.uniqueId)
            // A new ExUnoResource is built from each resource, and only that copy gets the
            // timestamp. Callers who still hold a resource they passed in earlier keep their
            // untimestamped instance, and it is no longer the one stored here.
            genericCollectionResult.addResource(ExUnoResource(it).also { resource -> resource.setTimestamp(timestamp) })
        }

        oldRelationships.forEach {
            genericCollectionResult.addRelationship(it)
        }
    }

    override fun toString(): String {
        return genericCollectionResult.toString()
    }

    /**
     * This overload takes ICollectionResult and is chosen over equals(Any?) when the static type
     * allows, so both overloads defer to the delegate in the same way.
     */
    override fun equals(other: ICollectionResult): Boolean {
        return genericCollectionResult.equals(other)
    }

    /**
     * An identity match returns true straight away. Otherwise the comparison is made between the
     * delegate and other, not between this wrapper and other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return genericCollectionResult.equals(other)
    }
}
