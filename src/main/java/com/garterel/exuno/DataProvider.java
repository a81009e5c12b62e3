package com.garterel.exuno;

import com.garterel.exuno.common.ExUnoErrorCollection;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.common.ExUnoVersion;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.logging.ILogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.ITestConnectionResult;

import java.util.Arrays;

/**
 * This class acts on behalf of the IDataCollector, playing three vital roles.
 *
 * 1. Validates that the Connection Info passed to the IDataCollector matches the ConnectionInfoDefinition.
 * 2. Fills in default values for parameters that were defined in the ConnectionInfoDefinition, but weren't found
 *    in the Connection Info.
 * 3. Sets up the ThreadLocalStorage for the IDataCollector.
 *
 * DataProviders should not be created by default custom ExUno collectors. This class is utilized by ExUno's execution
 * framework to call into the collector provided.
 */
public class DataProvider {

	private IDataCollector dataCollector;
	private String targetName;
	private ConnectionInfo connectionInfo;
	private ILogger logger;
	/** How many of this provider's calls are running, nested, on the calling thread. */
	private int threadLocalDepth;

	/**
	 * This class wraps a specified IDataCollector, filling in and handling validating connectionInfo for the collector.
	 *
	 * @param targetName The targetName of the resource to which this collector will connect.
	 * @param dataCollector The IDataCollector implementation that is being wrapped.
	 * @param connectionInfo The connection info; a copy of it is kept. Must not be null.
	 */
	public DataProvider(String targetName, IDataCollector dataCollector, ConnectionInfo connectionInfo) {

		// All three arguments are required. Each is checked here so that no later method has to
		// guard against null.
		if(targetName == null || dataCollector == null ||  connectionInfo == null) {
			throw new IllegalArgumentException("Constructor must include a Target Name, IDataCollector, and Connection Info.");
		}

		this.targetName = targetName;
		this.dataCollector = dataCollector;
		// Keep a private copy, because testConnection() and collect() fill defaults into it. The
		// caller's ConnectionInfo is never changed by this class.
		this.connectionInfo = new ConnectionInfo(connectionInfo);
	}

	/**
	 * This class wraps a specified IDataCollector, filling in and handling validating connectionInfo for the collector.
	 *
	 * @param targetName The targetName of the resource to which this collector will connect.
	 * @param dataCollector The IDataCollector implementation that is being wrapped.
	 * @param connectionInfo The connection info; a copy of it is kept. Must not be null.
	 * @param logger The ILogger implementation used for all logging during collector execution.
	 */
	public DataProvider(String targetName, IDataCollector dataCollector, ConnectionInfo connectionInfo, ILogger logger) {
		// The logger is set after the base constructor runs. A null logger here means
		// setupThreadLocal() leaves the thread's current ExUnoLogger as it is.
		this(targetName, dataCollector, connectionInfo);
		setLogger(logger);
	}

	/**
	 * Use this method to set a custom ILogger implementation for various data flows of ExUno.
	 *
	 * @param logger The ILogger implementation used for all logging during execution.
	 */
	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * Returns the connected resource's name that this DataProvider will utilize when retrieving data.
	 *
	 * @return the connected resource's name that this DataProvider will utilize when retrieving data.
	 */
	public String getTargetName() { return this.targetName; }

	/**
	 * Returns the collector type which we are using this DataProvider on behalf of.
	 *
	 * @return the "Type" of the collector.
	 */
	public String getCollectorType() {
		// Every call into the collector is bracketed this way. Thread-local logger and timer are
		// installed first and removed in finally, so they are cleared even when the collector
		// throws.
		setupThreadLocal();
		try {
			return this.dataCollector.getCollectorType();
		} finally {
			unsetThreadLocal();
		}
	}

	/**
	 * Returns the collector label which we are using this DataProvider on behalf of.
	 *
	 * @return the "Label" of the collector.
	 */
	public String getCollectorLabel() {
		setupThreadLocal();
		try {
			return this.dataCollector.getCollectorLabel();
		} finally {
			unsetThreadLocal();
		}
	}

