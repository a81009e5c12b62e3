package com.garterel.exuno.definition;

/**
 * The definition of an event a resource may carry.
 */
public interface IEventDefinition {

    /**
     * Events are identified by name, as IResourceDefinition looks them up.
     */
    String getName();
}
