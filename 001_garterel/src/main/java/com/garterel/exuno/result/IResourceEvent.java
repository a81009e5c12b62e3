package com.garterel.exuno.result;

import java.util.Date;

/**
 * This interface defines the structure of a Resource Event which is an ExUno specific artifact defined in the collection process.
 *
 * <p>
 * A Resource Event is an entry to indicate an event has occurred regarding a resource.  Resources can have multiple events:
 * <ul>
 *  <li>Success/Failure from the collection of metrics</li>
 *  <li>Failure on an alert threshold that is defined on the metric being collected</li>
 *  <li>Application log (e.g. Syslog, Windows Event Log, etc.) messages that had occurred since the last collection call</li>
 * </ul>
 *
 * <p>
 * Regardless on the occurrence of events, all events are available from {@link IResource#getEvents()}.
 *
 * @see IResource#getEvents()
 */
public interface IResourceEvent {

    /**
     * Severities run from 0 to 100 in steps of 20, so a higher number is more severe; comparisons
     * against these constants rely on that ordering.
     */
    public final static int FATAL                       = 100;
    public final static int CRITICAL                    = 80;
    public final static int SERIOUS                     = 60;
    public final static int WARNING                     = 40;
    public final static int INFO                        = 20;
    /**
     * DEBUG is 0, so an int severity left at its default reads as DEBUG.
     */
    public final static int DEBUG                       = 0;

    /**
     * Gets the user-defined value the resource type for the event.
     * @return the Resource Type for the ResourceEvent.
     */
    public String getType();

    /**
     * Gets the user-defined value label for the resource type.
     * @return the Resource TypeLabel for the ResourceEvent.
     */
    public String getTypeLabel();

    /**
     * Gets the user-defined title for the information carried within the ResourceEvent.
     * @return the title for the ResourceEvent.
     */
    public String getTitle();

    /**
     * Gets the  full event message for the information carried within the ResourceEvent.
     * @return the full message for the ResourceEvent.
     */
    public String getMessage();

    /**
     * Gets the user-defined, normalized severity value for the severity of the event, with the options being
     * the values for FATAL, CRITICAL, SERIOUS, WARNING, INFO, and DEBUG severities
     * @return the severity for the ResourceEvent.
     */
    public int getSeverity();

    /**
     * Gets the {@link Date} for the time stamp of the resource that can be  user-defined.
     * @return the timestamp for the ResourceEvent.
     */
    public Date getTimestamp();

    /**
     * Returns a toString representation of the ResourceEvent to be used in human-validation/logging.
     * @return the ResourceEvent as a String
     */
    public String toString();

    /**
     * Returns a String representation of the {@link IResourceEvent} with the specified number of white space characters.
     * @param numberOfWhiteSpaceCharacters number of white space characters to add before the resource event
     * @return the ResourceEvent as a String
     */
    public String toString( int numberOfWhiteSpaceCharacters );

    /**
     * Compares if two resource events are equal based on all data points that make up them (type, type label, severity, title, message, timestamp, etc.)
     * @param other the other resource resource even to compare against, cannot be null
     * @return true if resource events equal, false if not.
     */
    public boolean equals(IResourceEvent other);
}
