package com.garterel.exuno.result;

import com.garterel.exuno.common.Nullable;
import com.garterel.exuno.common.ResourceIdBuilder;
import com.garterel.exuno.logging.ExUnoLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This default implementation of IResource will allow you to generate Metrics an Events through simple method
 * calls with parameters. The resource builds a uniqueId when each Key Metric is added. 
 * Events and Metrics are internally stored beneath the resource.
 *
 */
public class ExUnoResource implements IResource
{

    private String uniqueId;                            // The unique identifier to ensure resources are deduped
    private String type;                                // The base resource type to distinguish resources
    private String typeLabel;                           // A nice display name for the type of resource
    private String name;                                // A display name for the resource
    private HashMap<String, IMetric> metrics;           // The key value pairs of the metrics
    private ArrayList<IResourceEvent> events;           // The events attached to this resource
    
    
    
    
//
//  ---  Constructors
//

    /**
     * Primary constructor, implemented by sub-constructors. 
     * Prevents null objects.
     * 
     * @param type Corresponds to IResource.getType().
     * @param typeLabel Corresponds to IResource.getTypeLabel().
     */
    public ExUnoResource (String type, String typeLabel)
    {
        ExUnoLogger.trace("Initializing ExUnoResource");

        if (type == null || typeLabel == null)
        {
            throw new IllegalArgumentException("Constructor must include a type, typeLabel.");
        }

        this.type = type;
        this.typeLabel = typeLabel;

        this.metrics = new HashMap<String, IMetric>();
        this.events = new ArrayList<IResourceEvent>();

        // With no Key Metrics yet, the ID is built from the type alone. putMetric rebuilds it each
        // time a Key Metric arrives.
        this.uniqueId = this.generateUniqueId();    // No Key Metrics have been added yet
        // The metric-taking constructors set the name again to the unique ID built from their Key
        // Metrics.
        this.name = this.uniqueId;                  // Default name until setName is called
    }
    
    /**
     * Member constructor. Shortcut; passes to primary constructor.
     * 
     * @param type Corresponds to IResource.getType().
     * @param typeLabel Corresponds to IResource.getTypeLabel().
     * @param name Corresponds to IResource.getName().
     */
    public ExUnoResource (String type, String typeLabel, String name)
    {
        this(type, typeLabel);
        
        setName(name);
    }
    
    /**
     * Member constructor. Shortcut; passes to primary constructor.
     * 
     * @param type Corresponds to IResource.getType().
     * @param typeLabel Corresponds to IResource.getTypeLabel().
     * @param metric One metric to set in the Resource.
     */
    public ExUnoResource (String type, String typeLabel, IMetric metric)
    {
        this(type, typeLabel);
        
        putMetric(metric);
        this.name = this.uniqueId;
    }
    
    /**
     * Member constructor. Shortcut; passes to primary constructor.
     * 
     * @param type Corresponds to IResource.getType().
     * @param typeLabel Corresponds to IResource.getTypeLabel().
     * @param name Corresponds to IResource.getName().
     * @param metric One metric to set in the Resource.
     */
    public ExUnoResource (String type, String typeLabel, String name, IMetric metric)
    {
        this(type, typeLabel, metric);
        
        setName(name);
    }
    
    /**
     * Member constructor. Shortcut; passes to primary constructor.
     * 
     * @param type Corresponds to IResource.getType().
     * @param typeLabel Corresponds to IResource.getTypeLabel().
     * @param metrics Array of Metrics to set in the Resource.
     */
    public ExUnoResource (String type, String typeLabel, IMetric... metrics)
    {
        // A null varargs array makes Arrays.asList throw a NullPointerException. An empty array
        // gives a resource with no metrics.
        this(type, typeLabel, Arrays.asList(metrics));
    }
    
    /**
     * Member constructor. Shortcut; passes to primary constructor.
     * 
     * @param type Corresponds to IResource.getType().
     * @param typeLabel Corresponds to IResource.getTypeLabel().
     * @param name Corresponds to IResource.getName().
     * @param metrics Array of Metrics to set in the Resource.
     */
    public ExUnoResource (String type, String typeLabel, String name, IMetric... metrics)
    {
        this(type, typeLabel, metrics);
        
        setName(name);
    }
    
