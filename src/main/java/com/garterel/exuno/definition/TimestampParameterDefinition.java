package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoDate;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.common.Nullable;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

/**
 * 
 * Concrete class used to define a parameter to expect in a request with a timestamp value.
 *
 */
public class TimestampParameterDefinition extends ParameterDefinition {

    /**
     * These labels are used only in the failure message that lists the accepted timestamp formats.
     */
    protected static final String MILLISECONDS_SINCE_EPOCH_LABEL = "Milliseconds Since Epoch";
    protected static final String SECONDS_SINCE_EPOCH_LABEL = "Seconds Since Epoch";

    /**
     * This is the typed default and the source of getDefaultValue(). Null means the parameter has
     * no default.
     */
    protected ExUnoDate.TimeEnum defaultTime;

    /**
     * Constructs a TimestampParameterDefinition with the given parameter name.
     * 
     * @param parameterName The name of this parameter. Should be made URL parameter safe as
     *                      it will be used to derive a query string.
     */
    public TimestampParameterDefinition(String parameterName) {
        // The type is set after the super call so that it replaces whatever the parent constructor
        // assigned.
        super(parameterName);

        this.type = Type.TIMESTAMP;
    }

    /**
     * Constructs a TimestampParameterDefinition with the supplied parameter name and supplied
     * description. The Boolean supplied determines if the parameter is required.
     *
     * @param parameterName The name of this parameter. Should be made URL parameter safe as
     *                      it will be used to derive a query string.
     * @param parameterDescription A short description of what this parameter represents.
     *                             This should be descriptive enough to let a user know what
     *                             this parameter represents, and in many cases the possible
     *                             values it can take.
     * @param required Boolean which indicates if this parameter is required.
     * @apiNote If you are looking for a way to determine if a parameter is required, use
     *          the following: {@link IParameterDefinition#isRequired()}
     */
    @Deprecated
    public TimestampParameterDefinition(String parameterName, String parameterDescription, boolean required) {
        super(parameterName, parameterDescription, required);
        this.type = Type.TIMESTAMP;
    }

    /**
     * Constructs an TimestampParameterDefinition with supplied parameter name, a default description,
     * and a required state.
     * 
     * When a request is provided as a URL to a web server, an arguments section holds key values in the
     * form of a query string. A question mark signals the start of the query string, and ampersands are used
     * to concatinate these KeyValues in the URL. For example the URL to a web server may be:
     * 
     * 127.0.0.1:8080/endpoint/DataExport?param=blah&parameter=30&thirdParam=Text
     * 
     * This parameter (when added to a MetricDefinition) will be named something like 'parameter'.
     * 
     * Consequently if the supplied parameter is not required, your metric should expect that this we not be
     * populated.
     * 
     * @param parameterName The name of this parameter.
     * @param required Boolean which indicates if this parameter is required.
     *  
     * @apiNote If you are looking for a way to determine if a parameter is required, use
     *          the following: {@link IParameterDefinition#isRequired()}
     *
     */
    @Deprecated
    public TimestampParameterDefinition(String parameterName, boolean required) {
        super(parameterName, ParameterDefinition.getDefaultDescription(parameterName), required);
        this.type = Type.TIMESTAMP;
    }

    /**
     * Constructs an TimestampParameterDefinition with the supplied parameter name, the supplied parameter description
     * and the given DefaultValue. The parameter is not required.
     * 
     * When a request is provided as a URL to a web server, an arguments section holds key values in the
     * form of a query string. A question mark signals the start of the query string, and ampersands are used
     * to concatenate these Key Values in the URL. For example the URL to a web server may be:
     * 
     * 127.0.0.1:8080/endpoint/DataExport?param=blah&parameter=30&thirdParam=Text
     * 
     * This parameter (when added to a MetricDefinition) will be named something like 'parameter'. The default value
     * will be the given time.
     * 
     * @param parameterName The name of this parameter.  Will be the Key in a KeyValue pair.
     * @param parameterDescription A short description of what this parameter represents.
     * @param defaultValue The time to assign this parameter if it is not specified in the request.
     * 
     * @apiNote If you are looking for a way to determine if a parameter is required, use
     *          the following: {@link IParameterDefinition#isRequired()}
     */
    @Deprecated
    public TimestampParameterDefinition(String parameterName, String parameterDescription, ExUnoDate.Time defaultValue) {
        super(parameterName, parameterDescription, false);
        this.type = Type.TIMESTAMP;
        // The inherited string field is given the text form. This class's getDefaultValue() reads
        // defaultTime instead, so the two must be assigned together.
        this.defaultValue = defaultValue.toString();
        this.defaultTime = defaultValue;
    }

