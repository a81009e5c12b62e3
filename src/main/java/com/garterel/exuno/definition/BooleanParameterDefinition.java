/*
 * Defines a BOOLEAN connection parameter: validation first runs the base check from
 * ParameterDefinition, then passes only if ParseBooleanKt.parseBoolean parses the value without
 * throwing.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ParseBooleanKt;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

/**
 * A parameter whose value must be a boolean in one of the forms ParseBooleanKt recognizes.
 */
public class BooleanParameterDefinition extends ParameterDefinition {

    public BooleanParameterDefinition(String parameterName) {
        super(parameterName);
        this.type = Type.BOOLEAN;
    }

    /**
     * Makes the parameter optional and stores its default as the text Boolean.toString gives,
     * "true" or "false"; returns this so calls can chain.
     */
    public BooleanParameterDefinition asOptionalWithDefault(boolean defaultValue) {
        this.required = false;
        this.defaultValue = Boolean.toString(defaultValue);
        return this;
    }

    @Override
    public ITestResult validate(String value) {
        ITestResult exists = super.validate(value);
        // A failed base result is returned as it is, so parsing never sees a value the base check
        // already rejected.
        if (exists.failed()) {
            return exists;
        }
        try {
            parseBoolean(value);
        } catch (ExUnoException e) {
            String message = getFailingMessage() + " The specified value must be a boolean.";
            ExUnoLogger.error(message);
            return new ExUnoTestResult(false, getTestDescription(), message);
        }
        // On success the base result is returned unchanged rather than a new one.
        return exists;
    }

    public static boolean parseBoolean(String value) throws ExUnoException {
        return ParseBooleanKt.parseBoolean(value);
    }
}
