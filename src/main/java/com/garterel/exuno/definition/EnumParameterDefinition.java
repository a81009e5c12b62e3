/*
 * Defines an ENUM_STRING parameter whose value passes only if the base check passes and the value
 * is one of validValues.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A parameter whose value must be one of a list of valid values.
 */
public class EnumParameterDefinition extends ParameterDefinition {

    /**
     * Starts empty; of the constructors shown, only the deprecated one fills it, so with the
     * one-argument constructor every value that passes the base check fails unless code in a
     * subclass or this package adds values.
     */
    protected List<String> validValues = new ArrayList<>();

    public EnumParameterDefinition(String parameterName) {
        super(parameterName);
        this.type = Type.ENUM_STRING;
    }

    @Deprecated
    public EnumParameterDefinition(String parameterName, String parameterDescription, boolean required, String[] validValues) {
        super(parameterName, parameterDescription, required);
        this.type = Type.ENUM_STRING;
        this.validValues.addAll(Arrays.asList(validValues));
    }

    protected String getEnumValuesString() {
        // Joins the values with ", ", so the list a, b gives "a, b" in the failure message.
        return String.join(", ", validValues);
    }

    @Override
    public ITestResult validate(String value) {
        ITestResult exists = super.validate(value);
        if (exists.failed()) {
            return exists;
        }
        // Matching uses List.contains, so it is exact and case-sensitive: "A" does not match "a".
        if (!validValues.contains(value)) {
            String message = getFailingMessage() + " The value must be one of: " + getEnumValuesString();
            ExUnoLogger.error(message);
            return new ExUnoTestResult(false, getTestDescription(), message);
        }
        return exists;
    }
}
