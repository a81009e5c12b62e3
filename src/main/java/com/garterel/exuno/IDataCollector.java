/*
 * Declares what a collector plug-in must provide: four text getters that identify it, a definition
 * of the connection parameters it needs, and three calls that each take a ConnectionInfo to
 * validate it, test a connection or collect.
 */
package com.garterel.exuno;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.ITestConnectionResult;

/**
 * A collector plug-in: describes itself and its connection parameters, tests a connection and collects.
 */
public interface IDataCollector {

    String getCollectorType();

    String getCollectorVersion();

    String getCollectorLabel();

    String getCollectorDescription();

    IConnectionInfoDefinition describeConnectionInfo();

    ITestConnectionResult validateConnectionInfo(ConnectionInfo connectionInfo);

    ITestConnectionResult testConnection(ConnectionInfo connectionInfo);

    /**
     * Only collect declares the checked ExUnoException; validation and the connection test report
     * their outcome through the result they return.
     */
    ICollectionResult collect(ConnectionInfo connectionInfo) throws ExUnoException;
}
