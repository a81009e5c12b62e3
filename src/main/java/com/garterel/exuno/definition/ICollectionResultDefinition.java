package com.garterel.exuno.definition;

/**
 * The definitions of everything a collection result may hold: its resources and its errors.
 */
public interface ICollectionResultDefinition {

    /**
     * Resources and errors are looked up separately, each by its own type string.
     */
    IResourceDefinition getResourceDefinition(String type);

    IErrorDefinition getErrorDefinition(String type);
}