    /**
     * Member constructor. Shortcut; passes to primary constructor.
     * 
     * @param type Corresponds to IResource.getType().
     * @param typeLabel Corresponds to IResource.getTypeLabel().
     * @param metrics Collection of Metrics to set in the Resource.
     */
    public ExUnoResource (String type, String typeLabel, Collection<? extends IMetric> metrics)
    {
        this(type, typeLabel);
        
        // Key Metrics are accepted here because putMetric is called directly, skipping the key
        // check in addMetric.
        for (IMetric metric : metrics)
        {
            putMetric(metric);
        }
        this.name = this.uniqueId;
    }
    
    /**
     * Member constructor. Shortcut; passes to primary constructor.
     * 
     * @param type Corresponds to IResource.getType().
     * @param typeLabel Corresponds to IResource.getTypeLabel().
     * @param name Corresponds to IResource.getName().
     * @param metrics Collection of Metrics to set in the Resource.
     */
    public ExUnoResource (String type, String typeLabel, String name, Collection<? extends IMetric> metrics)
    {
        this(type, typeLabel, metrics);
        
        setName(name);
    }
    
    /**
     * Member constructor. Shortcut; passes to primary constructor.
     * 
     * @param type Corresponds to IResource.getType().
     * @param typeLabel Corresponds to IResource.getTypeLabel().
     * @param metrics Collection of Metrics to set in the Resource.
     * @param events Collection of Events to set in the Resource.
     */
    public ExUnoResource (String type, String typeLabel, Collection<? extends IMetric> metrics, Collection<? extends IResourceEvent> events)
    {
        this(type, typeLabel, metrics);
        
        for (IResourceEvent event : events)
        {
            putEvent(event);
        }
    }
    
    /**
     * Member constructor. Shortcut; passes to primary constructor.
     * 
     * @param type Corresponds to IResource.getType().
     * @param typeLabel Corresponds to IResource.getTypeLabel().
     * @param name Corresponds to IResource.getName().
     * @param metrics Collection of Metrics to set in the Resource.
     * @param events Collection of Events to set in the Resource.
     */
    public ExUnoResource (String type, String typeLabel, String name, Collection<? extends IMetric> metrics, Collection<? extends IResourceEvent> events)
    {
        this(type, typeLabel, metrics, events);
        
        setName(name);
    }
    
    /**
     * This constructor is used to create a copy of a Resource.
     */
    public ExUnoResource (IResource resource)
    {
        // The name is copied through setName, so a null name on the source leaves the default
        // ID-based name in place.
        this(resource.getType(), resource.getTypeLabel(), resource.getName());

        ExUnoLogger.debug("Initializing ExUnoResource");

        for (IMetric metric : resource.getMetrics())
        {
            // Metrics and events are wrapped in new ExUnoMetric and ExUnoEvent objects rather than
            // shared with the source. Keys go through putMetric, so the unique ID is rebuilt from
            // them.
            this.putMetric(new ExUnoMetric(metric));
        }
                
        for (IResourceEvent event : resource.getEvents())
        {
            this.putEvent(new ExUnoEvent(event));
        }
    }


    
    

//
//  ---  Modifiers
//

    private void putMetric(IMetric metric)
    {
        // Metrics are keyed by type, so a second metric of the same type replaces the first. This
        // includes a Key Metric, which changes the ID.
        this.metrics.put(metric.getType(), metric);

        // The ID is rebuilt on every Key Metric put. Adding k keys calls generateUniqueId k times.
        if (metric.isKey())
        {
            this.uniqueId = this.generateUniqueId();
        }
    }

    /**
     * Events are appended without a duplicate check. hasEvent is the only guard, and callers must
     * apply it themselves.
     */
    private void putEvent(IResourceEvent event)
    {
        this.events.add(event);
    }
    
    
    

//
//  ---  Generate Unique ID
//

    public String getUniqueId ()
    {
        return this.uniqueId;
    }

