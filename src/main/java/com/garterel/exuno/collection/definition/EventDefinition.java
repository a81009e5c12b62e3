package com.garterel.exuno.collection.definition;

import com.garterel.exuno.definition.IEventDefinition;
import com.garterel.exuno.result.ExUnoEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class in the ExUno framework.
 *
 * This class will hold the information about an event, including its name and label values.
 */
public class EventDefinition implements IEventDefinition {

    /**
     * Fields stay null until set by the Builder; build() refuses to return an instance with any of
     * them still null.
     */
    private String name = null;
    private String label = null;
    private String title = null;
    private Integer severity = null;
    /**
     * getMetadata() returns this map itself, not a copy, so callers can change it.
     */
    private final HashMap<String, String> metadata = new HashMap<>();

    /**
     * Returns the unique name of the Event.
     *
     * @return the name of the event.
     */
    @Override
    public String getName() {
        return this.name;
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
     * Returns a constructed ExUnoEvent
     *
     * @param message the message to be used for this event
     * @return an event from the constructed message
     */
    public ExUnoEvent getExUnoEvent(String message) {
        // The timestamp is the shared COLLECTION_DATE as it is at call time, and null if it was
        // never set.
        return new ExUnoEvent(
            this.name,
            this.label,
            this.title,
            message,
            this.severity,
            CollectionDefinition.COLLECTION_DATE
        );
    }

    /**
     * Returns a constructed ExUnoEvent
     *
     * @param message the message to be used for this event
     * @return an event from the constructed message
     */
    public ExUnoEvent getExUnoEvent(String message, Date date) {
        return new ExUnoEvent(
            this.name,
            this.label,
            this.title,
            message,
            this.severity,
            date
        );
    }

    public List<String> asYaml() {
        ArrayList<String> output = new ArrayList<>();
        output.add("- :name: '" + name + "'");
        output.add("  :label: '" + label + "'");
        output.add("  :title: '" + title + "'");
        // Severity is written without quotes so the YAML reads it as a number. The other values
        // are written as they are, without doubling single quotes.
        output.add("  :severity: " + severity);
        return output;
    }

    public static class Builder {

        private EventDefinition output;
        /**
         * These flags record that a setter was called. build() requires both the flag and a
         * non-null value, so passing null to a setter still fails.
         */
        private boolean nameSet;
        private boolean labelSet;
        private boolean titleSet;
        private boolean severitySet;

        /**
         * Constructor for establishing the starting state of the builder.
         */
        public Builder() {
            output = new EventDefinition();
            nameSet = false;
            labelSet = false;
            titleSet = false;
            severitySet = false;
        }

        /**
         * This method sets the name of the event.
         *
         * @param name the name of the event.
         * @return The Builder in its current state.
         */
        public Builder withName(String name) {
            output.name = name;
            nameSet = true;
            return this;
        }

        /**
         * This method sets the label of the event.
         *
         * @param label the label of the event.
         * @return The Builder in its current state.
         */
        public Builder withLabel(String label) {
            output.label = label;
            labelSet = true;
            return this;
        }

        /**
         * This method sets the title of the event.
         *
         * @param title the title of the event.
         * @return The Builder in its current state.
         */
        public Builder withTitle(String title) {
            output.title = title;
            titleSet = true;
            return this;
        }

        /**
         * This method sets the severity of the event.
         *
         * @param severity the severity of the event.
         * @return The Builder in its current state.
         */
        public Builder withSeverity(int severity) {
            // The int is boxed into Integer, so severity can only be null if withSeverity was
            // never called.
            output.severity = severity;
            severitySet = true;
            return this;
        }

        /**
         * Adds a key value pair to the metadata field of the event object being constructed.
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
         * Adds all entries of the given map to the metadata field of the event object.
         *
         * @param metadata The hashMap of metadata values corresponding to metadata keys.
         * @return The Builder in its current state.
         */
        public Builder withMetadataMap(Map<String, String> metadata) {
            // Entries are copied one at a time, so later changes to the given map are not seen.
            // Existing keys are overwritten.
            for(Map.Entry<String, String> entry : metadata.entrySet()) {
                this.output.metadata.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        /**
         * This method constructs the EventDefinition object with the current state of the Builder class object.
         *
         * @return an EventDefinition with the provided values from the builder.
         */
        public EventDefinition build() {

            // A name passed as null fails here just as a missing withName() call does.
            if(this.output.name == null || !nameSet) {
                throw new IllegalStateException("The MetricDefinition object is attempting to be built without a name set.");
            }

            if(this.output.label == null || !labelSet) {
                throw new IllegalStateException("The MetricDefinition object is attempting to be built without a label set.");
            }

            if(this.output.title == null || !titleSet) {
                throw new IllegalStateException("The MetricDefinition object is attempting to be built without a title set.");
            }

            if(this.output.severity == null || !severitySet) {
                throw new IllegalStateException("The MetricDefinition object is attempting to be built without a severity set.");
            }

            // The same instance is returned each time, so builder calls after build() still change
            // it.
            return this.output;
        }
    }

}
