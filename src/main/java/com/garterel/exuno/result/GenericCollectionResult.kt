/*
 * Holds a collection result's resources, relationships and errors, and answers queries over them.
 * Resources are keyed by unique ID, relationships by a normalized internal form so that either end
 * order counts once, and errors are kept as added. Resource queries filter by type, then by
 * whether a metric is present or what value it has. Relationship queries filter by the IDs or
 * types of the two ends, while parent, child and companion lookups walk the normalized keys and
 * resolve each end back to a stored resource. Query results are new lists, so changing them leaves
 * the store unchanged.
 */
package com.garterel.exuno.result

import com.garterel.exuno.common.ExUnoErrorCategory
import com.garterel.exuno.common.ToStringUtils
import com.garterel.exuno.logging.ExUnoLogger
import java.math.BigDecimal
import java.util.TreeSet

/**
 * Returns a tuple of [IRelationship.resourceOneId] and [IRelationship.resourceTwoId]
 */
internal fun IRelationship.getResourceIds(): Pair<String, String> {
    // The first element is end one and the second is end two, in the order the relationship
    // declares them.
    return Pair(this.resourceOneId, this.resourceTwoId)
}

/**
 * Returns a set of [IRelationship.resourceOneType] and [IRelationship.resourceTwoType]
 */
internal fun IRelationship.getResourceTypes(): Set<String> {
    // When both ends have the same type, the set holds a single element.
    return setOf(this.resourceOneType, this.resourceTwoType)
}

/**
 * The store behind [ExUnoCollectionResult]: resources by unique ID in the order added, the
 * relationships between them, and the errors of the collection, with the queries over them.
 */
class GenericCollectionResult<R : IResource, L : IRelationship, E : IError> {
    /**
     * Insertion-ordered, so listing and relationship order stay as added; replacing a key keeps
     * its original position.
     */
    private val resources = LinkedHashMap<String, R>()
    /**
     * Keyed by the normalized form, so a parent-child pair given in either role order, or
     * companions in either end order, occupy one entry.
     */
    private val relationships = LinkedHashMap<InternalRelationship, L>()
    /**
     * A list, so the same error added twice is held twice.
     */
    private val errors = ArrayList<E>()

    fun addResource(resource: R) {
        // A later resource with the same unique ID replaces the earlier one.
        resources[resource.uniqueId] = resource
    }

    /**
     * A relationship whose roles don't fit its type is logged and left out; an equal one is kept once.
     */
    fun addRelationship(relationship: L) {
        try {
            // putIfAbsent keeps the first relationship added; an equivalent one added later, such
            // as the same pair with ends swapped, is dropped.
            relationships.putIfAbsent(relationship.toInternalRelationship(), relationship)
        } catch (e: InvalidRelationshipException) {
            ExUnoLogger.warn { "Relationship not added: ${e.message}" }
        }
    }

    fun addError(error: E) {
        errors.add(error)
    }

    /**
     * Removes the resource and the relationships it takes part in.
     */
    fun removeResource(uniqueId: String): Boolean {
        val removed = resources.remove(uniqueId) != null
        // Relationships are removed even when no resource had this ID; the return value reflects
        // only the resource.
        relationships.values.removeIf(RelationshipIdFilter(uniqueId))
        return removed
    }

    /**
     * map runs over every match before any is checked, so every resource of the type is removed;
     * this returns false when there were none.
     */
    fun removeResources(resourceType: String): Boolean =
        getResourcesOfType(resourceType).map { removeResource(it.uniqueId) }.any { it }

    fun hasResourceType(resourceType: String) = resources.values.any { it.type == resourceType }

    /**
     * Sorted and without duplicates, whatever the insertion order.
     */
    fun getResourceTypes(): TreeSet<String> = resources.values.mapTo(TreeSet()) { it.type }

    fun getResourceById(uniqueId: String): R? = resources[uniqueId]

    fun hasResource(uniqueId: String) = resources.containsKey(uniqueId)

    fun getResources(): ArrayList<R> = ArrayList(resources.values)

    fun getResourcesOfType(resourceType: String): ArrayList<R> =
        resources.values.filterTo(ArrayList()) { it.type == resourceType }

    fun getResourcesWithMetricType(resourceType: String, metricType: String): ArrayList<R> =
        getResourcesWithMetricTypes(resourceType, listOf(metricType))

    fun getResourcesWithMetricTypes(resourceType: String, vararg metricTypes: String): ArrayList<R> =
        getResourcesWithMetricTypes(resourceType, metricTypes.toList())

    /**
     * With no metric types given, all is true on the empty collection, so every resource of the
     * type is returned.
     */
    fun getResourcesWithMetricTypes(resourceType: String, metricTypes: Collection<String>): ArrayList<R> =
        getResourcesOfType(resourceType).filterTo(ArrayList()) { resource -> metricTypes.all { resource.hasMetric(it) } }

    fun getResourcesWithMetricValue(resourceType: String, metricType: String, metricValue: String): ArrayList<R> =
        getResourcesWithValue(resourceType, metricType, StringValueGetter) { it == metricValue }

