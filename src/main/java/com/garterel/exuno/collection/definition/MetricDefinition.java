package com.garterel.exuno.collection.definition;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoRelationshipReferenceType;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.common.IUnit;
import com.garterel.exuno.definition.IMetricDefinition;
import com.garterel.exuno.result.ExUnoMetric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This MetricDefinition class is the utility class used for specifying the name, label, and other metadata
 * for a metric from a resource. Each metric can be flagged as {@code isKey} which means that the metric is a major
 * identifier of the resource. These are values such as an ID or name.
 */
public class MetricDefinition implements IMetricDefinition {

    /**
     * Exactly one of the three default fields is ever non-null, because the Builder allows only
     * one withDefaultValue call.
     */
    private String name = null;
    private String label = null;
    private Boolean isKey = null;
    private IUnit units = null;
    private ExUnoDataType dataType = null;
    private final Set<String> tags = new HashSet<>();
    private String description = null;
    private Number numericDefaultValue = null;
    private Boolean booleanDefaultValue = null;
    private String stringDefaultValue = null;
    private final HashMap<String, String> metadata = new HashMap<>();

    /**
     * Returns the unique name of the metric.
     *
     * @return the name of the metric.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the label of the metric.
     *
     * @return the label of the metric.
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Returns a boolean representing whether this is a metric that helps identify the resource.
     *
     * Here are a couple examples of major identifier metrics:
     * 1. The ID of a resource may be a major identifier of a resource.
     * 2. The start time of a resource, such as when the resource was brought online (if it will not change) can also be
     *    a major identifier of a resource.
     *
     * @return true if this is a metric that helps identify a resource.
     */
    @Override
    public Boolean isKey() {
        return this.isKey;
    }

    /**
     * Returns the units of the metric.
     *
     * @return the units of the metric.
     */
    public IUnit getUnit() {
        return this.units;
    }

    @Override
    public String getType() { return this.name; }

    @Override
    public String getTypeLabel() { return this.label; }

    @Override
    public IUnit getUnits() { return this.units; }

    /**
     * Metric definitions here make keys and metrics, never properties, and carry no category or
     * external relationship.
     */
    @Override
    public boolean isProperty() { return false; }

    @Override
    public String getCategory() { return null; }

    @Override
    public ExUnoRelationshipReferenceType getExternalRelationshipType() { return ExUnoRelationshipReferenceType.NONE; }

    /**
     * Returns the dataType of the metric.
     *
     * @return the data type of the metric.
     */
    public ExUnoDataType getDataType() {
        return this.dataType;
    }

    /**
     * Returns a set of tags that can be used to denote additional details about the data the metric is providing.
     * Tags are optional and may be empty.
     * These should be "keywords" used to further categorize and support discoverability of the metric.
     * e.g. answer questions like:
     *  "This metric is also a cpu metric"
     *  "This metric is also a capacity metric"
     *  "This metric is also a storage metric"
     *
     * @return the tags associated with the metric.
     */
    public Set<String> getTags() {
        return this.tags;
    }

    /**
     * Returns the description of the metric.
     *
     * @return the description of the metric.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @return true if the metric has a default value.
     */
    public Boolean hasDefaultValue() {
        // A withDefaultValue call given null leaves this false, so that metric behaves as having
        // no default.
        return numericDefaultValue != null || booleanDefaultValue != null || stringDefaultValue != null;
    }

    /**
     * Returns the metadata values and their corresponding keys in a HashMap where the key/values are metadata key/values.
     *
     * @return A HashMap of metadata.
     */
    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    /**
     * @return Returns the metadata value associated with the given key parameter, return an empty string if the key
     *         doesn't exist
     */
    public String getMetadata(String key) {
        // A missing key gives "". A key present with a null value gives null.
        if (metadata.containsKey(key)) {
            return this.metadata.get(key);
        } else {
            return "";
        }
    }

    /**
     * Returns a constructed ExUnoMetric
     *
     * @param value the value to be used for this metric
     * @return a metric from the constructed value
     */
    public ExUnoMetric getExUnoMetric(String value) {
        // The shared COLLECTION_DATE is read at call time and may be null.
        return getExUnoMetric(value, CollectionDefinition.COLLECTION_DATE);
    }

    /**
     * Returns a constructed ExUnoMetric
     *
     * @param value the value to be used for this metric
     * @return a metric from the constructed value
     */
    public ExUnoMetric getExUnoMetric(Number value) {
        return getExUnoMetric(value, CollectionDefinition.COLLECTION_DATE);
    }

    /**
     * Returns a constructed ExUnoMetric
     *
     * @param value the value to be used for this metric
     * @return a metric from the constructed value
     */
    public ExUnoMetric getExUnoMetric(Boolean value) {
        return getExUnoMetric(value, CollectionDefinition.COLLECTION_DATE);
    }

