package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

/**
 * A parameter definition for an integer.
 *
 */
public class IntegerParameterDefinition extends ParameterDefinition {

    /**
     * Constructor for a required {@link IntegerParameterDefinition}.
     *
     * @param parameterName The parameter name.
     */
    public IntegerParameterDefinition(String parameterName) {
        // The superclass constructor sets the type to STRING, so the type is overwritten here
        // afterwards.
        super(parameterName);
        this.type = Type.INTEGER;
    }

    /**
     * Constructor for {@link IntegerParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param required A boolean required flag
     *
     * @deprecated Use {@link IntegerParameterDefinition#IntegerParameterDefinition(String)} and {@link IntegerParameterDefinition#asOptionalWithDefault(int)}
     */
    @Deprecated
    public IntegerParameterDefinition(
            String parameterName, String parameterDescription, boolean required) {
        // The three-argument superclass constructor leaves the type as STRING, so it is set to
        // INTEGER here.
        super(parameterName, parameterDescription, required);
        this.type = Type.INTEGER;

    }

    /**
     * Constructor for {@link IntegerParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param required A boolean required flag
     *
     * @deprecated Use {@link IntegerParameterDefinition#IntegerParameterDefinition(String)} and {@link IntegerParameterDefinition#asOptionalWithDefault(int)}
     */
    @Deprecated
    public IntegerParameterDefinition(String parameterName, boolean required) {
        this(parameterName, getDefaultDescription(parameterName), required);
    }

    /**
     * Constructor for {@link IntegerParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param defaultValue The default value as a long.
     *
     * @deprecated Use {@link IntegerParameterDefinition#IntegerParameterDefinition(String)} and {@link IntegerParameterDefinition#asOptionalWithDefault(long)}
     */
    @Deprecated
    public IntegerParameterDefinition(
            String parameterName, String parameterDescription, Long defaultValue) {

        // This delegates to this class's own required-flag constructor, so the type is set to
        // INTEGER before the default is stored.
        this(parameterName, parameterDescription, false);
        // The Long is stored as decimal text, for example 8080L becomes "8080". A null Long throws
        // a NullPointerException here.
        this.defaultValue = defaultValue.toString();
    }

    /**
     * Constructor for {@link IntegerParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param defaultValue The default value as a long.
     *
     * @deprecated Use {@link IntegerParameterDefinition#IntegerParameterDefinition(String)} and {@link IntegerParameterDefinition#asOptionalWithDefault(long)}
     */
    @Deprecated
    public IntegerParameterDefinition(String parameterName, Long defaultValue) {
        this(parameterName, getDefaultDescription(parameterName), defaultValue);
    }

    /**
     * Constructor for {@link IntegerParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param defaultValue The default value as an int.
     *
     * @deprecated Use {@link IntegerParameterDefinition#IntegerParameterDefinition(String)} and {@link IntegerParameterDefinition#asOptionalWithDefault(int)}
     */
    @Deprecated
    public IntegerParameterDefinition(
            String parameterName, String parameterDescription, Integer defaultValue) {

        this(parameterName, parameterDescription, false);
        // The Integer is stored as decimal text. A null Integer throws a NullPointerException
        // here.
        this.defaultValue = defaultValue.toString();
    }

    /**
     * Constructor for {@link IntegerParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param defaultValue The default value as an int.
     *
     * @deprecated Use {@link IntegerParameterDefinition#IntegerParameterDefinition(String)} and {@link IntegerParameterDefinition#asOptionalWithDefault(int)}
     */
    @Deprecated
    public IntegerParameterDefinition(String parameterName, Integer defaultValue) {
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
    public IntegerParameterDefinition asOptionalWithDefault(String defaultValue) {
        // This override always throws, so an integer parameter cannot get a text default that
        // fails to parse. Use the int or long overloads instead.
        throw new IllegalArgumentException(
                "IntegerParameterDefinition does not accept default value as a String. " +
                "Please specify a default value with int or long");
    }

    /**
     * Changes the parameter definition to Optional and sets a default value.
     *
     * @param defaultValue The default value to set
     * @return An updated ParameterDefinition with state modification
     */
    public IntegerParameterDefinition asOptionalWithDefault(int defaultValue) {
        this.required = false;
        // Decimal text without grouping, for example -42 is stored as "-42".
        this.defaultValue = "" + defaultValue;
        return this;
    }

    /**
     * Changes the parameter definition to Optional and sets a default value.
     *
     * @param defaultValue The default value to set
     * @return An updated ParameterDefinition with state modification
     */
    public IntegerParameterDefinition asOptionalWithDefault(long defaultValue) {
        this.required = false;
        // A long default beyond the int range, such as 3000000000L, is stored as is. It still
        // passes validate, which parses as a long.
        this.defaultValue = "" + defaultValue;
        return this;
    }

    /**
     * Null is handled by the superclass check first. After that, any text that parses as a long
     * passes.
     */
    @Override
    public ITestResult validate(String value) {
        ExUnoLogger.trace("Validating Integer Parameter: " + parameterName);

        // First, validate that the value exists
        ITestResult exists = super.validate(value);

        if (exists.failed())
            return exists;

        // Then, validate that it's a valid integer
        try {
            // Values are checked as a long, not an int, so "3000000000" passes validate even
            // though parseInt would reject it. Long.parseLong accepts a leading "+" or "-" but no
            // whitespace and no decimal point, so "8.0" fails.
            parseLong(value);
        }
        catch (ExUnoException e) {
            // A parse failure becomes a failed test result rather than an exception.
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
     * Gets a message to use when the value is not an integer.
     *
     * @return The failing message
     */
    protected String getNumberFormatFailingTestMessage() {
        return super.getFailingMessage() + " The specified value must be an integer.";
    }

    /**
     * Parses an integer value out of the provided String
     * @param value The string to convert to a number
     * @return the converted number
     * @throws ExUnoException if the value does not contain an integer.
     */
    public static int parseInt(String value) throws ExUnoException {

        // Null is checked here so that callers get an ExUnoException instead of a
        // NumberFormatException for null.
        if(value == null) {
            throw new ExUnoException("Cannot parse integer value from null.");
        }
        try {
            // Overflow also fails: "2147483648" throws and is reported as "Could not parse integer
            // value."
            return Integer.parseInt(value);
        }
        catch(NumberFormatException e) {
            throw new ExUnoException("Could not parse integer value.");
        }
    }

    /**
     * Parses a long value out of the provided String
     * @param value The string to convert to a number
     * @return the converted number
     * @throws ExUnoException if the value does not contain an integer.
     */
    public static long parseLong(String value) throws ExUnoException {

        // This shares its messages with parseInt, so a message alone does not tell which parser
        // failed.
        if(value == null) {
            throw new ExUnoException("Cannot parse integer value from null.");
        }
        try {
            // The range is Long.MIN_VALUE to Long.MAX_VALUE. "9223372036854775808" throws.
            return Long.parseLong(value);
        }
        catch(NumberFormatException e) {
            throw new ExUnoException("Could not parse integer value.");
        }
    }
}