    /**
     * Numbers match by value, whatever their class: 2 matches 2.0.
     */
    fun getResourcesWithMetricValue(resourceType: String, metricType: String, metricValue: Number): ArrayList<R> =
        getResourcesWithValue(resourceType, metricType, NumberValueGetter) { it != null && BigDecimal(it.toString()).compareTo(BigDecimal(metricValue.toString())) == 0 }

    fun getResourcesWithMetricValue(resourceType: String, metricType: String, metricValue: Boolean): ArrayList<R> =
        getResourcesWithValue(resourceType, metricType, BooleanValueGetter) { it == metricValue }

    /**
     * A resource lacking the metric never matches; one whose metric has a null value is passed to
     * matches as null, which the string and boolean matchers reject.
     */
    private fun <V> getResourcesWithValue(resourceType: String, metricType: String, getter: (IMetric) -> V?, matches: (V?) -> Boolean): ArrayList<R> =
        getResourcesOfType(resourceType).filterTo(ArrayList()) { resource ->
            resource.getMetric(metricType)?.let { matches(getter(it)) } ?: false
        }

    fun getRelationships(): ArrayList<L> = ArrayList(relationships.values)

    /**
     * Matches a relationship when either end has the ID.
     */
    fun getRelationships(resourceId: String): ArrayList<L> = relationships.values.filterTo(ArrayList(), RelationshipIdFilter(resourceId))

    /**
     * The pair matches in either order; passing the same ID twice matches the first relationship
     * that involves that ID.
     */
    fun getRelationship(resourceOneId: String, resourceTwoId: String): L? =
        relationships.values.firstOrNull { it.getResourceIds().toList().containsAll(listOf(resourceOneId, resourceTwoId)) }

    fun getRelationships(resourceId: String, relationshipType: IRelationship.Type): ArrayList<L> =
        getRelationships(resourceId).filterTo(ArrayList()) { it.type == relationshipType }

    fun getRelationshipsWithType(resourceType: String): ArrayList<L> =
        relationships.values.filterTo(ArrayList()) { resourceType in it.getResourceTypes() }

    /**
     * Set equality ignores end order; giving one type twice matches only relationships whose two
     * ends are both of that type.
     */
    fun getRelationshipsBetweenTypes(resourceTypeOne: String, resourceTypeTwo: String): ArrayList<L> =
        relationships.values.filterTo(ArrayList()) { it.getResourceTypes() == setOf(resourceTypeOne, resourceTypeTwo) }

    /**
     * The relationships of the resource whose other end is of the given type.
     */
    fun getRelationshipsToType(resourceId: String, resourceType: String): ArrayList<L> =
        getRelationships(resourceId).filterTo(ArrayList()) {
            // For a relationship whose two ends are both this resource, the type of end two is the
            // one checked.
            if (it.resourceOneId == resourceId) it.resourceTwoType == resourceType else it.resourceOneType == resourceType
        }

    /**
     * A child that is no longer a stored resource is skipped, because related resolves each end
     * through the resource map.
     */
    fun getChildrenOf(resourceId: String): ArrayList<R> =
        related { (it as? InternalRelationship.ParentChild)?.takeIf { r -> r.parent.id == resourceId }?.child }

    fun getChildrenOf(resourceId: String, resourceType: String): ArrayList<R> = getChildrenOf(resourceId).ofType(resourceType)

    fun getParentsOf(resourceId: String): ArrayList<R> =
        related { (it as? InternalRelationship.ParentChild)?.takeIf { r -> r.child.id == resourceId }?.parent }

    fun getParentsOf(resourceId: String, resourceType: String): ArrayList<R> = getParentsOf(resourceId).ofType(resourceType)

    /**
     * Companions are symmetric, so the resource may sit at either end, and the other end is
     * returned.
     */
    fun getCompanionsOf(resourceId: String): ArrayList<R> = related {
        when {
            it !is InternalRelationship.Companions -> null
            it.one.id == resourceId -> it.two
            it.two.id == resourceId -> it.one
            else -> null
        }
    }

    fun getCompanionsOf(resourceId: String, resourceType: String): ArrayList<R> = getCompanionsOf(resourceId).ofType(resourceType)

    /**
     * Walks the normalized keys in insertion order; the lambda picks the other end or returns null
     * to skip the relationship.
     */
    private fun related(other: (InternalRelationship) -> RelationshipResource?): ArrayList<R> =
        relationships.keys.mapNotNullTo(ArrayList()) { relationship -> other(relationship)?.let { resources[it.id] } }

    private fun ArrayList<R>.ofType(resourceType: String) = filterTo(ArrayList()) { it.type == resourceType }

    fun hasRelationship(resourceId: String) = relationships.values.any(RelationshipIdFilter(resourceId))

    fun hasRelationship(resourceOneId: String, resourceTwoId: String) = getRelationship(resourceOneId, resourceTwoId) != null

