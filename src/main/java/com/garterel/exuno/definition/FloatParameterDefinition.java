package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

/**
 * A parameter definition for a float.
 *
 */
public class FloatParameterDefinition extends ParameterDefinition {

    /**
     * Constructor for a required {@link FloatParameterDefinition}.
     *
     * @param parameterName The parameter name.
     */
    public FloatParameterDefinition(String parameterName) {
        // The one-argument superclass constructor sets the type to STRING, so the type is
        // overwritten here afterwards.
        super(parameterName);
        this.type = Type.FLOAT;
    }

    /**
     * Constructor for {@link FloatParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param required A boolean required flag
     * @deprecated Use {@link FloatParameterDefinition#FloatParameterDefinition(String)} and {@link FloatParameterDefinition#asOptionalWithDefault(float)}
     */
    @Deprecated
    public FloatParameterDefinition(
            String parameterName, String parameterDescription, boolean required) {
        // The three-argument superclass constructor also leaves the type as STRING, so it is set
        // to FLOAT here.
        super(parameterName, parameterDescription, required);
        this.type = Type.FLOAT;

    }

    /**
     * Constructor for {@link FloatParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param required A boolean required flag
     *
     * @deprecated Use {@link FloatParameterDefinition#FloatParameterDefinition(String)} and {@link FloatParameterDefinition#asOptionalWithDefault(float)}
     */
    @Deprecated
    public FloatParameterDefinition(String parameterName, boolean required) {
        this(parameterName, getDefaultDescription(parameterName), required);
    }

    /**
     * Constructor for {@link FloatParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param defaultValue The default value as a Double
     *
     * @deprecated Use {@link FloatParameterDefinition#FloatParameterDefinition(String)} and {@link FloatParameterDefinition#asOptionalWithDefault(double)}
     */
    @Deprecated
    public FloatParameterDefinition(
            String parameterName, String parameterDescription, Double defaultValue) {
        this(parameterName, parameterDescription, false);
        // The Double is stored as its decoimal text, for example 2.5 becomes "2.5". A null Double
        // throws a NullPointerException here.
        this.defaultValue = defaultValue.toString();
    }

    /**
     * Constructor for {@link FloatParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param defaultValue The default value as a Double.
     *
     * @deprecated Use {@link FloatParameterDefinition#FloatParameterDefinition(String)} and {@link FloatParameterDefinition#asOptionalWithDefault(double)}
     */
    @Deprecated
    public FloatParameterDefinition(String parameterName, Double defaultValue) {
        this(parameterName, getDefaultDescription(parameterName), defaultValue);
    }

    /**
     * Constructor for {@link FloatParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param defaultValue The default value as a float.
     *
     * @deprecated Use {@link FloatParameterDefinition#FloatParameterDefinition(String)} and {@link FloatParameterDefinition#asOptionalWithDefault(float)}
     */
    @Deprecated
    public FloatParameterDefinition(
            String parameterName, String parameterDescription, Float defaultValue) {
        this(parameterName, parameterDescription, false);
        // The Float is stored as its Float.toString text, for example 0.1f becomes "0.1". A null
        // Float throws a NullPointerException here.
        this.defaultValue = defaultValue.toString();
    }