    /**
     * Returns a constructed ExUnoMetric
     *
     * @param value  the value to be used for this metric
     * @param timestamp the date to be the metric's timestamp
     * @return a metric from the constructed value
     */
    public ExUnoMetric getExUnoMetric(String value, Date timestamp) {
        // A null value falls back only to the string default. Without one, the null value is
        // passed through to ExUnoMetric.
        if(value == null && this.stringDefaultValue != null) {
            return new ExUnoMetric(
                this.name,
                this.label,
                this.stringDefaultValue,
                this.isKey,
                this.units,
                timestamp,
                this.tags
            );
        }

        return new ExUnoMetric(
            this.name,
            this.label,
            value,
            this.isKey,
            this.units,
            timestamp,
            this.tags
        );
    }

    /**
     * Returns a constructed ExUnoMetric
     *
     * @param value  the value to be used for this metric
     * @param timestamp the date to be the metric's timestamp
     * @return a metric from the constructed value
     */
    public ExUnoMetric getExUnoMetric(Number value, Date timestamp) {
        // A null value uses the numeric default if present. Otherwise null is passed through.
        if(value == null && this.numericDefaultValue != null) {
            return new ExUnoMetric(
                this.name,
                this.label,
                this.numericDefaultValue,
                this.isKey,
                this.units,
                timestamp,
                this.tags
            );
        }
        return new ExUnoMetric(
            this.name,
            this.label,
            value,
            this.isKey,
            this.units,
            timestamp,
            this.tags
        );
    }

    /**
     * Returns a constructed ExUnoMetric
     *
     * @param value  the value to be used for this metric
     * @param timestamp the date to be the metric's timestamp
     * @return a metric from the constructed value
     */
    public ExUnoMetric getExUnoMetric(Boolean value, Date timestamp) {
        // A null value uses the boolean default if present. Otherwise null is passed through.
        if(value == null && this.booleanDefaultValue != null) {
            return new ExUnoMetric(
                this.name,
                this.label,
                this.booleanDefaultValue,
                this.isKey,
                this.units,
                timestamp,
                this.tags
            );
        }
        return new ExUnoMetric(
            this.name,
            this.label,
            value,
            this.isKey,
            this.units,
            timestamp,
            this.tags
        );
    }

    public List<String> asYaml() {
        ArrayList<String> output = new ArrayList<>();
        output.add("- :name: '" + name.replace("'","''") + "'");
        // Single quotes are doubled, as YAML single-quoted strings require; for example "it's"
        // becomes 'it''s'. label is non-null after build().
        output.add("  :label: '" + label.replace("'","''") + "'");
        // isKey is written as a quoted string such as 'true', not as a YAML boolean.
        output.add("  :isKey: '" + isKey + "'");
        if(units != null) { output.add("  :units: '" + units + "'"); }
        output.add("  :dataType: '" + dataType + "'");
        if(description != null) { output.add("  :description: '" + description.replace("'","''") + "'"); }
        if(tags.size() > 0) {
            output.add("  :tags:");
            for(String tag : tags) { output.add("    - :tag: '" + tag.replace("'", "''") + "'"); }
        }
        return output;
    }

    /**
     * The Builder for a metric definition. It handles validation prior to object instantiation.
     */
    public static class Builder {

        private MetricDefinition output;
        private boolean nameSet;
        private boolean labelSet;
        private boolean dataTypeSet;
        private boolean descriptionSet;
        private boolean defaultValueSet;

        /**
         * Constructor for establishing the starting state of the builder.
         */
        public Builder() {
            output = new MetricDefinition();
            output.name = null;
            output.label = null;
            // These defaults make key status and units optional. A metric is not a key and is
            // UNITLESS unless the builder says otherwise.
            output.isKey = false;
            output.units = ExUnoUnit.UNITLESS;
            output.dataType = null;
            output.description = null;
            nameSet = false;
            labelSet = false;
            dataTypeSet = false;
            descriptionSet = false;
            defaultValueSet = false;
        }

        /**
         * This method sets the name of the metric.
         *
         * @param name the unique name text of the metric.
         * @return The Builder in its current state.
         */
        public Builder withName(String name) {
            this.nameSet = true;
            output.name = name;
            return this;
        }

        /**
         * This method sets the label of the metric.
         *
         * @param label the label text of the metric.
         * @return The Builder in its current state.
         */
        public Builder withLabel(String label) {
            this.labelSet = true;
            output.label = label;
            return this;
        }

        /**
         * Marks the metric as a key that identifies the resource.
         *
         * @return The Builder in its current state.
         */
        public Builder asResourceKey() {
            output.isKey = true;
            return this;
        }

        /**
         * Stipulates the units of the metric.
         *
         * @param unit An IUnit object to be set for the units of the Metric.
         * @return The Builder in its current state.
         */
        public Builder withUnits(IUnit unit) {
            output.units = unit;
            return this;
        }

        /**
         * This method stipulates that the data for this metric is of a certain data type.
         *
         * @param dataType the data type enum to be set for this metric.
         * @return The Builder in its current state.
         */
        public Builder asType(ExUnoDataType dataType) {
            this.dataTypeSet = true;
            output.dataType = dataType;
            return this;
        }