    /**
     * Role combinations that don't fit the type count as absent rather than throwing.
     */
    fun hasRelationship(relationship: IRelationship) = try {
        relationships.containsKey(relationship.toInternalRelationship())
    } catch (e: InvalidRelationshipException) {
        false
    }

    fun getErrors(): ArrayList<E> = ArrayList(errors)

    /**
     * Unlike the other error queries, this returns a plain List.
     */
    fun getGenericErrorsOfType(errorType: String): List<E> = errors.filter { it.type == errorType }

    fun getErrorsOfType(errorType: String): ArrayList<E> = ArrayList(getGenericErrorsOfType(errorType))

    fun getErrorsOfCategory(errorCategory: ExUnoErrorCategory): ArrayList<E> = errors.filterTo(ArrayList()) { it.category == errorCategory }

    /**
     * Critical, fatal and undefined errors are separate flags on each error, checked one at a time
     * below.
     */
    fun hasError() = errors.isNotEmpty()

    fun hasCriticalError() = errors.any { it.isCritical }

    fun hasFatalError() = errors.any { it.isFatal }

    fun hasUndefinedError() = errors.any { it.isUndefined }

    fun withContext(metric: IMetric): ICollectionResult = withContextMetrics(listOf(metric))

    fun withContexts(vararg metrics: IMetric): ICollectionResult = withContextMetrics(metrics.toList())

    /**
     * Equivalent to withContexts with a single name and value pair.
     */
    fun withContext(contextName: String, contextValue: String): ICollectionResult = withContexts(contextName, contextValue)

    /**
     * Each name and value pair becomes a key metric of every resource.
     */
    fun withContexts(vararg contextNamesAndValues: String): ICollectionResult =
        withContextMetrics(contextNamesAndValues.toList().chunked(2).map { (name, value) -> ExUnoMetric.makeStringKey(name, name, value) })

    /**
     * A copy in which every resource also holds the context metrics; as keys they change the
     * resources' IDs, and the relationships follow the resources to their new IDs.
     */
    private fun withContextMetrics(contextMetrics: List<IMetric>): ICollectionResult {
        // Keeps the old unique IDs as keys for the new resources, so relationships, which still
        // hold the old IDs, can find their ends; getValue throws NoSuchElementException if an end
        // is not a stored resource.
        val resourceIdMap = resources.mapValues { (_, resource) ->
            ExUnoResource(resource.type, resource.typeLabel, resource.name, resource.metrics + contextMetrics, resource.events)
        }
        val result = ExUnoCollectionResult(resourceIdMap.values)
        relationships.values.forEach {
            // Each relationship is rebuilt on the new resources with its original type and roles.
            result.addRelationship(ExUnoRelationship(it.type, resourceIdMap.getValue(it.resourceOneId), it.resourceOneRole,
                resourceIdMap.getValue(it.resourceTwoId), it.resourceTwoRole))
        }
        result.addErrorsInternal(errors)
        return result
    }

    override fun toString(): String {
        // Each section is sorted, by name, by string form and by type label, so the output does
        // not depend on insertion order.
        val sections = listOf(
            Section("Resources", resources.values.sortedWith(ResourceNameComparator()).mapTo(ArrayList()) { it.toString(2) }),
            Section("Relationships", relationships.values.sortedWith(RelationshipStringComparator()).mapTo(ArrayList()) { it.toString(2) }),
            Section("Errors", errors.sortedWith(ErrorTypeLabelComparator()).mapTo(ArrayList()) { it.toString(2) })
        )
        // A full header, then for each section a blank line, its header and each record after a
        // blank line.
        return ToStringUtils.fullHeader("Collection Result") + sections.joinToString("") { section ->
            "\n\n" + ToStringUtils.sectionHeader(section.name) + section.records.joinToString("") { "\n\n$it" }
        }
    }

    /**
     * Equal when both hold equal resources under the same IDs, the same relationships and the same errors.
     */
    fun equals(other: ICollectionResult): Boolean =
        other.resources.size == resources.size &&
            other.resources.all { resources[it.uniqueId]?.equals(it) ?: false } &&
            other.relationships.size == relationships.size &&
            other.relationships.all { hasRelationship(it) } &&
            other.errors.toSet() == errors.toSet()

    /**
     * Only another ICollectionResult can be equal; any other object gives false.
     */
    override fun equals(other: Any?): Boolean = other is ICollectionResult && equals(other)

    /**
     * Equality requires the same resource IDs, so hashing only the IDs stays consistent with
     * equals.
     */
    override fun hashCode(): Int = resources.keys.hashCode()

    companion object {
        /**
         * A store holding the resources, relationships and errors of any collection result.
         */
        @JvmStatic
        fun of(collectionResult: ICollectionResult): GenericCollectionResult<IResource, IRelationship, IError> =
            GenericCollectionResult<IResource, IRelationship, IError>().apply {
                // Resources go first, then relationships, whose ill-fitting roles are logged and
                // dropped, then errors.
                collectionResult.resources.forEach { addResource(it) }
                collectionResult.relationships.forEach { addRelationship(it) }
                collectionResult.errors.forEach { addError(it) }
            }
    }
}