    /**
     * Generates the resource ID using a {@link ResourceIdBuilder}.
     * 
     * @return The unique ID.
     */
    private String generateUniqueId ()
    {

        ExUnoLogger.trace("Generating Unique ID for Resource");
        ResourceIdBuilder builder = new ResourceIdBuilder(this.getType());

        // getKeys reads from a HashMap, so the order in which keys reach the builder is the map's
        // iteration order, not insertion order.
        for (IMetric key : this.getKeys())
        {
            builder.addKeyMetric(key.getType(), key.getStringValue());
        }

        String id = builder.build();

        ExUnoLogger.trace("Generated Unique ID: " + id);

        return id;
    }




//
//  ---  Base Getters
//

    public String getType ()
    {
        return this.type;
    }

    public String getTypeLabel ()
    {
        return this.typeLabel;
    }

    public String getName ()
    {
        return this.name;
    }




//
//  ---  Metrics
//

    //
    //  ---  Get Metrics
    //

    public boolean hasMetric (IMetric metric)
    {
        ExUnoLogger.trace("Checking Resource '" + this.getUniqueId() + "' for Metric: " + metric);

        // This returns true only when a metric of the same type exists and is equal to the given
        // one. A metric of the same type with a different value returns false.
        return (this.metrics.containsKey(metric.getType()) && this.getMetric(metric.getType()).equals(metric));
    }

    public boolean hasMetric (String metricType)
    {
        ExUnoLogger.trace("Checking Resource '" + this.getUniqueId() + "' for Metric type: " + metricType);

        return (this.metrics.containsKey(metricType));
    }

    public @Nullable IMetric getMetric (String metricType)
    {
        ExUnoLogger.trace("Retrieving Metric of type '" + metricType + "' from Resource: " + this.getUniqueId());

        return this.metrics.get(metricType);
    }
    
    public ArrayList<IMetric> getMetrics (Collection<String> typesToKeep)
    {
        ExUnoLogger.trace("Retrieving all specified Metric types from Resource: " + this.getUniqueId());

        // Passing an empty tag list makes the filter match on type only.
        return filterMetrics(typesToKeep, new ArrayList<String>());
    }
    
    public ArrayList<IMetric> getKeys ()
    {
        ExUnoLogger.trace("Retrieving all Key Metrics from Resource: " + this.getUniqueId());

        ArrayList<IMetric> keys = new ArrayList<IMetric>();

        for (IMetric metric : this.getMetrics())
        {
            if (metric.isKey())
            {
                keys.add(metric);
            }
        }

        return keys;
    }

    public ArrayList<IMetric> getNonKeys ()
    {
        ExUnoLogger.trace("Retrieving all non-Key Metrics from Resource: " + this.getUniqueId());

        ArrayList<IMetric> nonKeys = new ArrayList<IMetric>();

        for (IMetric metric : this.getMetrics())
        {
            if (!metric.isKey())
            {
                nonKeys.add(metric);
            }
        }

        return nonKeys;
    }

    public ArrayList<IMetric> getMetricsByTag (String metricTag)
    {
        ExUnoLogger.trace("Retrieving all Metrics with tag '" + metricTag + "' from Resource: " + this.getUniqueId());

        return getMetricsByTags(Arrays.asList(metricTag));
    }
    
    public ArrayList<IMetric> getMetricsByTags (Collection<String> tagsToKeep)
    {
        ExUnoLogger.trace("Retrieving all Metrics with one or more specified tags from Resource: " + this.getUniqueId());

        // Passing an empty type list makes the filter match on tags only.
        return filterMetrics(new ArrayList<String>(), tagsToKeep);
    }

    /**
     * @deprecated Replaced by {@link #getMetricStringValue(String)}.
     */
    public @Deprecated @Nullable String getMetricValue (String metricType)
    {
        ExUnoLogger.error("Call to deprecated method 'getMetricValue'.");

        return getMetricStringValue(metricType);
    }

    public @Nullable String getMetricStringValue (String metricType)
    {
        ExUnoLogger.trace("Getting String value for metric '" + metricType);

        IMetric metric = getMetric(metricType);

        if (metric == null)
        {
            ExUnoLogger.trace("Value requested from '" + metricType + "' but metric not found.");
            return null;
        }

        return metric.getStringValue();
    }

    public @Nullable Number getMetricNumberValue (String metricType)
    {
        ExUnoLogger.trace("Getting Number value for metric '" + metricType);

        IMetric metric = getMetric(metricType);

        if (metric == null)
        {
            ExUnoLogger.trace("Value requested from '" + metricType + "' but metric not found.");
            return null;
        }

        return metric.getNumberValue();
    }

