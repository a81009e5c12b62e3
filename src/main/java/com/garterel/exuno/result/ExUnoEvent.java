/*
 * ExUnoEvent holds an event's type, label, title, message, integer severity and optional
 * timestamp. Every constructor chains into the six-argument one, which rejects null strings and
 * severities outside the DEBUG to FATAL range. Severity is stored as an int and converted to a
 * Severity each time it is read. The timestamp is copied when the event is built and when it is
 * read. equals checks fields in a fixed order and stops at the first difference, and toString
 * renders an indented multi-line block.
 */
package com.garterel.exuno.result;

import com.garterel.exuno.logging.ExUnoLogger;

import java.util.Date;

public class ExUnoEvent implements IResourceEvent {
	
	protected String type;
	protected String typeLabel;
	protected String title;
	protected String message;
	protected int severity;
	protected Date timestamp;
	
	public ExUnoEvent(final String type, final String typeLabel, final String title, final String message) {
		// Defaults the severity to INFO and the timestamp to the moment of construction.
		this(type, typeLabel, title, message, INFO, new Date());
	}
	
	public ExUnoEvent(final String type, final String typeLabel, final String title, final String message, final int severity, final Date timestamp) {
		ExUnoLogger.trace("Initializing ExUnoEvent");
		if (type == null || typeLabel == null || title == null || message == null) {
			throw new IllegalArgumentException("Constructor must include a type, typeLabel, title, and message.");
		}
		
		if (severity < DEBUG || severity > FATAL) {
			throw new IllegalArgumentException("Severity must be between 0 (DEBUG) to 100 (FATAL), inclusive.");
		}
		
		this.type = type;
		this.typeLabel = typeLabel;
		this.title = title;
		this.message = message;
		this.severity = severity;
		// A null timestamp is accepted and leaves the field null; otherwise a copy is kept, so
		// later changes to the caller's Date do not reach the event.
		if (timestamp != null) {
			this.timestamp = new Date(timestamp.getTime());
		}
		
		ExUnoLogger.trace("Initialized Event: " + toString() );
	}

	/**
	 * An event read back from its type, label, severity, message and time; the label is its title.
	 */
	public ExUnoEvent(final String type, final String typeLabel, final Severity severity, final String message, final Date timestamp) {
		// A null severity throws NullPointerException here, before the main constructor can
		// validate anything.
		this(type, typeLabel, typeLabel, message, severity.toInt(), timestamp);
	}

	public ExUnoEvent(IResourceEvent event) {
		// Rebuilds another event through its getters, so the copy passes the same checks and its
		// Severity is turned back into an int.
		this(event.getType(), event.getTypeLabel(), event.getTitle(), event.getMessage(), event.getSeverity().toInt(), event.getTimestamp());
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
	public String getTitle() {
		return title;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Severity getSeverity() {
		return Severity.fromInt(severity);
	}

	@Override
	public Date getTimestamp() {
		return timestamp == null ? null : new Date(timestamp.getTime());
	}
	
	public void setSeverity( final int severity ) {
		// Out-of-range values are ignored silently, whereas the constructor throws for them.
		if ( severity >= DEBUG && severity <= FATAL ) {
			this.severity = severity;
		}
	}
	
	public void setTimestamp( final Date timestamp ) {
		this.timestamp = timestamp;
	}
	
	@Override
	public String toString() {
		return toString(0);
	}

	@Override
	public String toString(final int spaces) {
		ExUnoLogger.trace( "Stringifying ResourceEvent" );

		String indent = "";
		// With spaces = 2, the header gets two spaces and each field line gets four; zero or a
		// negative count gives no indent.
		for ( int i = 0; i < spaces; i++ ) {
			indent += " ";
		}
		
		final StringBuilder eventString = new StringBuilder( "" );
		
		eventString.append( indent + typeLabel );
		eventString.append( "\n" + indent + "  Type:      " + type );
		eventString.append( "\n" + indent + "  Title:     " + title );
		eventString.append( "\n" + indent + "  Message:   " + message );
		// Prints the raw int, not the Severity name.
		eventString.append( "\n" + indent + "  Severity:  " + severity );
		eventString.append( "\n" + indent + "  Timestamp: " + timestamp );
		
		return eventString.toString();	
	}

	/**
	 * Timestamps are not compared, so two events that differ only in time are equal; a null other
	 * throws NullPointerException.
	 */
	@Override
	public boolean equals(final IResourceEvent other) {
		if (!this.type.equals(other.getType())) {
			ExUnoLogger.trace("Other Event has different type: " + other.getType());
			return false;
		} else if (!this.typeLabel.equals(other.getTypeLabel())) {
			ExUnoLogger.trace("Other Event has different type label: " + other.getTypeLabel());
			return false;
		} else if (!this.title.equals(other.getTitle())) {
			ExUnoLogger.trace("Other Event has different title: " + other.getTitle());
			return false;
		} else if (!this.message.equals(other.getMessage())) {
			ExUnoLogger.trace("Other Event has different message: " + other.getMessage());
			return false;
		} else if (getSeverity() != other.getSeverity()) {
			ExUnoLogger.trace("Other Event has different severity: " + other.getSeverity());
			return false;
		} else {
			ExUnoLogger.trace("Events are the same!");
			return true;
		}
	}
}
