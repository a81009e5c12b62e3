package com.garterel.exuno.definition;

import com.garterel.exuno.result.ITestResult;

/**
 * Interface which provides access to a parameter of any type.
 *
 */
public interface IParameterDefinition {

    /**
     * Enumeration of known ParameterDefinition types.
     *
     */
    enum Type {
        /** Basic boolean indicator. */
        BOOLEAN {
            // Each constant overrides toString with a readable label. These labels appear in the
            // "Type:" line of ParameterDefinition.toString(int), so changing one changes that
            // output.
            @Override
            public String toString() {
                // The label is "Boolean", not the constant name BOOLEAN.
                return "Boolean";
            }
        },
        /** Basic string indicator. */
        STRING {
            @Override
            public String toString() {
                return "String";
            }
        },
        /** Enumerated string indicator. */
        ENUM_STRING {
            @Override
            public String toString() {
                // The label has a space, so Type.valueOf cannot read it back. Use name() for round
                // trips.
                return "Enumerated String";
            }
        },
        /** Enumerated number indicator. */
        ENUM_NUMBER {
            @Override
            public String toString() {
                // The label has a space, so Type.valueOf cannot read it back. Use name() for round
                // trips.
                return "Enumerated Number";
            }
        },
        /** Protocol string indicator. */
        PROTOCOL {
            @Override
            public String toString() {
                return "Protocol";
            }
        },
        /** Integer indicator. */
        INTEGER {
            @Override
            public String toString() {
                return "Integer";
            }
        },
        /** Bounded integer indicator. */
        BOUNDED_INTEGER {
            @Override
            public String toString() {
                // The label has a space, so Type.valueOf cannot read it back.
                return "Bounded Integer";
            }
        },
        /** Port indicator. */
        PORT {
            @Override
            public String toString() {
                return "Port";
            }
        },
        /** Float indicator. */
        FLOAT {
            @Override
            public String toString() {
                return "Float";
            }
        },
        /** Bounded float indicator. */
        BOUNDED_FLOAT {
            @Override
            public String toString() {
                // The label has a space, so Type.valueOf cannot read it back.
                return "Bounded Float";
            }
        },
        /** IP indicator. */
        IP {
            @Override
            public String toString() {
                return "IP";
            }
        },
        /** Hostname indicator. */
        HOSTNAME {
            @Override
            public String toString() {
                // The label "Host Name" differs from the constant name HOSTNAME.
                return "Host Name";
            }
        },
        /** Regex string indicator. */
        REGEX_STRING {
            @Override
            public String toString() {
                // The label has a space, so Type.valueOf cannot read it back.
                return "Regex String";
            }
        },
        /** Timestamp indicator. */
        TIMESTAMP {
            @Override
            public String toString() {
                // The last constant keeps a trailing comma; Java allows this in an enum body.
                return "Timestamp";
            }
        },
    }

    /**
     * Gets the parameter name.
     *
     * @return The parameter name
     */
    String getName();

    /**
     * Gets the description of the parameter
     *
     * @return The description
     */
    String getDescription();

    /**
     * Gets the type of the parameter
     *
     * @return The type
     */
    Type getType();

    /**
     * Gets the default value.
     *
     * @return The default value
     */
    String getDefaultValue();

    /**
     * Gets a boolean value indicating if the definition represents a parameter with a default value.
     *
     * @return true if there is a default value; false otherwise.
     */
    boolean hasDefaultValue();

    /**
     * Gets a boolean value indicating if the parameter is required.
     *
     * @return The required flag
     */
    boolean isRequired();

    /**
     * Validates a parameter value
     *
     * @param value The value in question
     * @return The result
     */
    ITestResult validate(String value);

    /**
     * Converts this object to a string, with the data indented the specified number of spaces.
     *
     * @param spaces The number of spaces to indent the data
     * @return The string
     */
    String toString(int spaces);
}