    public @Nullable Boolean getMetricBooleanValue (String metricType)
    {
        ExUnoLogger.trace("Getting Boolean value for metric '" + metricType);

        IMetric metric = getMetric(metricType);

        if (metric == null)
        {
            ExUnoLogger.trace("Value requested from '" + metricType + "' but metric not found.");
            return null;
        }

        return metric.getBooleanValue();
    }
    
    private ArrayList<IMetric> filterMetrics (Collection<String> typesToKeep, Collection<String> tagsToKeep)
    {
        ExUnoLogger.trace("Filtering Metrics by Type and Tag");

        ArrayList<IMetric> filteredMetrics = new ArrayList<IMetric>();

        // A metric matching both a type and a tag is still added only once, because the tag branch
        // is an else.
        for (IMetric metric : this.getMetrics())
        {
            if (typesToKeep.contains(metric.getType()))
            {
                ExUnoLogger.trace("Found Metric of type: " + metric.getType());
                filteredMetrics.add(metric);
            }
            else if (metric.hasAnyTag(tagsToKeep))
            {
                ExUnoLogger.trace("Found Metric with matching tag");
                filteredMetrics.add(metric);
            }
        }

        return filteredMetrics;
    }




//
//  ---  Events
//

    public ArrayList<IResourceEvent> getEvents ()
    {
        ExUnoLogger.trace("Retrieving all Events");

        // This returns the internal list itself, not a copy. Changes made by the caller change
        // this resource's events.
        return this.events;
    }

    /**
     * IResourceEvents can be compared for equality to prevent duplicate events from being stored.
     */
    public boolean hasEvent (IResourceEvent resourceEvent)
    {
        ExUnoLogger.trace("Checking Resource '" + this.getUniqueId() + "' for Event: " + resourceEvent);

        for (IResourceEvent event : this.events)
        {
            if (event.equals(resourceEvent))
            {
                return true;
            }
        }

        return false;
    }
    
    
    
    
//
//  ---  Public Modifiers
//

    public ArrayList<IMetric> getMetrics ()
    {
        ExUnoLogger.trace("Retrieving all Metrics from Resource: " + this.getUniqueId());

        // This returns a new list each call, so sorting or editing it leaves the stored metrics
        // untouched.
        return new ArrayList<IMetric>(this.metrics.values());
    }

    public void setName (String name)
    {
        // A null name is ignored silently and the previous name is kept.
        if (name != null)
        {
            ExUnoLogger.debug("Setting name to '" + name + "' for Resource: " + this.getUniqueId());
            this.name = name;
        }
    }


    //
    //  ---  Add Metrics
    //

    /**
     * This method can be used for manual scanners. 
     * Key Metrics should still be added when the Resource is built.
     */
    public void addMetric (IMetric additionalMetric)
    {
        ExUnoLogger.debug("Adding Metric: " + additionalMetric.getType() + " => " + additionalMetric.getStringValue() +" to Resource: " + this.getUniqueId());
        
        // Key Metrics are refused after construction so that the unique ID, which is built from
        // keys, does not change once the resource exists.
        if (additionalMetric.isKey())
        {
            ExUnoLogger.warn("Cannot add Key Metrics after creation of Resource.");
        }
        else
        {
            this.putMetric(additionalMetric);
        }
    }

    /**
     * This method can be used for manual scanners. 
     * Key Metrics should still be added when the Resource is built.
     */
    public void addMetrics (Collection<? extends IMetric> additionalMetrics)
    {
        ExUnoLogger.debug("Adding " + additionalMetrics.size() + " Metrics to Resource: " + this.getUniqueId());
        
        for (IMetric metric : additionalMetrics)
        {
            this.addMetric(metric);
        }
    }

    public void addMetrics (IResource resource)
    {
        ExUnoLogger.debug("Adding Metrics from Resource '" + resource.getUniqueId() + "' to Resource: " + this.getUniqueId());
        
        // Keys are left out because the target keeps its own keys. addMetric would refuse them
        // anyway.
        this.addMetrics(resource.getNonKeys());    // Keys are interpreted as Metrics. Do not transfer duplicates.
    }


