package com.garterel.exuno.result;

import java.util.Date;

/**
 * An event represents a situation encountered when trying to communicate with an external resource and retrieve data
 * from it. It is distinctly different from an error, a fatal error, or a test result. Events are meant to capture
 * point-in-time information regarding an existing connection.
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
     * Fixed text for an event with no recommendation. Code that compares against it needs the
     * exact string.
     */
    static final String NO_RECOMMENDATION = "No Recommendation";

    /**
     * The various levels of severity available for a given ResourceEvent.
     */
    interface SeverityEnum {

        /**
         * Converts the underlying enumerated type to an integer.
         *
         * @return A numeric representation of a severity level, higher numbers indicate more severe issues.
         */
        int toInt();

        /**
         * Checks if this severity level is more severe than the other severity.
         *
         * Example:
         *
         * Severity my_severity = Severity.CRITICAL;
         * Severity default_severity = Severity.SERIOUS;
         * boolean result = my_severity.isMoreSevere(default_severity);  // true
         *
         * @return Returns true if the caller's severity is more severe than other, else false.
         */
        boolean isMoreSevere(IResourceEvent.SeverityEnum other);


        /**
         * Checks if this severity level is less severe than the other severity.
         *
         * Example:
         *
         * Severity my_severity = Severity.INFO;
         * Severity warn_severity = Severity.WARNING;
         * boolean result = my_severity.isLessSevere(warn_severity);  // true
         *
         * @return Returns true if the caller's severity is less severe than other, else false.
         */
        boolean isLessSevere(IResourceEvent.SeverityEnum other);


        /**
         * Checks if this severity level is equivalent to the other severity, by comparing their numeric levels.
         *
         * Example:
         *
         * Severity my_severity = Severity.INFO;
         * Severity warn_severity = Severity.WARNING;
         * boolean result = my_severity.equals(warn_severity);  // false
         *
         * @return Returns true if the caller's severity is equivalent to the other parameter's severity.
         */
        boolean equals(IResourceEvent.SeverityEnum other);

    }

    /**
     * All comparisons use toInt, never declaration order or ordinal. Reordering the constants does
     * not change which is more severe, but changing a number does. The levels run from FATAL at
     * 100 down to DEBUG at 0 in steps of 20.
     */
    public static enum Severity implements IResourceEvent.SeverityEnum {
        /**
         * toString gives a display label that differs from the constant name. For example, FATAL
         * prints as "Fatal", so the label cannot be passed to valueOf.
         */
        FATAL {
            @Override
            public String toString() {
                return "Fatal";
            }
            @Override
            public int toInt() {
                return 100;
            }
        },
        CRITICAL {
            @Override
            public String toString() {
                return "Critical";
            }
            @Override
            public int toInt() {
                return 80;
            }
        },
        SERIOUS {
            @Override
            public String toString() {
                return "Serious";
            }
            @Override
            public int toInt() {
                return 60;
            }
        },
        WARNING {
            @Override
            public String toString() {
                return "Warning";
            }
            @Override
            public int toInt() {
                return 40;
            }
        },
        INFO {
            @Override
            public String toString() {
                return "Info";
            }
            @Override
            public int toInt() {
                return 20;
            }
        },
        DEBUG {
            @Override
            public String toString() {
                return "Debug";
            }
            @Override
            public int toInt() {
                return 0;
            }
        };

        /**
         * The most severe level whose number is at most the given one; DEBUG below 0.
         */
        public static Severity fromInt(int severity) {
            for (Severity level : values()) {
                if (level.toInt() <= severity) {
                    return level;
                }
            }
            return DEBUG;
        }

        /**
         * Checks if this severity level is more severe than the other severity.
         *
         * Example:
         *
         * Severity my_severity = Severity.CRITICAL;
         * Severity default_severity = Severity.SERIOUS;
         * boolean result = my_severity.isMoreSevere(default_severity);  // true
         *
         * @return Returns true if the caller's severity is more severe than other, else false.
         */
        @Override
        public boolean isMoreSevere(IResourceEvent.SeverityEnum other) {
            // The comparison is strict: two severities with the same level are neither more nor
            // less severe than each other. For example, WARNING (40) against WARNING (40) gives
            // false here and in isLessSevere.
            return this.toInt() > other.toInt();
        }


        /**
         * Checks if this severity level is less severe than the other severity.
         *
         * Example:
         *
         * Severity my_severity = Severity.INFO;
         * Severity warn_severity = Severity.WARNING;
         * boolean result = my_severity.isLessSevere(warn_severity);  // true
         *
         * @return Returns true if the caller's severity is less severe than other, else false.
         */
        @Override
        public boolean isLessSevere(IResourceEvent.SeverityEnum other) {
            // This mirrors isMoreSevere with the operands swapped. For example, INFO (20) against
            // WARNING (40) gives true.
            return this.toInt() < other.toInt();
        }


        /**
         * Checks if this severity level is equivalent to the other severity, by comparing their numeric levels.
         *
         * Example:
         *
         * Severity my_severity = Severity.INFO;
         * Severity warn_severity = Severity.WARNING;
         * boolean result = my_severity.equals(warn_severity);  // false
         *
         * @return Returns true if the caller's severity is equivalent to the other parameter's severity.
         */
        @Override
        public boolean equals(IResourceEvent.SeverityEnum other) {
            // This overloads equals with a SeverityEnum parameter; it does not override
            // Object.equals. Calls typed as Object, including those made by collections, still use
            // enum identity. Only calls typed as SeverityEnum compare levels, so any SeverityEnum
            // with the same toInt counts as equal.
            return this.toInt() == other.toInt();
        }

    }

    /**
     * Returns the internal name of the event.
     *
     * @return The internal name of the event.
     */
    public String getType();

    /**
     * Returns the human-readable label for the event.
     *
     * @return The human-readable label for the event.
     */
    public String getTypeLabel();

    public String getTitle();

    /**
     * Returns the human-readable message that the event contains.
     *
     * @return The human-readable message for an event.
     */
    public String getMessage();

    /**
     * Returns if an event contains any recommendation for an action that should be performed.
     *
     * @return If the event contains a recommendations for action.
     */
    public default boolean hasRecommendation() { return !NO_RECOMMENDATION.equals(getRecommendation()); }

    /**
     * Returns the value of the recommendation. An event recommendation is some specific human-readable suggestion
     * as to what could be done to resolve the problem that resulted in the event being emitted.
     *
     * @return The value of the recommendation.
     */
    public default String getRecommendation() { return NO_RECOMMENDATION; }

    /**
     * Retrieves the severity of the event.
     *
     * @return The event's level of severity.
     */
    public Severity getSeverity();

    /**
     * The time that the event was emitted at.
     *
     * @return the timestamp for the event.
     */
    public Date getTimestamp();

    /**
     * Returns the string representation of the object.
     *
     * @return String representation of the object.
     */
    @Override
    public String toString();

    /**
     * Returns the string representation of the object.
     *
     * @return String representation of the object.
     * @param spaces The number of spaces to prefix the output with.
     */
    public String toString(int spaces);

    /**
     *  Returns whether the object is equal to the passed object.
     *
     * @return Whether the object is equal to the passed object.
     */
    public boolean equals(IResourceEvent other);

}
