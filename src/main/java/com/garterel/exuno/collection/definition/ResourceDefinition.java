/*
 * Holds one kind of resource: its type, display label, key metrics, ordinary metrics, events and
 * string metadata. The nested Builder fills these through private add methods that reject
 * duplicate names. build() then checks type and label and compiles two metadata indexes, which the
 * ByMetadata lookups read. A built definition creates metric values through its MetricDefinitions,
 * stamps ExUnoResource objects with its type and label, and renders itself as YAML lines.
 */
package com.garterel.exuno.collection.definition;

import com.garterel.exuno.definition.IResourceDefinition;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IMetric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceDefinition implements IResourceDefinition {
    private String type = null;
    private String typeLabel = null;
    /**
     * Key metrics by name; a name can live in this map or in metrics but never both, since each
     * add method checks both maps.
     */
    private final Map<String, MetricDefinition> keys = new HashMap<>();
    private final Map<String, MetricDefinition> metrics = new HashMap<>();
    private final Map<String, EventDefinition> events = new HashMap<>();
    private final Map<String, String> metadata = new HashMap<>();

    /**
     * Index of metadata key to metadata value to the metric definitions carrying that pair. It is
     * filled only by build(), so definitions or metadata added to the live maps later are not
     * indexed.
     */
    private final Map<String, Map<String, Set<MetricDefinition>>> metricMetadata = new HashMap<>();
    private final Map<String, Map<String, Set<EventDefinition>>> eventMetadata = new HashMap<>();

    public String getType() {
        return this.type;
    }

    public String getTypeLabel() {
        return this.typeLabel;
    }

    /**
     * Returns the internal map itself, so changes made through it alter this definition without
     * updating the metadata indexes.
     */
    public Map<String, MetricDefinition> getKeys() {
        return this.keys;
    }

    public Map<String, MetricDefinition> getMetrics() {
        return this.metrics;
    }

    public Map<String, EventDefinition> getEvents() {
        return this.events;
    }

    public Map<String, String> getMetadata() {
        return this.metadata;
    }

    /**
     * Returns an empty string instead of null when the key is absent, so callers cannot tell a
     * missing entry from one stored as empty.
     */
    public String getMetadata(String metadataKey) {
        if (metadata.containsKey(metadataKey)) {
            return this.metadata.get(metadataKey);
        }

        return "";
    }

    @Override
    public MetricDefinition getMetricDefinition(String metricDefinitionName) {
        if (this.keys.containsKey(metricDefinitionName)) {
            return keys.get(metricDefinitionName);
        }

        return this.metrics.get(metricDefinitionName);
    }

    /**
     * Unions every value bucket under the given metadata key into a new set. For example, if
     * metric A has unit=ms and metric B has unit=s, searching "unit" returns {A, B}. An unknown
     * key gives an empty set, never null.
     */
    public Set<MetricDefinition> getMetricDefinitionByMetadata(final String keyToSearchBy) {
        final Set<MetricDefinition> output = new HashSet<>();

        if (metricMetadata.containsKey(keyToSearchBy)) {
            final Map<String, Set<MetricDefinition>> metadataMap = metricMetadata.get(keyToSearchBy);

            for (Set<MetricDefinition> individualSet : metadataMap.values()) {
                output.addAll(individualSet);
            }
        }

        return output;
    }

    /**
     * Narrows to one value bucket: with the example above, ("unit", "ms") returns {A}. A missing
     * key or value yields an empty set.
     */
    public Set<MetricDefinition> getMetricDefinitionByMetadata(final String keyToSearchBy, final String valueToSearchBy) {
        final Set<MetricDefinition> output = new HashSet<>();

        if (metricMetadata.containsKey(keyToSearchBy)) {
            final Map<String, Set<MetricDefinition>> metadataMap = metricMetadata.get(keyToSearchBy);

            if (metadataMap.containsKey(valueToSearchBy)) {
                output.addAll(metadataMap.get(valueToSearchBy));
            }
        }

        return output;
    }

    @Override
    public EventDefinition getEventDefinition(String eventDefinitionName) {
        return this.events.get(eventDefinitionName);
    }

    /**
     * Same union as the metric version, but over the event index; an unknown key yields an empty
     * set.
     */
    public Set<EventDefinition> getEventDefinitionByMetadata(final String keyToSearchBy) {
        final Set<EventDefinition> output = new HashSet<>();

        if (eventMetadata.containsKey(keyToSearchBy)) {
            final Map<String, Set<EventDefinition>> metadataMap = eventMetadata.get(keyToSearchBy);

            for (Set<EventDefinition> individualSet : metadataMap.values()) {
                output.addAll(individualSet);
            }
        }

        return output;
    }

    /**
     * Exact key and value match over the event index, returning an empty set when either is
     * missing.
     */
    public Set<EventDefinition> getEventDefinitionByMetadata(final String keyToSearchBy, final String valueToSearchBy) {
        final Set<EventDefinition> output = new HashSet<>();

        if (eventMetadata.containsKey(keyToSearchBy)) {
            final Map<String, Set<EventDefinition>> metadataMap = eventMetadata.get(keyToSearchBy);

            if (metadataMap.containsKey(valueToSearchBy)) {
                output.addAll(metadataMap.get(valueToSearchBy));
            }
        }

        return output;
    }

    /**
     * Looks up the named key or metric and lets its definition build the value; an unknown name
     * returns null instead of throwing. The other two overloads differ only in the value type
     * passed on.
     */
    public ExUnoMetric getExUnoMetric(String name, String textValue) {
        if (getMetricDefinition(name) != null) {
            return getMetricDefinition(name).getExUnoMetric(textValue);
        }

        return null;
    }

    public ExUnoMetric getExUnoMetric(String name, Number numberValue) {
        if (getMetricDefinition(name) != null) {
            return getMetricDefinition(name).getExUnoMetric(numberValue);
        }

        return null;
    }

    public ExUnoMetric getExUnoMetric(String name, Boolean booleanValue) {
        if (getMetricDefinition(name) != null) {
            return getMetricDefinition(name).getExUnoMetric(booleanValue);
        }

        return null;
    }

    /**
     * Builds a resource carrying this definition's type and label plus the given primary key and
     * metrics.
     */
    public ExUnoResource getExUnoResource(final String primaryKey, final IMetric... metricsToInclude) {
        return new ExUnoResource(this.type, this.typeLabel, primaryKey, metricsToInclude);
    }

    /**
     * Same as the overload above but without a primary key.
     */
    public ExUnoResource getExUnoResource(final IMetric... metricKeysToInclude) {
        return new ExUnoResource(this.type, this.typeLabel, metricKeysToInclude);
    }

    /**
     * Builds YAML as indented lines, for example "- :type: 'host'" followed by "  :label: 'Host'".
     * Each nested definition's own lines are shifted four spaces under their section. A section
     * header is written only when that section has entries. Order within each map follows HashMap
     * iteration, not insertion order.
     */
    public List<String> asYaml() {
        final List<String> output = new ArrayList<>();

        output.add("- :type: '" + this.type + "'");
        output.add("  :label: '" + this.typeLabel + "'");

        // The section is written when keys or ordinary metrics exist.
        if (this.keys.values().size() + this.metrics.values().size() > 0) {
            output.add("  :metrics:");

            //Keys are listed before the other metrics
            for (MetricDefinition key : this.keys.values()) {
                final List<String> keyLines = key.asYaml();
                for (String keyLine : keyLines) {
                    output.add("    " + keyLine);
                }
            }

            for (MetricDefinition metric : this.metrics.values()) {
                final List<String> metricLines = metric.asYaml();
                for (String metricLine : metricLines) {
                    output.add("    " + metricLine);
                }
            }
        }

        if (this.events.values().size() > 0) {
            output.add("  :events:");

            for (EventDefinition event : this.events.values()) {
                final List<String> eventLines = event.asYaml();
                for (String eventLine : eventLines) {
                    output.add("    " + eventLine);
                }
            }
        }

        return output;
    }

    /**
     * ADD EventDefinitions.
     */
    private void addEventDefinition(EventDefinition eventDefinition) {
        // Event names must be unique; a repeat throws IllegalArgumentException and leaves the
        // existing entry unchanged.
        if (this.events.containsKey(eventDefinition.getName())) {
            throw new IllegalArgumentException("An EventDefinition was already added for name <" + eventDefinition.getName() + ">.");
        }

        this.events.put(eventDefinition.getName(), eventDefinition);
    }

    /**
     * ADD MetricDefinitions.
     */
    private void addMetricDefinition(MetricDefinition metricDefinition) {
        // Both maps are checked so an ordinary metric cannot reuse a key metric's name, and the
        // reverse holds in addMetricKey.
        if (this.keys.containsKey(metricDefinition.getName())) {
            throw new IllegalArgumentException("A MetricDefinition that represents a key for this ResourceDefinition was already added for name <" + metricDefinition.getName() + ">.");
        }

        if (this.metrics.containsKey(metricDefinition.getName())) {
            throw new IllegalArgumentException("A MetricDefinition was already added for name <" + metricDefinition.getName() + ">.");
        }

        this.metrics.put(metricDefinition.getName(), metricDefinition);
    }

    /**
     * ADD key MetricDefinitions.
     */
    private void addMetricKey(MetricDefinition metricDefinition) {
        if (this.keys.containsKey(metricDefinition.getName())) {
            throw new IllegalArgumentException("A MetricDefinition that represents a key for this ResourceDefinition was already added for name <" + metricDefinition.getName() + ">.");
        }

        if (this.metrics.containsKey(metricDefinition.getName())) {
            throw new IllegalArgumentException("A MetricDefinition was already added for name <" + metricDefinition.getName() + ">.");
        }

        this.keys.put(metricDefinition.getName(), metricDefinition);
    }

    /**
     * Indexes metrics first and then keys into the same metricMetadata structure, so key metrics
     * appear in the ByMetadata lookups as well.
     */
    private void compileMetricMetadata() {
        // go through keys and metrics

        compileMetricMetadata(this.metrics.values());

        compileMetricMetadata(this.keys.values());
    }

    /**
     * Each metadata entry of each definition places that definition in the bucket for its key and
     * value, so a definition with three entries lands in three buckets. Buckets are HashSets, so
     * adding the same definition twice keeps one copy.
     */
    private void compileMetricMetadata(final Collection<MetricDefinition> metricDefinitionsToEvaluate) {
        for (MetricDefinition metricDefinition : metricDefinitionsToEvaluate) {
            for (Map.Entry<String, String> singleMetadata : metricDefinition.getMetadata().entrySet()) {
                // Get or add the map that has value keys
                Map<String, Set<MetricDefinition>> metadataMap = this.metricMetadata.get(singleMetadata.getKey());
                if (metadataMap == null) {
                    metadataMap = new HashMap<>();
                    this.metricMetadata.put(singleMetadata.getKey(), metadataMap);
                }

                Set<MetricDefinition> individualSet = metadataMap.get(singleMetadata.getValue());
                if (individualSet == null) {
                    individualSet = new HashSet<>();
                    metadataMap.put(singleMetadata.getValue(), individualSet);
                }

                individualSet.add(metricDefinition);
            }
        }
    }

    /**
     * Builds the event index the same way as the metric index, creating the key map and value set
     * on first use.
     */
    private void compileEventMetadata() {
        for (EventDefinition eventDefinition : this.events.values()) {
            for (Map.Entry<String, String> singleMetadata : eventDefinition.getMetadata().entrySet()) {
                // Get or add the map that has value keys
                Map<String, Set<EventDefinition>> metadataMap = this.eventMetadata.get(singleMetadata.getKey());
                if (metadataMap == null) {
                    metadataMap = new HashMap<>();
                    this.eventMetadata.put(singleMetadata.getKey(), metadataMap);
                }

                Set<EventDefinition> individualSet = metadataMap.get(singleMetadata.getValue());
                if (individualSet == null) {
                    individualSet = new HashSet<>();
                    metadataMap.put(singleMetadata.getValue(), individualSet);
                }

                individualSet.add(eventDefinition);
            }
        }
    }

    /**
     * Assembles one ResourceDefinition in place. The with methods for keys, metrics and events may
     * each be called once, while metadata may be set any number of times.
     */
    public static class Builder {
        /**
         * This same instance is returned by build(), so calls made on the builder after build()
         * change the returned object.
         */
        private ResourceDefinition output = new ResourceDefinition();

        /**
         * Set only after a whole batch is added. If an element throws midway, the elements before
         * it stay added and the flag stays false, so a retry meets duplicate-name errors.
         */
        private Boolean keysAdded = false;
        private Boolean metricsAdded = false;
        private Boolean eventsAdded = false;

        public Builder withType(String type) {
            output.type = type;
            return this;
        }

        public Builder withTypeLabel(String typeLabel) {
            output.typeLabel = typeLabel;
            return this;
        }

        /**
         * Every element must report isKey(), and a non-key throws IllegalArgumentException.
         * Duplicates across keys and metrics throw from addMetricKey.
         */
        public Builder withKeys(MetricDefinition... keys) {
            if (this.keysAdded) {
                throw new IllegalStateException("Key metrics were already added to this ResourceDefinition.");
            }

            for (MetricDefinition key : keys) {
                if (!key.isKey()) {
                    throw new IllegalArgumentException("MetricDefinition passed in was not marked as a key.");
                }
                output.addMetricKey(key);
            }

            this.keysAdded = true;

            return this;
        }

        /**
         * Same rules as the varargs form, for any iterable source.
         */
        public Builder withKeys(Iterable<MetricDefinition> keys) {
            if (this.keysAdded) {
                throw new IllegalStateException("Key metrics were already added to this ResourceDefinition.");
            }

            for (MetricDefinition key : keys) {
                if (!key.isKey()) {
                    throw new IllegalArgumentException("MetricDefinition passed in was not marked as a key.");
                }
                output.addMetricKey(key);
            }

            this.keysAdded = true;

            return this;
        }

        /**
         * Unlike withKeys, there is no isKey() check here; only name uniqueness across both maps
         * is enforced.
         */
        public Builder withMetrics(MetricDefinition... metrics) {
            if (this.metricsAdded) {
                throw new IllegalStateException("Metrics were already added to this ResourceDefinition.");
            }

            for (MetricDefinition metric : metrics) {
                output.addMetricDefinition(metric);
            }

            this.metricsAdded = true;

            return this;
        }

        public Builder withMetrics(Iterable<MetricDefinition> metrics) {
            if (this.metricsAdded) {
                throw new IllegalStateException("Metrics were already added to this ResourceDefinition.");
            }

            for (MetricDefinition metric : metrics) {
                output.addMetricDefinition(metric);
            }

            this.metricsAdded = true;

            return this;
        }

        /**
         * Adds events by name, throwing on a repeated name or on a second call.
         */
        public Builder withEvents(EventDefinition... events) {
            if (this.eventsAdded) {
                throw new IllegalStateException("Events were already added to this ResourceDefinition.");
            }

            for (EventDefinition event : events) {
                output.addEventDefinition(event);
            }

            this.eventsAdded = true;

            return this;
        }

        public Builder withEvents(Iterable<EventDefinition> events) {
            if (this.eventsAdded) {
                throw new IllegalStateException("Events were already added to this ResourceDefinition.");
            }

            for (EventDefinition event : events) {
                output.addEventDefinition(event);
            }

            this.eventsAdded = true;

            return this;
        }

        /**
         * A repeated key overwrites the earlier value.
         */
        public Builder withMetadata(final String key, final String value) {
            this.output.metadata.put(key, value);

            return this;
        }

        /**
         * Merges entries into existing metadata, with incoming values overwriting ones already set
         * under the same key.
         */
        public Builder withMetadataMap(final Map<String, String> metadataMap) {
            for (Map.Entry<String, String> singleMetadata : metadataMap.entrySet()) {
                this.output.metadata.put(singleMetadata.getKey(), singleMetadata.getValue());
            }

            return this;
        }

        /**
         * Type and label must both be set, or build fails before any indexing. The two metadata
         * indexes are compiled only here, so lookups by metadata find nothing on a definition that
         * was not built.
         */
        public ResourceDefinition build() {
            if (output.type == null) {
                throw new IllegalStateException("The ResourceDefinition object is attempting to be built without a type set.");
            }

            if (output.typeLabel == null) {
                throw new IllegalStateException("The ResourceDefinition object is attempting to be built without a type label set.");
            }

            output.compileMetricMetadata();
            output.compileEventMetadata();

            return output;
        }
    }
}