	/**
	 * Returns the collector description which we are using this DataProvider on behalf of.
	 *
	 * @return the "description" of the collector.
	 */
	public String getCollectorDescription() {
		setupThreadLocal();
		try {
			return this.dataCollector.getCollectorDescription();
		} finally {
			unsetThreadLocal();
		}
	}

	/**
	 * Returns the collector build version which we are using this DataProvider on behalf of.
	 *
	 * @return the "build version" of the collector.
	 */
	public String getCollectorVersion() {
		setupThreadLocal();
		try {
			return this.dataCollector.getCollectorVersion();
		} finally {
			unsetThreadLocal();
		}
	}

	/**
	 * Returns the publisher's name.
	 *
	 * @return The name of the company that provided this collector.
	 */
	public String getCollectorPublisher() {
		return "Example Software Co";
	}

	/**
	 * Returns the {@link ExUnoVersion} of the ExUno interface.
	 *
	 * @return the "exUno version" of the interface.
	 */
	public String getInterfaceVersion() {
		return ExUnoVersion.getVersion();
	}

	/**
	 * Returns connectionInfoDefinition which specifies what params are needed in order to connect to a system.
	 *
	 * @return connectionInfoDefinition which specifies what params are needed in order to connect to a system.
	 */
	public IConnectionInfoDefinition describeConnectionInfo() {
		// This call is not wrapped in setupThreadLocal(), so the collector runs with whatever
		// thread-local state the caller's thread already has.
		return dataCollector.describeConnectionInfo();
	}

	/**
	 * Calls the specified collector's validateConnectionInfo() method with this DataProvider's connection info.
	 *
	 * @return An ITestConnectionResult indicating if the connection info is valid or not,
	 * 		   with information about why if it is not valid.
	 */
	public ITestConnectionResult validateConnectionInfo() {

		// Any Exception from the collector is turned into a failed ExUnoTestConnectionResult
		// rather than thrown. Callers therefore always get a result object back.
		setupThreadLocal();
		ExUnoLogger.debug("Validating Connection Info");
		try {
			ITestConnectionResult result = this.dataCollector.validateConnectionInfo(connectionInfo);
			ExUnoLogger.debug("Connection Info Validation Result: " + result.toString());
			return result;
		} catch (Exception ex) {
			String message = "Unexpected exception while validating connection info: " + ex.getClass() + " - " + ex.getMessage();
			ExUnoLogger.error(message + "\n" + Arrays.asList(ex.getStackTrace()).toString());
			return new ExUnoTestConnectionResult(
				new ExUnoTestResult(
					"Cannot complete connection info validation.",
					message,
					ex
				)
			);
		} finally {
			unsetThreadLocal();
		}
	}

	/**
	 * This method calls the IDataCollector's testConnection() method with its connection info,
	 * but first wraps that in a validateConnectionInfo() to validate that the connection info passes basic validation
	 * with the connection info definition.
	 *
	 * @return an ITestConnectionResult indicating the status of the attempt to connect to the resource,
	 *         depending on how the testConnection method is implemented, could give feedback on specific problems
	 *         such as bad credentials, inability to connect with the credentials found in the connection info, etc.
	 */
	public ITestConnectionResult testConnection() {

		setupThreadLocal();
		try {
			ExUnoLogger.debug("Testing Connection");
			// Validation runs inside the try block, so an exception thrown here is converted into a
			// result and the thread-local state is removed on every path.
			ITestConnectionResult parameterValidationResult = this.dataCollector.validateConnectionInfo(connectionInfo);

			if (parameterValidationResult.failed()) {
				ExUnoLogger.error("ConnectionInfo failed parameter validation check.");
				ExUnoLogger.error("Parameter Validation Check results: \n" + parameterValidationResult.toString());
				ExUnoLogger.error("\n" + this.dataCollector.describeConnectionInfo().toString());
				return parameterValidationResult;
			}

			// Fill in any missing parameters indicated by the definition.
			ExUnoLogger.debug("Ensuring default values are set, if necessary");
			// Defaults are applied only after validation passes, so validation sees just the caller's
			// values. The copy is changed in place, so later calls see the defaults already filled in.
			connectionInfo.applyDefaults(dataCollector.describeConnectionInfo());

			// The returned result holds the validation results first, followed by those from the
			// collector's testConnection().
			ExUnoTestConnectionResult result = new ExUnoTestConnectionResult(parameterValidationResult);
			result.addAllResults(this.dataCollector.testConnection(connectionInfo));
			ExUnoLogger.debug("Test Connection Result: " + result.toString());
			return result;
		} catch (Exception ex) {
			String message = "Unexpected exception while testing connection: " +  ex.getClass() + " - " + ex.getMessage();
			ExUnoLogger.error(message + "\n" + Arrays.asList(ex.getStackTrace()).toString());
			return new ExUnoTestConnectionResult(
				new ExUnoTestResult(
					"Cannot complete connection test.",
					message,
					ex
				)
			);
		} finally {
			// Durations are logged before unset, because the timer lives in thread-local storage
			// and is gone afterwards.
			ExUnoTimer.logDurations();
			unsetThreadLocal();
		}
	}