    /**
     * Constructor for {@link FloatParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param defaultValue The default value as a float.
     *
     * @deprecated Use {@link FloatParameterDefinition#FloatParameterDefinition(String)} and {@link FloatParameterDefinition#asOptionalWithDefault(float)}
     */
    @Deprecated
    public FloatParameterDefinition(String parameterName, Float defaultValue) {
        this(parameterName, getDefaultDescription(parameterName), defaultValue);
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * <b> Invalid method for this class and will throw an illegal argument exception </b>
     * </p>
     *
     * @param defaultValue A {@link String} representation of the default value
     * @return An updated ParameterDefinition with state modification
     */
    @Override
    public FloatParameterDefinition asOptionalWithDefault(String defaultValue) {
        // This override always throws, so a float parameter cannot get a text default that fails
        // to parse as a number. Use the float or double overloads instead.
        throw new IllegalArgumentException(
                    "FloatParameterDefinition does not accept default value as a String." +
                    " Please specify a default value with float or double");
    }

    /**
     * Changes the parameter definition to Optional and sets a default value.
     *
     * @param defaultValue The default value to set
     * @return An updated ParameterDefinition with state modification
     */
    public FloatParameterDefinition asOptionalWithDefault(float defaultValue) {
        this.required = false;
        // String concatenation uses Float.toString, so 3f is stored as "3.0" and 1e10f as
        // "1.0E10". Both texts still pass validate because it parses with Double.parseDouble.
        this.defaultValue = "" + defaultValue;
        return this;
    }

    /**
     * Changes the parameter definition to Optional and sets a default value.
     *
     * @param defaultValue The default value to set
     * @return An updated ParameterDefinition with state modification
     */
    public FloatParameterDefinition asOptionalWithDefault(double defaultValue) {
        this.required = false;
        // String concatenation uses Double.toString, so 0.25 is stored as "0.25" and 1e-5 as
        // "1.0E-5".
        this.defaultValue = "" + defaultValue;
        return this;
    }

    /**
     * This returns the superclass result unchanged when the value is null. That result's message
     * covers the required and default-value cases.
     */
    @Override
    public ITestResult validate(String value) {
        ExUnoLogger.trace("Validating Float Parameter: " + parameterName);

        // First, validate that the value exists
        ITestResult exists = super.validate(value);

        if (exists.failed())
            return exists;

        // Then, validate that it's a valid double
        try {
            // The value is checked with parseDouble, not parseFloat. Text such as "1e300" passes
            // here even though it would become Infinity as a float. Double.parseDouble also
            // accepts "NaN", "Infinity" and surrounding whitespace.
            parseDouble(value);
        }
        catch (ExUnoException e) {
            // A parse failure becomes a failed test result rather than an exception, so validate
            // never throws for bad number text.
            String message = getNumberFormatFailingTestMessage();
            ExUnoLogger.error(message);

            return new ExUnoTestResult(
                    false,
                    getTestDescription(),
                    message);
        }

        String message = getPassingMessage();
        ExUnoLogger.trace(message);

        return new ExUnoTestResult(
                true,
                getTestDescription(),
                message);
    }

    /**
     * Gets a message to use when the value is not an float.
     *
     * @return The failing message
     */
    protected String getNumberFormatFailingTestMessage() {
        return super.getFailingMessage() + " The specified value must be a float.";
    }

    /**
     * Parses an float value out of the provided String
     * @param value The string to convert to a number
     * @return the converted number
     * @throws ExUnoException if the value does not contain an float.
     */
    public static float parseFloat(String value) throws ExUnoException {

        // Null is checked here so that callers get an ExUnoException instead of the
        // NullPointerException that Float.parseFloat throws on null.
        if(value == null) {
            throw new ExUnoException("Cannot parse float value from null.");
        }
        try {
            // An out-of-range value does not throw: "1e39" returns Float.POSITIVE_INFINITY.
            return Float.parseFloat(value);
        }
        catch(NumberFormatException e) {
            // The NumberFormatException is replaced, so its text, including the bad input, does
            // not reach the caller.
            throw new ExUnoException("Could not parse float value.");
        }
    }

    /**
     * Parses a double value out of the provided String
     * @param value The string to convert to a number
     * @return the converted number
     * @throws ExUnoException if the value does not contain a double.
     */
    public static double parseDouble(String value) throws ExUnoException {

        // Null is checked here so that callers get an ExUnoException instead of the
        // NullPointerException that Double.parseDouble throws on null.
        if(value == null) {
            throw new ExUnoException("Cannot parse double value from null.");
        }
        try {
            return Double.parseDouble(value);
        }
        catch(NumberFormatException e) {
            // Only NumberFormatException is converted; any other exception propagates unchanged.
            throw new ExUnoException("Could not parse double value.");
        }
    }
}
