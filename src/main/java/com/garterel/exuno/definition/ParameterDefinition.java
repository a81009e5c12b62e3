package com.garterel.exuno.definition;

import com.garterel.exuno.common.Nullable;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

/**
 * Object which represents a definition of a test parameter.
 *
 */
public class ParameterDefinition implements IParameterDefinition {

    // Instance-specific variables
    protected Type type;
    /**
     * The fields are protected and changed directly by subclasses and the fluent methods, so an
     * instance is mutable after construction.
     */
    protected String parameterName;
    protected boolean required;
    protected String parameterDescription;
    /**
     * A null default means there is no default. hasDefaultValue and toString rely on this.
     */
    protected String defaultValue;

    /**
     * Constructor for a required {@link ParameterDefinition}.
     *
     * @param parameterName The parameter name.
     */
    public ParameterDefinition(String parameterName) {
        // The description is worked out from the name, for example "hostName" becomes "Host Name".
        // The parameter starts as required.
        this(parameterName, getDefaultDescription(parameterName), true);
    }

    /**
     * Constructor for {@link ParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param required A boolean required flag
     *
     * @deprecated Use {@link ParameterDefinition#ParameterDefinition(String)} and {@link ParameterDefinition#asOptional()}
     */
    @Deprecated
    public ParameterDefinition(String parameterName, String parameterDescription, boolean required) {
        this.parameterName = parameterName;
        this.required = required;
        this.parameterDescription = parameterDescription;

        // Base definitions are typed STRING. Subclasses overwrite the type after calling super.
        this.type = Type.STRING;
    }

    /**
     * Constructor for {@link ParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param required A boolean required flag
     *
     * @deprecated Use {@link ParameterDefinition#ParameterDefinition(String)} and {@link ParameterDefinition#asOptional()}
     */
    @Deprecated
    public ParameterDefinition(String parameterName, boolean required) {
        this(parameterName, getDefaultDescription(parameterName), required);
    }

    /**
     * Constructor for {@link ParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param defaultValue The default value
     *
     * @deprecated Use {@link ParameterDefinition#ParameterDefinition(String)} and {@link ParameterDefinition#asOptionalWithDefault(String)}
     */
    @Deprecated
    public ParameterDefinition(String parameterName, String parameterDescription, String defaultValue) {
        // A definition with a default is always optional. The default is stored as given, and null
        // means no default.
        this(parameterName, parameterDescription, false);
        this.defaultValue = defaultValue;
    }

    /**
     * Constructor for {@link ParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param defaultValue The default value.
     *
     * @deprecated Use {@link ParameterDefinition#ParameterDefinition(String)} and {@link ParameterDefinition#asOptionalWithDefault(String)}
     */
    @Deprecated
    public ParameterDefinition(String parameterName, String defaultValue) {
        this(parameterName, getDefaultDescription(parameterName), defaultValue);
    }

    /**
     * @return The ParameterDefinition with state modification
     */
    public ParameterDefinition asOptional() {
        // This returns the same instance rather than a copy, so calls can be chained on one
        // definition.
        this.required = false;
        return this;
    }