    //
    //  ---  Remove Metrics
    //

    public boolean removeMetric (String metricType)
    {
        ExUnoLogger.trace("Removing Metric '" + metricType + "' from Resource: " + this.getUniqueId());
        
        IMetric metric = getMetric(metricType);

        if (metric == null)
        {
            ExUnoLogger.trace("Could not find metric '" + metricType + "' in Resource: " + this.getUniqueId());
            return false;
        }

        // Key Metrics cannot be removed, which keeps the unique ID consistent with the stored
        // keys.
        if (metric.isKey())
        {
            ExUnoLogger.warn("Cannot remove Key Metrics. Problem occurred while processing Resource: " + this.getUniqueId());
            return false;
        }

        this.metrics.remove(metricType);
        
        return true;
    }


    //
    //  ---  Add Events
    //

    public void addEvent (IResourceEvent additionalEvent)
    {
        ExUnoLogger.debug("Adding Event '" + additionalEvent.getType() + "' to Resource: " + this.getUniqueId());
        
        this.putEvent(additionalEvent);
    }
    
    public void addEvents (Collection<? extends IResourceEvent> additionalEvents)
    {
        ExUnoLogger.debug("Adding " + additionalEvents.size() + " Events to Resource: " + this.getUniqueId());
        
        for (IResourceEvent event : additionalEvents)
        {
            this.addEvent(event);
        }
    }
    
    public void addEvents (IResource resource)
    {
        ExUnoLogger.debug("Adding Events from Resource '" + resource.getUniqueId() + "' to Resource: " + this.getUniqueId());
        
        this.addEvents(resource.getEvents());
    }




//
//  ---  Set Timestamps
//
    
    /**
     * Sets the timestamp on all Resource Metrics to the current date and time.
     */
    public void setTimestamp ()
    {
        setTimestamp(new Date());
    }

    public void setTimestamp (Date timestamp)
    {
        ExUnoLogger.trace("Setting Timestamps for all Metrics in Resource '" + this.getUniqueId() + "' to: " + timestamp);

        for (IMetric metric : this.getMetrics())
        {
            // Each metric is copied before its timestamp is set. The copy then replaces the
            // original under the same type, and the ID is rebuilt when the metric is a key.
            ExUnoMetric mutable = new ExUnoMetric(metric);

            mutable.setTimestamp(timestamp);

            this.putMetric(mutable);
        }
    }




//
//  ---  Stringify
//

    public String toString ()
    {
        return toString(0);
    }

    /**
     * Used primarily for sub-objects that need the parent object's number of indent spaces to convert itself to a string.
     * 
     * @param spaces The number of spaces to start the string at.
     * @return This object represented as a string, including line breaks and indentation.
     */
    public String toString (int spaces)
    {
        ExUnoLogger.trace("Stringifying Resource: " + this.getUniqueId());

        String indent = "";

        for (int i = 0; i < spaces; i ++) 
        {
            indent = indent + " ";
        }

        StringBuilder resourceString = new StringBuilder("");

        resourceString.append(indent + this.typeLabel);
        resourceString.append("\n" + indent + "  Type:          " + this.type);
        resourceString.append("\n" + indent + "  Name:          " + this.name);
        resourceString.append("\n" + indent + "  Unique ID:     " + this.getUniqueId());

        if (this.getKeys().size() > 0)
        {
            resourceString.append("\n\n" + indent + "  --- Keys ---" + this.keysToString(spaces));
        }
        else
        {
            resourceString.append("\n\n" + indent + "  --- Keyless ---");
        }

        if (this.getNonKeys().size() > 0)
        {
            resourceString.append("\n\n" + indent + "  --- Metrics ---" + this.nonKeysToString(spaces));
        }

        if (this.events.size() > 0)
        {
            resourceString.append("\n\n" + indent + "  --- Events ---" + this.eventsToString(spaces));
        }

        return resourceString.toString();
    }

    private String keysToString (int spaces)
    {
        StringBuilder keyString = new StringBuilder("");

        for (IMetric key : sortMetrics(this.getKeys()))
        {
            keyString.append("\n\n" + key.toString(spaces + 4));
        }

        return keyString.toString();
    }

