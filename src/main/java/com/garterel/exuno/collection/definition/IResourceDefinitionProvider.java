package com.garterel.exuno.collection.definition;

/**
 * Utility interface in the ExUno framework.
 *
 * Implementers of this class should return a #ResourceDefinition in the getResourceDefinition method.
 */
public interface IResourceDefinitionProvider {

    /**
     * Returns the resource definition of the collector.
     *
     * @return a Resource Definition object representing the resource that the collector should implement when
     * returning an ExUnoCollectionResult.
     */
    ResourceDefinition getResourceDefinition();
}
