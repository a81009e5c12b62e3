/*
 * Holds one explored item as a type, label, display name, a map of metrics keyed by metric type
 * and an ordered list of events, plus an identifier built from its key metrics. The constructor
 * fills the map through putMetric, which rebuilds the identifier whenever a key metric arrives,
 * and then builds it once more so keyless resources also get one. Queries such as getKeys,
 * getNonKeys and the type and tag filters all start from getMetrics, a fresh copy of the map's
 * values, so their order follows hash order rather than insertion order. The toString forms sort
 * copies by label or title for display, while equals compares events in stored order.
 */
package com.garterel.exuno.result;

import com.garterel.exuno.common.Nullable;
import com.garterel.exuno.common.ResourceIdBuilder;
import com.garterel.exuno.logging.ExUnoLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The implementation of a piece of information gathered from exploration
 */
@Deprecated
public class Resource implements IResource, Serializable {

    /*********
     ** FIELDS
     *********/
    private String uniqueId;
    protected String type;
    protected String typeLabel;
    protected String name;
    /**
     * One entry per metric type; adding a second metric of the same type replaces the first.
     */
    protected HashMap<String, IMetric> metrics;
    /**
     * Kept in insertion order, and equals compares events position by position, so order counts
     * toward equality.
     */
    protected ArrayList<IResourceEvent> events;

    /***************
     ** CONSTRUCTORS
     ***************/
    public Resource(final String type, final String typeLabel, final String name, final Collection<? extends IMetric> metrics, final Collection<? extends IResourceEvent> events) {
        ExUnoLogger.trace("Initializing Resource");

        // Name may be null because it falls back to the identifier, but type and typeLabel may
        // not, since generateUniqueId and toString read the type directly.
        if (type == null || typeLabel == null) {
            throw new IllegalArgumentException("Constructor must include a type, typeLabel.");
        }
        this.type = type;
        this.typeLabel = typeLabel;

        // Created before the loop because putMetric writes into it; a null metrics or events
        // collection throws NullPointerException from the for-each.
        this.metrics = new HashMap<String, IMetric>();
        for (IMetric metric : metrics) {
            putMetric(metric);
        }

        this.events = new ArrayList<IResourceEvent>();
        for (IResourceEvent event : events) {
            putEvent(event);
        }

        // putMetric only rebuilds the identifier for key metrics, so a resource with none would
        // otherwise keep a null id; this call covers that case.
        this.uniqueId = generateUniqueId();

        // A null name becomes the identifier, so equals and toString always see a non-null name
        // after construction.
        if (name == null) {
            this.name = uniqueId;
        }
        else {
            this.name = name;
        }

        ExUnoLogger.trace("Initialized Resource: " + this.toString());
    }

    /*************
     * PRIVATE API
     *************/

    /*
     * Adds a Metric to the Resource
     */
    protected void putMetric(IMetric metric) {
        // A duplicate type overwrites the old entry; the identifier is then rebuilt from every key
        // metric currently stored, so a replaced key metric drops out of it.
        metrics.put(metric.getType(), metric);
        if (metric.isKey()) {
            uniqueId = generateUniqueId();
        }
    }

    /*
     * Adds a ResourceEvent to the Resource
     */
    protected void putEvent(IResourceEvent event) {
        events.add(event);
    }

    /*************
     * PUBLIC API
     *************/

