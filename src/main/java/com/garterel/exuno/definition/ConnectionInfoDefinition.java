/*
 * Holds an ordered list of parameter definitions, built by chaining with(), and checks a
 * ConnectionInfo against it. Validation visits the parameters in the order they were added, asks
 * each one to validate the value stored under its name, and files each result as critical or
 * optional depending on whether that parameter is required.
 */
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ToStringUtils;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ITestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a connection info, in the order they were added.
 */
public class ConnectionInfoDefinition implements IConnectionInfoDefinition {

    /**
     * getParameterDefinitions hands out this list itself, not a copy.
     */
    private final List<IParameterDefinition> parameterDefinitions = new ArrayList<>();

    /**
     * Names are not checked for duplicates: two definitions with one name are both validated, and
     * getParameterDefinition returns the one added first.
     */
    public ConnectionInfoDefinition with(IParameterDefinition parameterDefinition) {
        parameterDefinitions.add(parameterDefinition);
        return this;
    }

    @Override
    public List<IParameterDefinition> getParameterDefinitions() {
        return parameterDefinitions;
    }

    @Override
    public IParameterDefinition getParameterDefinition(String parameterName) {
        // Linear search by exact, case-sensitive name; null means no parameter has that name.
        for (IParameterDefinition parameterDefinition : parameterDefinitions) {
            if (parameterDefinition.getName().equals(parameterName)) {
                return parameterDefinition;
            }
        }
        return null;
    }

    @Override
    public ExUnoTestConnectionResult validate(ConnectionInfo connectionInfo) {
        ExUnoLogger.trace("Validating Connection Info");
        ExUnoTestConnectionResult result = new ExUnoTestConnectionResult();
        for (IParameterDefinition parameterDefinition : parameterDefinitions) {
            // Only defined parameters are checked: entries in the connection info with no
            // definition are never looked at.
            ITestResult testResult = parameterDefinition.validate(connectionInfo.get(parameterDefinition.getName()));
            // A failure of a required parameter counts as critical; a failure of an optional one
            // is only recorded as optional.
            if (parameterDefinition.isRequired()) {
                result.addCriticalResult(testResult);
            } else {
                result.addOptionalResult(testResult);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder definitionString = new StringBuilder(ToStringUtils.fullHeader("Connection Info Definition"));
        for (IParameterDefinition parameterDefinition : parameterDefinitions) {
            // Each parameter prints indented by two spaces after the header, with a blank line
            // before it.
            definitionString.append("\n\n").append(parameterDefinition.toString(2));
        }
        return definitionString.toString();
    }
}