	/**
	 * This method calls the IDataCollector's collect() method with its connection info,
	 * but first wraps that in a validateConnectionInfo() to validate that the connection info passes basic validation
	 * with the connection info definition.
	 *
	 * @return an ICollectionResult with the collected data.
	 * @throws ExUnoException if an exception is thrown during data collection.
	 */
	public ICollectionResult collect() throws ExUnoException {

		setupThreadLocal();
		try {
			ExUnoLogger.debug("Collecting Data");
			ITestConnectionResult parameterValidationResult = dataCollector.validateConnectionInfo(connectionInfo);

			if (parameterValidationResult.failed()) {
				String message = "ConnectionInfo failed parameter validation check.";
				ExUnoLogger.error(message);
				ExUnoLogger.error("Parameter Validation Check results: \n" + parameterValidationResult.toString());
				ExUnoLogger.error("\n" + dataCollector.describeConnectionInfo().toString());
				// Unlike testConnection(), a failed validation here is thrown as an ExUnoException
				// instead of being returned.
				throw new ExUnoException(message);
			}

			// Fill in any missing parameters indicated by the definition.
			ExUnoLogger.debug("Ensuring default values are set, if necessary");
			connectionInfo.applyDefaults(dataCollector.describeConnectionInfo());

			try {
				ICollectionResult result = dataCollector.collect(connectionInfo);
				ExUnoLogger.debug("Collection Result: \n" + result.toString());
				return result;
			} catch(Throwable ex) {
				ExUnoLogger.error("Caught an exception while collecting: " + ex.getMessage());
				ExUnoLogger.error("Diagnosing connection problem");
				// testConnection() runs nested here, so it keeps this call's logger, timer and errors.
				ITestConnectionResult diagnosticResult = this.testConnection();
				ExUnoLogger.error("Diagnostic result: \n" + diagnosticResult.toString());
				throw new ExUnoException("Caught an exception while collecting." + ex.getMessage(), ex);
			}
		} finally {
			ExUnoTimer.logDurations();
			unsetThreadLocal();
		}
	}

	/**
	 * Set up ThreadLocal storage for ExUnoLogger, ExUnoTimer and ExUnoErrorCollection.
	 * We'll initialize a new timer for every method.
	 */
	private void setupThreadLocal() {
		// A call nested in another of this provider's calls, as collect's diagnostic
		// testConnection() is, keeps the outer call's state.
		if (threadLocalDepth++ > 0) { return; }

		// With no logger configured, the thread's existing ExUnoLogger is left in place.
		if (logger != null) { ExUnoLogger.set(logger); }

		// A fresh timer for each public call, so logDurations() reports only this call's timings.
		ExUnoTimer.init();

		// A fresh error store for each public call, so the collector's addError calls are kept.
		ExUnoErrorCollection.set();
	}

	/**
	 * Remove datacollector's ThreadLocal storage.
	 */
	private void unsetThreadLocal() {
		if (--threadLocalDepth > 0) { return; }
		ExUnoErrorCollection.unset();
		ExUnoTimer.unset();
		// A logger this provider did not set is the thread's own and stays.
		if (logger != null) { ExUnoLogger.unset(); }
	}
}