        /**
         * Adds tags to the metric definition object being constructed.
         *
         * @return The Builder in its current state.
         */
        public Builder withTags(String... tags) {
            // tags is a Set, so duplicate tags collapse to one. Repeated calls add to the tags
            // rather than replace them.
            output.tags.addAll(Arrays.asList(tags));
            return this;
        }

        /**
         * Adds tags to the metric definition object being constructed.
         *
         * @return The Builder in its current state.
         */
        public Builder withTags(ArrayList<String> tags) {
            output.tags.addAll(tags);
            return this;
        }

        /**
         * Sets the description text field of the metric definition object being constructed.
         *
         * @param description The text description of the metric.
         * @return The Builder in its current state.
         */
        public Builder withDescription(String description) {
            this.descriptionSet = true;
            output.description = description;
            return this;
        }

        /**
         * Sets the default value of this metric.
         *
         * @param defaultValue The string default value used when no metric value is given.
         * @return the Builder in its current state.
         */
        public Builder withDefaultValue(String defaultValue) {

            // Only one default is allowed in total across all three kinds, so a second call of any
            // overload throws.
            if(defaultValueSet) {
                throw new IllegalStateException("The MetricDefinition object is being constructed with multiple default values.");
            }

            output.stringDefaultValue = defaultValue;
            defaultValueSet = true;
            return this;
        }

        /**
         * Sets the default value of this metric.
         *
         * @param defaultValue The numeric default value used when no metric value is given.
         * @return the Builder in its current state.
         */
        public Builder withDefaultValue(Number defaultValue) {

            if(defaultValueSet) {
                throw new IllegalStateException("The MetricDefinition object is being constructed with multiple default values.");
            }

            output.numericDefaultValue = defaultValue;
            defaultValueSet = true;
            return this;
        }

        /**
         * Sets the default value of this metric.
         *
         * @param defaultValue The boolean default value used when no metric value is given.
         * @return the Builder in its current state.
         */
        public Builder withDefaultValue(Boolean defaultValue) {

            if(defaultValueSet) {
                throw new IllegalStateException("The MetricDefinition object is being constructed with multiple default values.");
            }
            
            // A null here still sets defaultValueSet, which blocks further defaults even though no
            // default is stored.
            output.booleanDefaultValue = defaultValue;
            defaultValueSet = true;
            return this;
        }

        /**
         * Adds a key value pair to the metadata field of the metric object being constructed.
         *
         * @param key The name of the metadata key.
         * @param value The string value corresponding the metadata key.
         * @return The Builder in its current state.
         */
        public Builder withMetadata(String key, String value) {
            this.output.metadata.put(key, value);
            return this;
        }

        /**
         * Adds all entries of the given map to the metadata field of the metric object.
         *
         * @param metadata The hashMap of metadata values corresponding to metadata keys.
         * @return The Builder in its current state.
         */
        public Builder withMetadataMap(Map<String, String> metadata) {
            for(Map.Entry<String, String> entry : metadata.entrySet()) {
                this.output.metadata.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        /**
         * This method constructs the MetricDefinition object based on the builder's current state.
         *
         * @return a MetricDefinition object with the provided values.
         */
        public MetricDefinition build() {

            if(this.output.name == null || !this.nameSet) {
                throw new IllegalStateException("The MetricDefinition object is attempting to be built without a name set.");
            }

            if(this.output.label == null || !this.labelSet) {
                throw new IllegalStateException("The MetricDefinition object is attempting to be built without a label set.");
            }

            // dataType must be set because the default-value checks below depend on it.
            if(this.output.dataType == null || !this.dataTypeSet) {
                throw new IllegalStateException("The MetricDefinition object is attempting to be built without a data type set.");
            }

            if(this.output.description == null || !descriptionSet) {
                throw new IllegalStateException("The MetricDefinition object is attempting to be built without a description set.");
            }

            // Any default must match the data type. For example, INTEGER with
            // withDefaultValue("5") throws, while FLOAT with withDefaultValue(5) passes. Data
            // types not listed below are not checked.
            if(this.output.hasDefaultValue()) {
                if(this.output.getDataType() == ExUnoDataType.STRING && this.output.stringDefaultValue == null) {
                    throw new IllegalStateException("The MetricDefinition object is attempting to be built with a non-string default value.");
                }

                if((this.output.getDataType() == ExUnoDataType.INTEGER ||
                    this.output.getDataType() == ExUnoDataType.FLOAT) && this.output.numericDefaultValue == null) {
                    throw new IllegalStateException("The MetricDefinition object is attempting to be built with a non-numeric default value.");
                }

                if(this.output.getDataType() == ExUnoDataType.BOOLEAN && this.output.booleanDefaultValue == null) {
                    throw new IllegalStateException("The MetricDefinition object is attempting to be built with a non-boolean default value.");
                }

            }

            // The same instance is returned each time, so builder calls after build() still change
            // it.
            return this.output;
        }
    }

}
