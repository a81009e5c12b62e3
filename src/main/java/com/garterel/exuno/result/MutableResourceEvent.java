package com.garterel.exuno.result;

import java.util.Date;

/**
 * Mutable resource event.
 */
@Deprecated
public final class MutableResourceEvent extends ResourceEvent {
    public MutableResourceEvent(String type, String typeLabel, String title, String message) {
        // Defaults: severity 20 and the current time.
        this(type, typeLabel, title, message, INFO, new Date());
    }

    public MutableResourceEvent(String type, String typeLabel, String title, String message, int severity, Date timestamp) {
        super(type, typeLabel, title, message, severity, timestamp);
    }

    public MutableResourceEvent(IResourceEvent event) {
        this(event.getType(), event.getTypeLabel(), event.getTitle(), event.getMessage(), event.getSeverity().toInt(), event.getTimestamp());
    }

    /**
     * Sets the severity of the event.
     * @param severity The severity of the event on a scale between 0 and 100
     */
    public void setSeverity(int severity) {
        // Values outside 0..100 are silently ignored and the previous severity is kept.
        if(severity < DEBUG || severity > FATAL) return;
        this.severity = severity;
    }

    /**
     * Sets the timestamp of the event.
     * @param timestamp The timestamp of the event.
     */
    public void setTimestamp(Date timestamp) {
        // Unlike MutableMetric, the Date is neither copied nor null-checked, so it is shared with
        // the caller.
        this.timestamp = timestamp;
    }
}