    private String nonKeysToString (int spaces)
    {
        StringBuilder metricString = new StringBuilder("");

        for (IMetric metric : sortMetrics(this.getNonKeys()))
        {
            metricString.append("\n\n" + metric.toString(spaces + 4));
        }

        return metricString.toString();
    }

    private String eventsToString (int spaces)
    {
        StringBuilder eventString = new StringBuilder("");

        // A copy is sorted, so the stored event order is kept.
        for (IResourceEvent event : sortEvents(new ArrayList<IResourceEvent>(this.events)))
        {
            eventString.append("\n\n" + event.toString(spaces + 4));
        }

        return eventString.toString();
    }

    /**
     * Sorts the metrics list in place by type label.
     */
    private List<IMetric> sortMetrics (List<IMetric> metrics) 
    {
        Collections.sort(metrics, new Comparator<IMetric>() 
        {
            @Override
            public int compare(IMetric metric1, IMetric metric2) 
            {
                // A null type label throws NullPointerException while sorting.
                return metric1.getTypeLabel().compareTo(metric2.getTypeLabel());
            }
        });

        return metrics;
    }

    /**
     * Sorts the events list in place by title.
     */
    private List<IResourceEvent> sortEvents (List<IResourceEvent> events) 
    {
        Collections.sort(events, new Comparator<IResourceEvent>() 
        {
            @Override
            public int compare(IResourceEvent event1, IResourceEvent event2) 
            {
                return event1.getTitle().compareTo(event2.getTitle());
            }
        });

        return events;
    }


    
    
//
//  ---  Equality Test
//

    /**
     * Compares the Type, Type Label, Name, Events and Metrics to ensure everything is the same.
     */
    public boolean equals (IResource other)
    {
        ExUnoLogger.trace("Comparing Resource '" + this.getUniqueId() + "' to Resource: " + other.getUniqueId());

        if (!this.type.equals(other.getType()))
        {
            ExUnoLogger.trace("Other Resource has a different type: " + other.getType());
            return false;
        }
        if (!this.typeLabel.equals(other.getTypeLabel()))
        {
            ExUnoLogger.trace("Other Resource has a different type label: " + other.getTypeLabel());
            return false;
        }
        if (!this.name.equals(other.getName()))
        {
            ExUnoLogger.trace("Other Resource has a different name: " + other.getName());
            return false;
        }

        // Sizes are compared first. Two equal-sized metric sets then need every type present and
        // equal in both directions.
        if (this.getMetrics().size() != other.getMetrics().size())
        {
            ExUnoLogger.trace("Other Resource has a different number of Metrics");
            return false;
        }

        // Iterates both metric collections to ensure they have all the same elements
        for (IMetric metric : this.getMetrics())
        {
            if (!other.hasMetric(metric.getType()))
            {
                ExUnoLogger.trace("Other Resource does not have Metric: " + metric.getType());
                return false;
            }

            if (!metric.equals(other.getMetric(metric.getType())))
            {
                ExUnoLogger.trace("Metric is different in Other Resource: " + metric.getType());
                return false;
            }
        }
        
        // Check other Resource collections against this Resource
        for (IMetric otherMetric : other.getMetrics())
        {
            if (!this.hasMetric(otherMetric.getType()))
            {
                ExUnoLogger.trace("Other Resource has additional Metric: " + otherMetric.getType());
                return false;
            }

            if (!otherMetric.equals(this.getMetric(otherMetric.getType())))
            {
                ExUnoLogger.trace("Metric is different in Other Resource: " + otherMetric.getType());
                return false;
            }
        }

        ArrayList<IResourceEvent> otherEvents = other.getEvents();

        if (this.getEvents().size() != otherEvents.size())
        {
            ExUnoLogger.trace("Other Resource has a different number of Events");
            return false;
        }

        // Events are compared position by position, so the same events in a different order make
        // the resources unequal.
        for (int i = 0; i < this.events.size(); i ++)
        {
            if (!this.events.get(i).equals(otherEvents.get(i)))
            {
                ExUnoLogger.trace("Other Resource has a different Event");
                return false;
            }
        }

        ExUnoLogger.trace("Resources are the same!");
        return true;
    }
}