    /*******************
     * IResource methods
     *******************/
    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    /*
     * Creates a unique Id built from other Metrics on the Resource
     */
    private String generateUniqueId() {
        // Each key metric's type and value go into the builder in getKeys order, which follows
        // HashMap iteration.
        ResourceIdBuilder resourceIdBuilder = new ResourceIdBuilder(getType());
        for (IMetric keyMetric : getKeys()) {
            resourceIdBuilder.addKeyMetric(keyMetric.getType(), keyMetric.getValue());
        }
        return resourceIdBuilder.build();
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getTypeLabel() {
        return typeLabel;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasMetric(IMetric metric) {
        ExUnoLogger.trace("Checking for Metric: " + metric);
        // Needs both a stored metric of that type and equality with it; a metric whose type is
        // present but whose content differs gives false.
        return metrics.containsKey(metric.getType()) && getMetric(metric.getType()).equals(metric);
    }

    @Override
    public boolean hasMetric(String metricType) {
        ExUnoLogger.trace("Checking for Metric type: " + metricType);
        return metrics.containsKey(metricType);
    }

    @Override
    public IMetric getMetric(String metricType) {
        ExUnoLogger.trace("Retrieving Metric: " + metricType);
        return metrics.get(metricType);
    }

    @Override
    public String getMetricValue(String metricType) {
        ExUnoLogger.trace("Retrieving value of Metric: " + metricType);
        // Returns null when no metric of that type is stored instead of throwing.
        IMetric metric = getMetric(metricType);
        if (metric == null) {
            return null;
        }

        return metric.getValue();
    }

    @Override
    public ArrayList<IMetric> getMetrics(Collection<String> typesToKeep) {
        ExUnoLogger.trace("Retrieving all specified Metric types");
        // Passes an empty tag collection, so selection is driven by the type list.
        return filterMetrics(typesToKeep, new ArrayList<String>());
    }

    @Override
    public ArrayList<IMetric> getKeys() {
        ExUnoLogger.trace("Retrieving all Key Metrics");

        ArrayList<IMetric> keys = new ArrayList<IMetric>();
        // Iterates the copy from getMetrics; getNonKeys applies the opposite test, so every stored
        // metric lands in exactly one of the two lists.
        for (IMetric metric : getMetrics()) {
            if (metric.isKey()) {
                keys.add(metric);
            }
        }
        return keys;
    }

    @Override
    public ArrayList<IMetric> getNonKeys() {
        ExUnoLogger.trace("Retrieving all non-Key Metrics");

        ArrayList<IMetric> nonKeys = new ArrayList<IMetric>();
        for (IMetric metric : getMetrics()) {
            if (!metric.isKey()) {
                nonKeys.add(metric);
            }
        }
        return nonKeys;
    }

    @Override
    public ArrayList<IMetric> getMetricsByTag(String metricTag) {
        ExUnoLogger.trace("Retrieving all Metrics with tag: " + metricTag);
        // Wraps the single tag in a list so both tag lookups share filterMetrics.
        return getMetricsByTags(Arrays.asList(metricTag));
    }

    @Override
    public ArrayList<IMetric> getMetricsByTags(Collection<String> tagsToKeep) {
        ExUnoLogger.trace("Retrieving all Metrics with one or more specified tags");
        return filterMetrics(new ArrayList<String>(), tagsToKeep);
    }

    @Override
    @Deprecated
    @Nullable
    public String getMetricStringValue(String metricType) {
        return null;
    }

    @Override
    @Deprecated
    @Nullable
    public Number getMetricNumberValue(String metricType) {
        return null;
    }

    @Override
    @Deprecated
    @Nullable
    public Boolean getMetricBooleanValue(String metricType) {
        return null;
    }

    private ArrayList<IMetric> filterMetrics(Collection<String> typesToKeep, Collection<String> tagsToKeep) {
        ExUnoLogger.trace("Filtering Metrics by Type and Tag");
        ArrayList<IMetric> filteredMetrics = new ArrayList<IMetric>();
        for (IMetric metric : getMetrics()) {
            // Example: types [cpu] and tags [net] keep a cpu metric through this branch and a
            // metric tagged net through the next; the continue stops a cpu metric tagged net from
            // being added twice.
            if (typesToKeep.contains(metric.getType())) {
                ExUnoLogger.trace("Found Metric of type: " + metric.getType());
                filteredMetrics.add(metric);
                continue;
            }
            if (metric.hasAnyTag(tagsToKeep)) {
                ExUnoLogger.trace("Found Metric with matching tag");
                filteredMetrics.add(metric);
            }
        }
        return filteredMetrics;
    }

    @Override
    public ArrayList<IResourceEvent> getEvents() {
        ExUnoLogger.trace("Retrieving all Events");
        // Returns the live list, so callers can change this resource's events.
        return events;
    }

    @Override
    public boolean hasEvent(IResourceEvent resourceEvent) {
        ExUnoLogger.trace("Checking for Event: " + resourceEvent);
        // Linear scan using each stored event's equals, returning on the first match.
        for (IResourceEvent resourceEventIter : events) {
            if (resourceEventIter.equals(resourceEvent)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public ArrayList<IMetric> getMetrics() {
        ExUnoLogger.trace("Retrieving all Metrics");
        // A new list on each call, so reordering or removing from it leaves the map untouched; the
        // metric objects themselves are shared.
        return new ArrayList<IMetric>(metrics.values());
    }

    @Override
    public String toString() {
        return this.toString(0);
    }

    @Override
    public String toString(int spaces) {
        ExUnoLogger.trace("Stringifying Resource");

        String indent = "";
        // One space per count; zero or a negative count gives no indent.
        for (int i = 0; i < spaces; i++) {
            indent += " ";
        }

        String resourceString =
            indent + typeLabel + "\n" +
                indent + "  Type:          " + type + "\n" +
                indent + "  Name:          " + name + "\n" +
                indent + "  Unique ID:     " + getUniqueId();
        // Exactly one of the Keys or Keyless headings is always printed, while the metrics and
        // events sections appear only when nonempty. Nested items get four more spaces, so spaces
        // 2 puts headings at 2 and each metric at 6.
        if (getKeys().size() > 0) {
            resourceString += "\n\n" + indent + "  --- Keys ---" + keysToString(spaces);
        } else {
            resourceString += "\n\n" + indent + "  --- Keyless ---";
        }
        if (getNonKeys().size() > 0) {
            resourceString += "\n\n" + indent + "  --- Metrics ---" + nonKeysToString(spaces);
        }
        if (events.size() > 0) {
            resourceString += "\n\n" + indent + "  --- Events ---" + eventsToString(spaces);
        }
        return resourceString;
    }

    private String keysToString(int spaces) {
        String keyString = "";
        // getKeys returns a fresh list, so sorting it in place leaves stored state alone.
        for (IMetric key : sortMetrics(getKeys())) {
            keyString += "\n\n" + key.toString(spaces + 4);
        }
        return keyString;
    }

    private String nonKeysToString(int spaces) {
        String metricString = "";
        for (IMetric metric : sortMetrics(getNonKeys())) {
            metricString += "\n\n" + metric.toString(spaces + 4);
        }
        return metricString;
    }

    private String eventsToString(int spaces) {
        String eventString = "";
        // Sorts a copy because events is the stored list whose order equals depends on.
        for (IResourceEvent event : sortEvents(new ArrayList<>(events))) {
            eventString += "\n\n" + event.toString(spaces + 4);
        }
        return eventString;
    }

    public Resource toResource() {
        ExUnoLogger.trace("Converting to Resource");
        // Builds a new Resource from this one's fields; its constructor re-adds every metric,
        // copies the event references into its own list and builds the identifier again.
        return new Resource(type, typeLabel, name, getMetrics(), getEvents());
    }

    @Override
    public boolean equals(IResource other) {
        ExUnoLogger.trace("Comparing Resources");
        // Checks stop at the first difference; a null other throws NullPointerException here.
        if (!this.type.equals(other.getType())) {
            ExUnoLogger.trace("Other Resource has a different type: " + other.getType());
            return false;
        }
        if (!this.typeLabel.equals(other.getTypeLabel())) {
            ExUnoLogger.trace("Other Resource has a different type label: " + other.getTypeLabel());
            return false;
        }
        if (!this.name.equals(other.getName())) {
            ExUnoLogger.trace("Other Resource has a different name: " + other.getName());
            return false;
        }

        // Compare Metrics
        if (getMetrics().size() != other.getMetrics().size()) {
            ExUnoLogger.trace("Other Resource has a different number of Metrics");
            return false;
        }
        // Metrics are matched by type from both sides, so hash order plays no part in the result.
        for (IMetric metric : getMetrics()) {
            if (!other.hasMetric(metric.getType())) {
                ExUnoLogger.trace("Other Resource does not have Metric: " + metric.getType());
                return false;
            }
            if (!metric.equals(other.getMetric(metric.getType()))) {
                ExUnoLogger.trace("Metric is different in Other Resource: " + metric.getType());
                return false;
            }
        }
        for (IMetric otherMetric : other.getMetrics()) {
            if (!this.hasMetric(otherMetric.getType())) {
                ExUnoLogger.trace("Other Resource has additional Metric: " + otherMetric.getType());
                return false;
            }
            if (!otherMetric.equals(this.getMetric(otherMetric.getType()))) {
                ExUnoLogger.trace("Metric is different in Other Resource: " + otherMetric.getType());
                return false;
            }
        }

        // Compare ResourceEvents
        ArrayList<IResourceEvent> otherEvents = other.getEvents();
        // Events must match in count and then position by position, so the same events in another
        // order make the resources unequal.
        if (getEvents().size() != otherEvents.size()) {
            ExUnoLogger.trace("Other Resource has a different number of Events");
            return false;
        }
        for (int i = 0; i < events.size(); i++) {
            if (!events.get(i).equals(otherEvents.get(i))) {
                ExUnoLogger.trace("Other Resource has a different Event");
                return false;
            }
        }

        ExUnoLogger.trace("Resources are the same!");
        return true;
    }

    /*
     * Sorts Metrics by Type Label
     */
    private List<IMetric> sortMetrics(List<IMetric> metrics) {
        // Sorts the given list in place by ascending String order of type label and returns that
        // same list.
        Collections.sort(metrics, new Comparator<IMetric>() {
            @Override
            public int compare (IMetric m1, IMetric m2) {
                return m1.getTypeLabel().compareTo(m2.getTypeLabel());
            }
        });
        return metrics;
    }

    /*
     * Sorts IResourceEvents by Title
     */
    private List<IResourceEvent> sortEvents(List<IResourceEvent> events) {
        // Sorts the given list in place by ascending String order of title and returns that same
        // list.
        Collections.sort(events, new Comparator<IResourceEvent>() {
            @Override
            public int compare (IResourceEvent e1, IResourceEvent e2) {
                return e1.getTitle().compareTo(e2.getTitle());
            }
        });
        return events;
    }

}
