package com.garterel.exuno.result;

import com.garterel.exuno.common.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * This interface defines the structure/data of a Resource which is an ExUno specific artifact defined in the collection process
 * (see {@link ICollectionResult#getResources()}).
 * <p>
 * A Resource facilitates the grouping related collected pieces of content (metrics, relationships, etc) from a collection
 * call into single data objects.
 * <p>
 * The data within a Resource are accessible (every) and are generally identifiable as one of four getter types:
 * <table border="1">
 *  <tr>
 *      <td>
 *          Bi-Directional Accessors
 *      </td>
 *      <td>
 *          Metrics
 *      </td>
 *      <td>
 *          Resource-Specific Fields
 *      </td>
 *  </tr>
 * </table>
 * <p>
 * The latter three types () has their own dedicated section below
 *
 * <b>Metrics</b>
 * <p>
 * Metrics are the SiteScope-level monitors that collect the metric data for a portion of the collection call.
 * For each
 * <p>
 * In general, there are *five* references to a SiteScope metric
 * <ul>
 *  <li><b>Flex Metric object</b> contained in {@link IResource#getMetrics} which simplifies user code</li>
 *  <table border="1">
 *      <tr>
 *          <td><b></b><i>metric</i><b></b></td>
 *          <td>The flex metric object, get retrieved individually by each flex metric id</td>
 *      </tr>
 *  </table>
 *  <br>
 *  <br>
 *  <li>General Metric retrieval <code>getMetric(FLEX_METRIC_ID)</code></li>
 *  <table border="1">
 *      <tr>
 *          <td><b></b><i>isKey</i><b></b></td>
 *          <td>boolean for if a metric is a resource identifier instance</td>
 *      </tr>
 *      <tr>
 *          <td><b></b><i>doubleValue</i><b></b></td>
 *          <td>Double value of the metric</td>
 *      </tr>
 *      <tr>
 *          <td><b></b><i>intValue</i><b></b></td>
 *          <td>Integer value of the metric</td>
 *      </tr>
 *      <tr>
 *          <td><b></b><i>longValue</i><b></b></td>
 *          <td>Long value of the metric</td>
 *      </tr>
 *      <tr>
 *          <td><b></b><i>stringValue</i><b></b></td>
 *          <td>String value of the metric</td>
 *      </tr>
 *      <tr>
 *          <td><b></b><i>toString</i><b></b></td>
 *          <td>String value representation of the metric</td>
 *      </tr>
 *      <tr>
 *          <td><b></b><i>flexMetricUnit</i><b></b></td>
 *          <td>FlexMetricUnit object for the metric</td>
 *      </tr>
 *      <tr>
 *          <td><b></b><i>dataType</i><b></b></td>
 *          <td>DataType enum for the metric (String, Int, Long, Double)</td>
 *      </tr>
 *      <tr>
 *          <td><b></b><i>timestamp</i><b></b></td>
 *          <td>Date timestamp of the metric (default new Date or user supplied Date object pass to the ExUnoMeasurement that the metric came from)</td>
 *      </tr>
 *      <tr>
 *          <td><b></b><i>tags</i><b></b></td>
 *          <td>List of String Tags that could be meaningful for processing to output the data in Omnibus in a special way (e.g. tag = "Perf" means it's a Perf metric, write to the M1 Perf object).</td>
 *      </tr>
 *  </table>
 *  <br>
 *  <br>
 *  <li>Key-only metrics <code>getKeys()</code></li>
 *  <table border="1">
 *     <tr>
 *         <td><b></b><i>isKey</i><b></b></td>
 *         <td>boolean for if a metric is a resource identifier instance</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>doubleValue</i><b></b></td>
 *         <td>Double value of the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>intValue</i><b></b></td>
 *         <td>Integer value of the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>longValue</i><b></b></td>
 *         <td>Long value of the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>stringValue</i><b></b></td>
 *         <td>String value of the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>toString</i><b></b></td>
 *         <td>String value representation of the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>flexMetricUnit</i><b></b></td>
 *         <td>FlexMetricUnit object for the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>dataType</i><b></b></td>
 *         <td>DataType enum for the metric (String, Int, Long, Double)</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>timestamp</i><b></b></td>
 *         <td>Date timestamp of the metric (default new Date or user supplied Date object pass to the ExUnoMeasurement that the metric came from)</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>tags</i><b></b></td>
 *         <td>List of String Tags that could be meaningful for processing to output the data in Omnibus in a special way (e.g. tag = "Perf" means it's a Perf metric, write to the M1 Perf object).</td>
 *     </tr>
 *  </table>
 *  <br>
 *  <br>
 *  <li>Non-Key Metrics <code>getNonKeys()</code></li>
 *  <table border="1">
 *     <tr>
 *         <td><b></b><i>isKey</i><b></b></td>
 *         <td>boolean for if a metric is a resource identifier instance</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>doubleValue</i><b></b></td>
 *         <td>Double value of the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>intValue</i><b></b></td>
 *         <td>Integer value of the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>longValue</i><b></b></td>
 *         <td>Long value of the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>stringValue</i><b></b></td>
 *         <td>String value of the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>toString</i><b></b></td>
 *         <td>String value representation of the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>flexMetricUnit</i><b></b></td>
 *         <td>FlexMetricUnit object for the metric</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>dataType</i><b></b></td>
 *         <td>DataType enum for the metric (String, Int, Long, Double)</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>timestamp</i><b></b></td>
 *         <td>Date timestamp of the metric (default new Date or user supplied Date object pass to the ExUnoMeasurement that the metric came from)</td>
 *     </tr>
 *     <tr>
 *         <td><b></b><i>tags</i><b></b></td>
 *         <td>List of String Tags that could be meaningful for processing to output the data in Omnibus in a special way (e.g. tag = "Perf" means it's a Perf metric, write to the M1 Perf object).</td>
 *     </tr>
 *  </table>
 *  <br>
 *  <li><b>Label metrics</b> which are Metrics that are inserted into the TITAN SiteScope metric, labels</li>
 *  <table border="1">
 *      <tr>
 *          <td>value</td>
 *          <td>string value of label</td>
 *      </tr>
 *      <td>timestamp</td>
 *      <td>timestamp of the label</td>
 *      <tr>
 *      </tr>
 *      <td>tag</td>
 *      <td>add (e.g. "EXUNO" +) that can be used to identify this metric as a label metric</td>
 *  </table>
 *
 * @see ICollectionResult
 * @see IRelationship
 */
public interface IResource {

    /**
     * Gets resourceType of the {@link IResource}.
     *
     * @return the resource type.
     */
    public String getType();



    /**
     * Gets resourceTypeLabel of the Resource.
     *
     * @return the resource type label to use for identifying the resource.
     */
    public String getTypeLabel();

    /**
     * Gets name of the {@link IResource}.
     *
     * @return the resource name.
     */
    public String getName();

    /**
     * Gets the mandatory unique identifier for the {@link IResource}.
     *
     * @return  unique identifier of the {@link IResource}.
     */
    public String getUniqueId();

    /**
     * Answers if a Flex metric exists within this ExUnoFlexResource and with a value based on the expected.
     * @param metric the expected metric, cannot be null or blank.
     * @return true if the metric exists, false if not.
     */
    public boolean hasMetric(IMetric metric);

    /**
     * Answers if a Flex Metric exists within this ExUnoFlexResource that has the expected value.
     * @param metricType the metric type to check for
     * @return true if the metric exists, false if not.
     */
    public boolean hasMetric(String metricType);

    /**
     * Gets all the metrics of the resource.
     * @return all metrics of the resource
     */
    public ArrayList<IMetric> getMetrics();

    /**
     * Gets the Flex Metric for the specified metricId.
     *
     * @param metricType flex metric type to use for retrieving the specific metric. Cannot be null or blank.
     * @return metric if found, null if not found.
     */
    public @Nullable IMetric getMetric(String metricType );

    /**
     * Gets all metrics that have the specified tag associated with it.
     * If no tags are associated, then no metrics are returned.
     * @param tag the tag that the metric should contain, cannot be null
     * @return the list of metrics with tag, otherwise returns empty list if no metrics have the specified tag.
     */
    public ArrayList<IMetric> getMetricsByTag( String tag );

    /**
     * Gets all metrics with the specified metric tpyes.
     * If no metric types specified or found if specified, then null is returned.
     * @param metricTypes the list of metric types, cannot be null
     * @return the list of metrics, otherwise returns empty list if no metrics found.
     */
    public ArrayList<IMetric> getMetrics( Collection<String> metricTypes );

    /**
     * Gets all metrics that have *any* of the specified tags associated with it.
     * If no tags are associated, then no metrics are returned.
     * @param tags the tags to look for
     * @return the list of metrics with tag, otherwise returns empty list if no metrics have the specified tag.
     */
    public ArrayList<IMetric> getMetricsByTags( Collection<String> tags );

    /**
     * Gets the keys for the Resource (metrics that make up the unique resource instance).
     *
     * @return keys for the resource.
     */
    public ArrayList<IMetric> getKeys();

    /**
     * Gets all the non-key metrics for the resource.
     * @return non-key metrics for the resource.
     */
    public ArrayList<IMetric> getNonKeys();

    /**
     * Gets all events for the resource.
     * @return all events for the resource.
     */
    public ArrayList<IResourceEvent> getEvents();

    /**
     * Utilizes the {@link IResource#getEvents()} method to determine if the Resource has the specified event.
     * @param resourceEvent the event to compare against
     * @return true if has resource performance, false if not.
     */
    public boolean hasEvent( IResourceEvent resourceEvent );

    /**
     * Gets the events of the given type; the severity variants match exactly or take the given
     * severity as an inclusive bound.
     */
    public default ArrayList<IResourceEvent> getEvents( String eventType ) {
        return eventsOfType(eventType, event -> true);
    }

    public default ArrayList<IResourceEvent> getEvents( String eventType, IResourceEvent.Severity severity ) {
        return eventsOfType(eventType, event -> event.getSeverity().equals((IResourceEvent.SeverityEnum) severity));
    }

    public default ArrayList<IResourceEvent> getEventsOfEqualOrGreaterSeverity( String eventType, IResourceEvent.Severity severity ) {
        return eventsOfType(eventType, event -> !event.getSeverity().isLessSevere(severity));
    }

    public default ArrayList<IResourceEvent> getEventsOfEqualOrLesserSeverity( String eventType, IResourceEvent.Severity severity ) {
        return eventsOfType(eventType, event -> !event.getSeverity().isMoreSevere(severity));
    }

    private ArrayList<IResourceEvent> eventsOfType( String eventType, Predicate<IResourceEvent> severityMatches ) {
        return getEvents().stream().filter(event -> event.getType().equals(eventType) && severityMatches.test(event))
            .collect(Collectors.toCollection(ArrayList::new));
    }

    public default boolean hasEvent( String eventType ) {
        return !getEvents(eventType).isEmpty();
    }

    public default boolean hasEvent( String eventType, IResourceEvent.Severity severity ) {
        return !getEvents(eventType, severity).isEmpty();
    }

    public default boolean hasEventOfEqualOrGreaterSeverity( String eventType, IResourceEvent.Severity severity ) {
        return !getEventsOfEqualOrGreaterSeverity(eventType, severity).isEmpty();
    }

    public default boolean hasEventOfEqualOrLesserSeverity( String eventType, IResourceEvent.Severity severity ) {
        return !getEventsOfEqualOrLesserSeverity(eventType, severity).isEmpty();
    }


    /**
     * Gets the string value for the Flex Metric for the specified metric type.
     *
     * <p>
     * Will throw IllegalArgumentException if specified metric type is blank or null.
     * <br>
     * Will return null if the metric type does not exist (does log error).
     *
     * @param metricType type of metric to get string value for
     * @return null if does not exists, value if does exist.
     */
    public @Nullable String getMetricStringValue( String metricType );

    /**
     * Gets the number value (int, long, float, double) for the Flex Metric for the specified metric type.
     *
     * <p>The number value is parsed into number and returned based on the data type of the metric.
     * <br>
     * If the type is an an int, long, or double then it's returned being converted to the data type.
     * <br>
     * If the type is a String and can be parsed to a number, a {@link Number} is returned.
     * <br>
     * Null is return if the type is a boolean, if value can not be parsed into a number, or it the metric does not exist.
     *
     * <p>
     * Will throw IllegalArgumentException if specified metric type is blank or null.
     * <br>
     * Will return null if the metric type does not exist (does log error).
     *
     * @param metricType type of metric to get number value for
     * @return Number value based on the metric type, or null if data type of int long or double with corresponding values are not met.
     */
    public @Nullable Number getMetricNumberValue( String metricType );

    /**
     * Gets the boolean value for the Flex Metric for the specified metric type.
     *
     * <p>The boolean value is parsed from a string value and returned based on the following measurements:
     * <ul>
     *  <li>The value is returned as true if the stored value is "1" or "true", otherwise false is returned (case insensitive)</li>
     *  <li>Any other value results in false being returned</li>
     *  <li>Null is returned if the metric does not exist.</li>
     * </ul>
     *
     * <p>
     * Will throw IllegalArgumentException if specified metric type is blank or null.
     * <br>
     * Will return null if the metric type does not exist (does log error).
     *
     * @param metricType type of metric to get boolean value for
     * @return Boolean value of the metric, or null if the metric does not exist.
     */
    public @Nullable Boolean getMetricBooleanValue( String metricType );

    /**
     * Get the string representation of value for the Flex Metric for the specified metric type.
     * <p>NOTE: if Metric type does not exist, then null is returned, but it is recommended to use {@link IResource#hasMetric}
     * if flex metric does not exists there might be scenarios where null is allowed.
     *
     * @param metricType type of metric to get number value for
     * @return null id does not exists, value if does exists.
     * @deprecated use the data type specific typed values
     */
    @Deprecated
    public String getMetricValue(String metricType );


    /**
     * Returns a toString representation of the Resource to be used in human-validation/logging.
     * @return the Resource as a String
     */
    public String toString();

    /**
     * Returns a toString representation of the Resource with the number of white space characters specified.
     * @param numberOfWhiteSpaceCharacters the number of white space characters to add before (left justify) the resource contents
     * @return the Resource as a String
     */
    public String toString( int numberOfWhiteSpaceCharacters );

    /**
     * Compares if two resources are equal based on all data points that make up them (resource type, resource name, resource unique id, resource keys, etc.)
     * @param other the other resource to compare against, cannot be null
     * @return true if resources equal, false if not.
     */
    public boolean equals( IResource other);
}
