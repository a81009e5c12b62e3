package com.garterel.exuno.definition;

/**
 * The definition of a resource type: its metrics and events, by name.
 */
public interface IResourceDefinition {

    /**
     * Metrics and events are looked up by name, each separately.
     */
    IMetricDefinition getMetricDefinition(String name);

    IEventDefinition getEventDefinition(String name);
}
