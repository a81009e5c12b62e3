package com.garterel.exuno.definition;

import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ITestConnectionResult;

import java.util.List;

/**
 * Describes the parameters a collector needs to connect, and checks a connection info against them.
 */
public interface IConnectionInfoDefinition {

    List<IParameterDefinition> getParameterDefinitions();

    /**
     * Returns the definition of the named parameter, or null if there is none.
     */
    IParameterDefinition getParameterDefinition(String parameterName);

    /**
     * Validates each parameter's value; required parameters give critical results, optional ones optional results.
     */
    ITestConnectionResult validate(ConnectionInfo connectionInfo);

    /**
     * Redeclaring toString here does not force an override, since every object already inherits
     * one.
     */
    String toString();
}