    /**
     * Constructs an TimestampParameterDefinition with supplied parameter name, a default description, and the
     * given default time. The parameter is not required.
     *
     * When a request is provided as a URL to a web server, an arguments section holds key values in the
     * form of a query string. A question mark signals the start of the query string, and ampersands are used
     * to concatenate these Key Values in the URL. For example the URL to a web server may be:
     * 
     * 127.0.0.1:8080/endpoint/DataExport?param=blah&parameter=30&thirdParam=Text
     * 
     * This parameter (when added to a MetricDefinition) will be named something like 'parameter'.
     * 
     * The given default value will be used if this parameter is not specified in the request.
     * 
     * @param parameterName The name of this parameter. Will be the key in a KeyValue pair.
     * @param defaultValue The time to assign this parameter if it is not specified in the request.
     */
    @Deprecated
    public TimestampParameterDefinition(String parameterName, ExUnoDate.Time defaultValue) {
        super(parameterName, ParameterDefinition.getDefaultDescription(parameterName), false);
        this.type = Type.TIMESTAMP;
        this.defaultValue = defaultValue.toString();
        this.defaultTime = defaultValue;
    }

    @Override
    @Nullable
    public String getDefaultValue() {
        // The default is derived from defaultTime on every call, not from the stored string. It
        // stays null until a typed default has been set.
        return defaultTime == null ? null : defaultTime.getTimestamp();
    }

    /**
     * Not supported for timestamps; use {@link #asOptionalWithDefault(ExUnoDate.Time)} instead.
     *
     * @param defaultValue Ignored.
     * @return Never returns.
     * @throws IllegalArgumentException Always.
     */
    @Override
    public TimestampParameterDefinition asOptionalWithDefault(String defaultValue) {
        // The String overload is rejected so that every default comes in through the typed
        // overload and lands in defaultTime.
        throw new IllegalArgumentException("TimestampParameterDefinition does not accept default value as a String. Please specify a default value with ExUnoDate.Time");
    }

    /**
     * Method used to allow an required parameter to instead be non-required, or to assign a new default value.
     * 
     * @param defaultValue The time to assign this parameter if it is not specified in the request.
     * @return This parameter, modified in place.
     */
    public TimestampParameterDefinition asOptionalWithDefault(ExUnoDate.Time defaultValue) {
        // This changes the parameter in place and returns it for chaining. Passing null leaves it
        // optional with no default.
        this.required = false;
        this.defaultTime = defaultValue;
        return this;
    }

    @Override
    public ITestResult validate(String value) {
        ExUnoLogger.trace("Validating Timestamp Parameter: " + parameterName);

        // The base check runs first, and its failure is returned unchanged, so parsing never sees
        // a value the base check has already rejected.
        ITestResult exists = super.validate(value);
        if (exists.failed()) {
            return exists;
        }

        String message;
        try {
            ExUnoLogger.trace("Determining if Timestamp parameter is valid date format");
            //Parsing to throw an exception if not valid
            ExUnoDate.toDate(value);
            message = getPassingMessage() + " " + Type.TIMESTAMP.toString() + " is well formatted.";
            ExUnoLogger.trace(message);
            return new ExUnoTestResult(true, getTestDescription(), message);
        } catch (ExUnoException e) {
            ExUnoLogger.trace("Unable to parse Timestamp.");

            // The message lists all three accepted forms: seconds since epoch, milliseconds since
            // epoch, and the ISO-style pattern.
            message = getFailingMessage() + " Valid formats are: " + SECONDS_SINCE_EPOCH_LABEL + ", " + MILLISECONDS_SINCE_EPOCH_LABEL + ", and " + "yyyy-MM-dd'T'HH:mm:ssZ";
            ExUnoLogger.error(message);
            return new ExUnoTestResult(false, getTestDescription(), message);
        }
    }

    @Override
    public String toString() {
        return toString(0);
    }

    @Override
    public String toString(int spaces) {
        ExUnoLogger.trace("Stringifying Host Parameter Definition for: " + parameterName);

        String indent = "";
        // Zero or a negative count leaves the indent empty.
        for (int i=0; i<spaces; i++) indent = indent + " ";

        StringBuilder paramString = new StringBuilder(indent + "'" + parameterName + "'");
        paramString.append("\n" + indent + "  Description:   " + parameterDescription);
        paramString.append("\n" + indent + "  Type:          " + type);
        // The Default line is omitted when no typed default is set, even if the inherited string
        // field holds one.
        if (defaultTime != null) paramString.append("\n" + indent + "  Default:       " + defaultTime);

        return paramString.toString();
    }
}
