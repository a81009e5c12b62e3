package com.garterel.exuno.collection.definition;

/**
 * Utility interface in the ExUno framework.
 *
 * Implementers of this class should return a #CollectionDefinition in the getCollectionDefinition method.
 */
public interface ICollectionDefinitionProvider {

    /**
     * Returns the collection definition of the collector
     *
     * @return a CollectionDefinition object representing the collection definition that the collector should
     * implement when returning an ExUnoCollectionResult.
     */
    CollectionDefinition getCollectionDefinition();

}
