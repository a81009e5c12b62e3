package com.garterel.exuno.result;

import com.garterel.exuno.logging.ExUnoLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Mutable Resource class that allows a user to dynamically build a Resource, adding and removing
 * Metrics and Events as necessary.
 */
@Deprecated
public final class MutableResource extends Resource {
    public MutableResource(IResource resource) {
        // The copy starts with empty lists and is then filled, so every metric and event is
        // wrapped as a mutable copy instead of being shared.
        this(resource.getType(), resource.getTypeLabel(), resource.getName(), new ArrayList<IMetric>(), new ArrayList<IResourceEvent>());

        ExUnoLogger.debug("Initializing MutableResource");

        for(IMetric metric : resource.getMetrics()) {
            // putMetric is used rather than addMetric because addMetric refuses key metrics, which
            // must survive the copy.
            putMetric(new MutableMetric(metric));
        }

        for(IResourceEvent event : resource.getEvents()) {
            putEvent(new MutableResourceEvent(event));
        }
    }

    public MutableResource(String type, String typeLabel) {
        this(type, typeLabel, (String) null, new ArrayList<IMetric>(), new ArrayList<IResourceEvent>());
    }

    public MutableResource(String type, String typeLabel, String name) {
        this(type, typeLabel);
        // setName ignores null, so a null name leaves the name unset.
        setName(name);
    }

    public MutableResource(String type, String typeLabel, IMetric metric) {
        this(type, typeLabel, (String) null, metric);
    }

    public MutableResource(String type, String typeLabel, String name, IMetric metric) {
        this(type, typeLabel, name);
        // putMetric is used so key metrics can be supplied at construction; addMetric refuses them
        // afterwards.
        putMetric(metric);
    }

    public MutableResource(String type, String typeLabel, IMetric... metrics) {
        this(type, typeLabel, (String) null, metrics);
    }

    public MutableResource(String type, String typeLabel, String name, IMetric... metrics) {
        this(type, typeLabel, name);

        for(IMetric metric : metrics) {
            putMetric(metric);
        }
    }

    public MutableResource(String type, String typeLabel, Collection<? extends IMetric> metrics) {
        this(type, typeLabel, (String) null, metrics);
    }

    public MutableResource(String type, String typeLabel, String name, Collection<? extends IMetric> metrics) {
        this(type, typeLabel, name);

        for(IMetric metric : metrics) {
            putMetric(metric);
        }
    }

    public MutableResource(String type, String typeLabel, Collection<? extends IMetric> metrics, Collection<? extends IResourceEvent> events) {
        super(type, typeLabel, (String)null, metrics, events);
    }

    public MutableResource(String type, String typeLabel, String name, Collection<? extends IMetric> metrics, Collection<? extends IResourceEvent> events) {
        super(type, typeLabel, name, metrics, events);
    }

    /**
     * Sets the name of the Resource.
     * @param name The name of the Resource.
     */
    public void setName(String name) {
        if(name != null) {
            ExUnoLogger.debug("Setting name to '" + name + "' for Resource: " + getUniqueId());
            this.name = name;
        }
    }

    /**
     * Adds a single Metric to the Resource.
     * @param additionalMetric The Metric to add to the Resource.
     */
    public void addMetric(IMetric additionalMetric) {
        ExUnoLogger.debug("Adding Metric: " + additionalMetric.getType() + " => " + additionalMetric.getValue());

        // Key metrics may only be supplied at construction; later attempts are logged and dropped.
        if(additionalMetric.isKey()) {
            ExUnoLogger.warn("Cannot add Key Metrics after creation of Resource.");
            return;
        }

        putMetric(additionalMetric);
    }

    /**
     * Adds a collection of Metrics to the Resource.
     * @param additionalMetrics The Metrics to add to the Resource.
     */
    public void addMetrics(Collection<? extends IMetric> additionalMetrics) {
        ExUnoLogger.debug("Adding " + additionalMetrics.size() + " Metrics");

        for(IMetric metric : additionalMetrics) {
            addMetric(metric);
        }
    }

    /**
     * Adds metrics from another resource to the Resource.
     * @param resource The Resource from which to add Metrics.
     */
    public void addMetrics(IResource resource) {
        ExUnoLogger.debug("Adding Metrics from Resource: " + resource.getUniqueId());
        // Only non-key metrics are copied, since addMetric would refuse key metrics anyway.
        addMetrics(resource.getNonKeys());
    }

    /**
     * Removes a Metric from a Resource.
     * @param metricType The type of Metric to remove.
     * @return true if a metric was removed; false otherwise
     */
    public boolean removeMetric(String metricType) {
        ExUnoLogger.trace("Removing Metric from Resource: " + metricType);

        //  Check for & remove the Metric
        IMetric metric = getMetric(metricType);

        if(metric == null) {
            ExUnoLogger.trace("Could not find metric: " + metricType);
            return false;
        }

        // Key metrics cannot be removed; false is returned, just as for a metric that is not
        // found.
        if(metric.isKey()) {
            ExUnoLogger.warn("Cannot remove Key Metrics.");
            return false;
        }

        metrics.remove(metricType);

        return true;
    }

    /**
     * Adds a single Event to the Resource.
     * @param additionalEvent The Event to add to the Resource.
     */
    public void addEvent(IResourceEvent additionalEvent) {
        ExUnoLogger.debug("Adding Event: " + additionalEvent.getType());
        putEvent(additionalEvent);
    }

    /**
     * Adds a collection of Events to the Resource.
     * @param additionalEvents The Events to add to the Resource.
     */
    public void addEvents(Collection<? extends IResourceEvent> additionalEvents) {
        ExUnoLogger.debug("Adding " + additionalEvents.size() + " Events");

        for(IResourceEvent event : additionalEvents) {
            addEvent(event);
        }
    }

    public void setTimestamp() {
        setTimestamp(new Date());
    }

    public void setTimestamp(Date timestamp) {
        ExUnoLogger.trace("Setting Timestamps for all Metrics in Resource to: " + timestamp);

        for(IMetric metric : getMetrics()) {
            MutableMetric mutable = new MutableMetric(metric);
            mutable.setTimestamp(timestamp);
            // Replaces each metric with a timestamped copy, assuming putMetric stores metrics by
            // type.
            putMetric(mutable);
        }
    }
}
