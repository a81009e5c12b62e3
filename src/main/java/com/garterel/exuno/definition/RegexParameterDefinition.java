package com.garterel.exuno.definition;

import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

/**
 * A parameter definition for a regex string.
 *
 */
public class RegexParameterDefinition extends ParameterDefinition {

    protected String regex;

    /**
     * Constructor for a required {@link RegexParameterDefinition}.
     *
     * @param parameterName The parameter name.
     */
    public RegexParameterDefinition(String parameterName) {
        super(parameterName);
        this.type = Type.REGEX_STRING;
        // ".*" is the default pattern, so every non-null value without line breaks matches until
        // withRegex sets a pattern.
        this.regex = ".*";
    }

    /**
     * Constructor for {@link RegexParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param parameterDescription The parameter description.
     * @param required A boolean required flag
     * @param regex The regex to evaluate
     *
     * @deprecated Use {@link RegexParameterDefinition#RegexParameterDefinition(String)} and
     * {@link RegexParameterDefinition#withRegex(String)}
     */
    @Deprecated
    public RegexParameterDefinition(String parameterName, String parameterDescription, boolean required, String regex) {
        super(parameterName, parameterDescription, required);
        this.type = Type.REGEX_STRING;
        // The pattern is stored as text and compiled on each validate call. An invalid pattern
        // fails only then, with a PatternSyntaxException.
        this.regex = regex;
    }

    /**
     * Constructor for {@link RegexParameterDefinition}.
     *
     * @param parameterName The parameter name.
     * @param required A boolean required flag
     * @param regex The regex to evaluate
     *
     * @deprecated Use {@link RegexParameterDefinition#RegexParameterDefinition(String)} and
     * {@link RegexParameterDefinition#withRegex(String)}
     */
    @Deprecated
    public RegexParameterDefinition(String parameterName, boolean required, String regex) {
        this(parameterName, getDefaultDescription(parameterName), required, regex);
    }

    /**
     * Adds a regular expression pattern to compare with the provided value.
     *
     * @param regex The regex pattern to evaluate
     * @return The RegexParameterDefinition with state modification
     */
    public RegexParameterDefinition withRegex(String regex) {
        // This replaces the pattern; it does not add to it.
        this.regex = regex;
        return this;
    }

    @Override
    public ITestResult validate(String value) {
        ExUnoLogger.trace("Validating Regex Parameter: " + parameterName);

        // Fails if value does not exist
        ITestResult exists = super.validate(value);

        // A null value returns here, so the matches call below never receives null.
        if (exists.failed())
            return exists;

        // String.matches must match the whole value: the pattern "\\d+" accepts "123" but not
        // "a123".
        if (!value.matches(regex)) {
            // The pattern itself is included in the failure message and the log.
            String message = getFailingMessage() + " Value did not match regex: " + regex;

            ExUnoLogger.error(message);

            return new ExUnoTestResult(
                    false,
                    getTestDescription(),
                    message);
        }

        String message = getPassingMessage() + " Value matched the regex.";

        ExUnoLogger.debug(message);

        return new ExUnoTestResult(
                true,
                getTestDescription(),
                message);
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
        ExUnoLogger.trace("Stringifying Regex Parameter Definition for: " + parameterName);

        String indent = "";
        for (int i = 0; i < spaces; i++)
            indent += " ";

        StringBuilder paramString = new StringBuilder(indent + "'" + parameterName + "'");

        paramString.append("\n" + indent + "  Description:   " + this.parameterDescription);
        paramString.append("\n" + indent + "  Type:          " + this.type);
        // The pattern is listed, but no default value is printed here, even when one is set.
        paramString.append("\n" + indent + "  Regex:         " + this.regex);

        return paramString.toString();
    }
}
