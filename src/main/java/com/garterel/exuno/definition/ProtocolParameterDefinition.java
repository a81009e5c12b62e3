package com.garterel.exuno.definition;

import com.garterel.exuno.common.Nullable;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

/**
 * A parameter definition for a protocol.
 *
 */
public class ProtocolParameterDefinition extends EnumParameterDefinition {

    /**
     * Both flags are only ever set false; acceptance is decided by the validValues entries that
     * acceptHttp and acceptHttps add.
     */
    private boolean acceptsHttp;
    private boolean acceptsHttps;
    /**
     * This field, not defaultValue, is the source of getDefaultValue and of the "Default:" line in
     * toString.
     */
    private Protocol defaultProtocol;

    /**
     * Constructor for a required {@link ProtocolParameterDefinition}.
     *
     * @param parameterName The parameter name.
     */
    public ProtocolParameterDefinition(String parameterName) {
        // Starts with no accepted values, so every non-null value fails validation until
        // acceptHttp, acceptHttps or asOptionalWithDefault adds one.
        super(parameterName);
        type = Type.PROTOCOL;
        acceptsHttp = false;
        acceptsHttps = false;
    }

    /**
     * Protocol types for this parameter.
     *
     */
    public enum Protocol {
        /** The HTTP protocol. */
        HTTP_PROTOCOL {
            @Override
            public String toString() {
                // These lowercase strings are the values stored in validValues and compared
                // against the lowercased input.
                return "http";
            }
        },
        /** The HTTPS protocol. */
        HTTPS_PROTOCOL {
            @Override
            public String toString() {
                return "https";
            }
        },
    }

    /**
     * Constructor for an optional {@link ProtocolParameterDefinition}. Accepts HTTP/HTTPS by default.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param required A boolean value specifying whether this value is required or not.
     *
     * @deprecated Use {@link ProtocolParameterDefinition#ProtocolParameterDefinition(String)} with
     * {@link ProtocolParameterDefinition#acceptHttp()}
     * and {@link ProtocolParameterDefinition#acceptHttps()}
     */
    @Deprecated
    public ProtocolParameterDefinition(String parameterName, String parameterDescription, boolean required) {
        // The deprecated constructors accept both schemes at once.
        super(parameterName, parameterDescription, required,
                new String[]{Protocol.HTTP_PROTOCOL.toString(), Protocol.HTTPS_PROTOCOL.toString()});
        type = Type.PROTOCOL;
    }

    /**
     * Constructor for an optional {@link ProtocolParameterDefinition}. Accepts HTTP/HTTPS by default.
     *
     * @param parameterName The parameter name.
     * @param required A boolean value specifying whether this value is required or not.
     *
     * @deprecated Use {@link ProtocolParameterDefinition#ProtocolParameterDefinition(String)} with
     * {@link ProtocolParameterDefinition#acceptHttp()} and {@link ProtocolParameterDefinition#acceptHttps()}
     */
    @Deprecated
    public ProtocolParameterDefinition(String parameterName, boolean required) {
        this(parameterName, getDefaultDescription(parameterName), required);
    }

    /**
     * Constructor for an optional {@link ProtocolParameterDefinition}. Accepts one value defined by the parameter.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param required A boolean value specifying whether this value is required or not.
     * @param protocol The only protocol to accept
     *
     * @deprecated Use {@link ProtocolParameterDefinition#ProtocolParameterDefinition(String)}
     * with {@link ProtocolParameterDefinition#acceptHttp()} OR {@link ProtocolParameterDefinition#acceptHttps()}
     */
    @Deprecated
    public ProtocolParameterDefinition(String parameterName, String parameterDescription, boolean required, Protocol protocol) {
        // Accepts only the given protocol. A null protocol throws a NullPointerException here.
        super(parameterName, parameterDescription, required, new String[]{protocol.toString()});
        type = Type.PROTOCOL;
    }

    /**
     * Constructor for an optional {@link ProtocolParameterDefinition}. Accepts one value defined by the parameter.
     *
     * @param parameterName The parameter name.
     * @param required A boolean value specifying whether this value is required or not.
     * @param protocol The only protocol to accept
     *
     * @deprecated Use {@link ProtocolParameterDefinition#ProtocolParameterDefinition(String)}
     * with {@link ProtocolParameterDefinition#acceptHttp()} OR {@link ProtocolParameterDefinition#acceptHttps()}
     */
    @Deprecated
    public ProtocolParameterDefinition(String parameterName, boolean required, Protocol protocol) {
        this(parameterName, getDefaultDescription(parameterName), required, protocol);
    }

