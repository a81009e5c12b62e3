/*
 * Holds one event on a resource: type, label, title, message, an integer severity and an optional
 * timestamp. The constructor validates every field except the timestamp and keeps a private copy
 * of the timestamp, which getTimestamp copies again on the way out. Severity is stored as an int
 * and turned into a Severity through Severity.fromInt when read, while toString prints the raw
 * number. equals compares every field except the timestamp.
 */
package com.garterel.exuno.result;

import com.garterel.exuno.logging.ExUnoLogger;

import java.io.Serializable;
import java.util.Date;

/**
 * The implementation of a notification about something on a Resource
 */
@Deprecated
public class ResourceEvent implements IResourceEvent, Serializable {

    /*********
     ** FIELDS
     *********/
    protected String type;
    protected String typeLabel;
    protected String title;
    protected String message;
    /**
     * Held between DEBUG and FATAL inclusive by the constructor check.
     */
    protected int severity;
    protected Date timestamp;

    /***************
     ** CONSTRUCTORS
     ***************/
    public ResourceEvent(String type, String typeLabel, String title, String message, int severity, Date timestamp) {
        ExUnoLogger.trace("Initializing ResourceEvent");

        if (type == null || typeLabel == null || title == null || message == null) {
            throw new IllegalArgumentException("Constructor must include a type, typeLabel, title, and message.");
        }

        // Both ends are allowed; DEBUG and FATAL are inherited constants.
        if (severity < DEBUG || severity > FATAL) {
            throw new IllegalArgumentException("Severity must be between 0 (DEBUG) to 100 (FATAL), inclusive.");
        }

        this.type = type;
        this.typeLabel = typeLabel;
        this.title = title;
        this.message = message;
        this.severity = severity;
        // Copies the Date so later changes to the caller's object do not reach this event; a null
        // timestamp stays null.
        this.timestamp = timestamp != null ? new Date(timestamp.getTime()) : null;

        ExUnoLogger.trace("Initialized Event: " + this.toString());
    }

    /*************
     * PUBLIC API
     *************/

    /************************
     * IResourceEvent methods
     ************************/

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getTypeLabel() {
        return typeLabel;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Severity getSeverity() {
        // Converts the stored int on each call.
        return Severity.fromInt(severity);
    }

    @Override
    public Date getTimestamp() {
        if (timestamp == null) {
            return null;
        }
        // Returns a copy so callers cannot change the stored time.
        return new Date(timestamp.getTime());
    }

    @Override
    public String toString() {
        return this.toString(0);
    }

    @Override
    public String toString(int spaces) {
        ExUnoLogger.trace("Stringifying ResourceEvent");

        String indent = "";
        for (int i = 0; i < spaces; i++) {
            indent += " ";
        }

        // Prints severity as the raw int and the timestamp through Date's toString, or the word
        // null when absent.
        return indent + typeLabel + "\n" +
            indent + "  Type:      " + type + "\n" +
            indent + "  Title:     " + title + "\n" +
            indent + "  Message:   " + message + "\n" +
            indent + "  Severity:  " + severity + "\n" +
            indent + "  Timestamp: " + timestamp;
    }

    public ResourceEvent toResourceEvent() {
        ExUnoLogger.trace("Converting to ResourceEvent");
        // The constructor reruns validation and copies the timestamp, so the new event shares no
        // Date with this one.
        return new ResourceEvent(type, typeLabel, title, message, severity, timestamp);
    }

    @Override
    public boolean equals(IResourceEvent other) {
        // Timestamp is not compared, so two events that differ only in time are equal; a null
        // other throws NullPointerException.
        if (!this.type.equals(other.getType())) {
            ExUnoLogger.trace("Other Event has different type: " + other.getType());
            return false;
        }
        if (!this.typeLabel.equals(other.getTypeLabel())) {
            ExUnoLogger.trace("Other Event has different type label: " + other.getTypeLabel());
            return false;
        }
        if (!this.title.equals(other.getTitle())) {
            ExUnoLogger.trace("Other Event has different title: " + other.getTitle());
            return false;
        }
        if (!this.message.equals(other.getMessage())) {
            ExUnoLogger.trace("Other Event has different message: " + other.getMessage());
            return false;
        }
        // The Severity values are compared by reference.
        if (getSeverity() != other.getSeverity()) {
            ExUnoLogger.trace("Other Event has different severity: " + other.getSeverity());
            return false;
        }

        ExUnoLogger.trace("Events are the same!");
        return true;
    }

}