    /**
     * @param defaultValue Default value
     * @return The ParameterDefinition with state modification
     */
    public ParameterDefinition asOptionalWithDefault(String defaultValue) {
        this.required = false;
        // A null argument makes the parameter optional with no default.
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * Changes the ParameterDefinition with an updated description
     *
     * @param description Parameter specific description with state modification
     * @return The ParameterDefinition with state modification
     */
    public ParameterDefinition withDescription(String description) {
        this.parameterDescription = description;
        return this;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getName() {
        return parameterName;
    }

    @Override
    public String getDescription() {
        return parameterDescription;
    }

    /**
     * Subclasses may override this; ProtocolParameterDefinition builds the value from its own
     * field. hasDefaultValue therefore calls this method rather than reading the field.
     */
    @Override
    @Nullable
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public boolean hasDefaultValue() {
        return getDefaultValue() != null;
    }

    /**
     * A null value always fails here, even for optional parameters. Only the message changes,
     * through getNullFailingMessage. Any non-null value, including "", passes this base check.
     */
    @Override
    public ITestResult validate(String value) {
        ExUnoLogger.trace("Validating Parameter: " + parameterName);

        if (value == null) {
            ExUnoLogger.trace("Value is null in ParameterDefinition validate");

            return new ExUnoTestResult(
                    false,
                    getTestDescription(),
                    getNullFailingMessage());
        }

        return new ExUnoTestResult(
                true,
                getTestDescription(),
                getPassingMessage());
    }

    /**
     * Gets the test description.
     *
     * @return The test description
     */
    protected String getTestDescription() {
        return "'" + parameterName + "' is valid";
    }

    /**
     * Gets the failing test description.
     *
     * @return The failing message
     */
    protected String getFailingMessage() {
        return "'" + parameterName + "' is invalid.";
    }

    /**
     * Gets the null failing test description.
     *
     * @return The null failing message
     */
    protected String getNullFailingMessage() {
        String message;

        // The null message has three forms: required; optional with a default, where the default
        // is named; and optional with no default.
        if (isRequired())
            message = "'" + parameterName + "' is invalid. Value is not defined.";
        else {
            if (hasDefaultValue()) {
                message = "'" + parameterName + "' not specified. " +
                        "'" + getDefaultValue() + "' will be used.";
            }
            else
                message = "'" + parameterName + "' not specified. ";
        }
        return message;
    }

    /**
     * Gets the passing test description.
     *
     * @return The passing message
     */
    protected String getPassingMessage() {
        return "'" + parameterName + "' is valid.";
    }

    /**
     * Gets the default description based on the passed in parameter name. Parses through the name to get separate
     * words when camel case, snake case, or dash case is used.
     *
     * @param parameterName The name of the parameter you wish to get a default description for
     * @return A standard default description for the parameter name provided.
     */
    protected static String getDefaultDescription(String parameterName) {
        String defaultDescription;
        // determine if the param is camelCased
        if (!parameterName.equals(parameterName.toLowerCase())) {
            //determine the casing
            StringBuilder camelCaseBuilder = new StringBuilder();
            // The first letter is capitalised before splitting, so index 0 never starts a new
            // word. For example, "maxRetryCount" gives "Max Retry Count".
            String camelCaseValue = Character.toUpperCase(parameterName.charAt(0)) + parameterName.substring(1);
            int lastValue = 0;
            for (int i = 0; i < camelCaseValue.length(); i++) {
                // Each capital starts a new word, so consecutive capitals split apart: "useSSL"
                // gives "Use S S L".
                if (i != 0 && Character.isUpperCase(camelCaseValue.charAt(i))) {
                    camelCaseBuilder.append(camelCaseValue.substring(lastValue, i) + " ");
                    lastValue = i;
                }
            }
            // This appends the last word, from the last capital to the end.
            camelCaseBuilder.append(camelCaseValue.substring(lastValue));
            defaultDescription = camelCaseBuilder.toString();
        }
        // determine if we are snake or dash cased
        else if (parameterName.contains("-") || parameterName.contains("_")) {
            StringBuilder snakeBuilder = new StringBuilder();
            String regex;
            // An underscore takes priority over a dash. "max-retry_count" splits only on "_",
            // giving "Max-retry Count".
            if (parameterName.contains("_"))
                regex = "_";
            else
                regex = "-";
            // String.split drops trailing empty pieces but keeps leading and inner ones. An empty
            // piece, as in "a__b", is kept empty.
            String[] splitValues = parameterName.split(regex);

            for (int i = 0; i < splitValues.length; i++) {
                // Only the first letter of each piece is capitalised: "max_retry" gives "Max
                // Retry".
                if (!splitValues[i].isEmpty())
                    splitValues[i] = Character.toUpperCase(splitValues[i].charAt(0)) + splitValues[i].substring(1);
            }

            for (String value : splitValues) {
                if (snakeBuilder.length() > 0)
                    snakeBuilder.append(" ");
                snakeBuilder.append(value);
            }

            defaultDescription = snakeBuilder.toString();
        }
        // just return the upper cased value of the parameter name
        else
            defaultDescription = Character.toUpperCase(parameterName.charAt(0)) + parameterName.substring(1);

        return defaultDescription;
    }

    /**
     * Views the object as a human-readable string.
     *
     * @return The string
     */
    @Override
    public String toString() {
        return toString(0);
    }

    @Override
    public String toString(int spaces) {
        ExUnoLogger.trace("Stringifying Parameter Definition for: " + parameterName);

        String indent = "";
        // The indent applies to every line. Each detail line adds two more spaces.
        for (int i = 0; i < spaces; i++)
            indent += " ";

        StringBuilder paramString = new StringBuilder(indent + "'" + parameterName + "'");

        paramString.append("\n" + indent + "  Description:   " + this.parameterDescription);
        // The type is printed through Type.toString, so it shows the label, such as "Bounded
        // Integer", not the constant name.
        paramString.append("\n" + indent + "  Type:          " + this.type);


        // The field is read directly here, not through getDefaultValue, so subclasses that
        // override getDefaultValue print their own default.
        if (this.defaultValue != null)
            paramString.append("\n" + indent + "  Default:       " + this.defaultValue);

        return paramString.toString();
    }

    /**
     * Converts a boolean value to the string value.
     *
     * @param bool The boolean value to convert
     * @return The string
     */
    protected String booleanToString(boolean bool) {
        // The values are capitalised, "True" and "False", unlike Boolean.toString.
        return bool ? "True" : "False";
    }
}