    /**
     * Constructor for {@link ProtocolParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param defaultValue The default value.
     *
     * @deprecated Use {@link ProtocolParameterDefinition#ProtocolParameterDefinition(String)} and
     * {@link ProtocolParameterDefinition#asOptionalWithDefault(Protocol)}
     */
    @Deprecated
    public ProtocolParameterDefinition(String parameterName, String parameterDescription, Protocol defaultValue) {
        this(parameterName, parameterDescription, false);
        this.defaultValue = defaultValue.toString();
        // This must be set as well as defaultValue, because getDefaultValue and toString read only
        // defaultProtocol.
        this.defaultProtocol = defaultValue;
    }

    /**
     * Constructor for {@link ProtocolParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param defaultValue The default value.
     *
     * @deprecated Use {@link ProtocolParameterDefinition#ProtocolParameterDefinition(String)} and
     * {@link ProtocolParameterDefinition#asOptionalWithDefault(Protocol)}
     */
    @Deprecated
    public ProtocolParameterDefinition(String parameterName, Protocol defaultValue) {
        this(parameterName, getDefaultDescription(parameterName), defaultValue);
    }

    @Override
    @Nullable
    public String getDefaultValue() {
        // A null protocol means no default, so hasDefaultValue is false even if the inherited
        // defaultValue field was set.
        return defaultProtocol == null ? null : defaultProtocol.toString();
    }

    /**
     * Adds the HTTP protocol scheme as an acceptable value.
     *
     * @return The ProtocolParameterDefinition with state modification
     */
    public ProtocolParameterDefinition acceptHttp() {
        // This adds without checking for duplicates, so calling it twice lists "http" twice.
        validValues.add("http");
        return this;
    }

    /**
     * Adds the HTTPS protocol scheme as an acceptable value.
     *
     * @return The ProtocolParameterDefinition with state modification
     */
    public ProtocolParameterDefinition acceptHttps() {
        validValues.add("https");
        return this;
    }

    /**
     * {@inheritDoc}
     *
     * @param defaultValue A {@link String} representation of the default value
     * @return An updated ProtocolParameterDefinition with state modification
     */
    @Override
    public ProtocolParameterDefinition asOptionalWithDefault(String defaultValue) {
        // This override always throws. A default must be a Protocol, so it is always one of the
        // two accepted schemes.
        throw new IllegalArgumentException(
                "ProtocolParameterDefinition does not accept default value as a String." +
                        " Please specify a default value with ProtocolParameterDefinition.Protocol");
    }

    /**
     * Changes the ProtocolParameterDefinition to Optional and sets a default value.
     *
     * @param protocol The default protocol
     * @return An updated ProtocolParameterDefinition with state modification
     */
    public ProtocolParameterDefinition asOptionalWithDefault(Protocol protocol) {
        this.required = false;
        // The inherited defaultValue field is not set; getDefaultValue builds the default from
        // this field instead.
        this.defaultProtocol = protocol;

        // Add valid values
        if (!validValues.contains(Protocol.HTTP_PROTOCOL.toString()))
            validValues.add(Protocol.HTTP_PROTOCOL.toString());

        if (!validValues.contains(Protocol.HTTPS_PROTOCOL.toString()))
            validValues.add(Protocol.HTTPS_PROTOCOL.toString());

        return this;
    }

    @Override
    public ITestResult validate(String value) {
        ExUnoLogger.trace("Validating Protocol Parameter: " + parameterName);

        // Fail if null
        if (value == null) {
            String message = getNullFailingMessage();
            ExUnoLogger.debug(message);

            return new ExUnoTestResult(
                    false,
                    getTestDescription(),
                    message);
        }

        // The value is lowercased with the default locale before the enum check, so "HTTPS" and
        // "Http" are accepted.
        return super.validate(value.toLowerCase());
    }

    /**
     * Converts this object to a string, with the data indented the specified number of spaces.
     *
     * @param spaces The number of spaces to indent the data
     * @return The string
     */
    @Override
    public String toString(int spaces) {
        // The "Valid Values:" line is added, and the default comes from defaultProtocol rather
        // than the defaultValue field.
        ExUnoLogger.trace("Stringifying Enumerated String Parameter Definition for: " + parameterName);

        String indent = "";
        for (int i = 0; i < spaces; i++)
            indent += " ";

        StringBuilder paramString = new StringBuilder(indent + "'" + parameterName + "'");

        paramString.append("\n" + indent + "  Description:   " + this.parameterDescription);
        paramString.append("\n" + indent + "  Type:          " + this.type);
        paramString.append("\n" + indent + "  Valid Values:  " + getEnumValuesString());

        if (defaultProtocol != null)
            paramString.append("\n" + indent + "  Default:       " + defaultProtocol);

        return paramString.toString();
    }
}
