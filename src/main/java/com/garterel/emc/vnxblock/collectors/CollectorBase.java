package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.emc.vnxblock.utils.CounterCollection;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IMetric;
import com.garterel.exuno.result.IResource;

import com.udojava.evalex.Expression;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** A base class for all of the collectors */
public abstract class CollectorBase
{
	/** Gets the resource type key as defined in the resource definition */
	public abstract String getResourceTypeKey();
	
	/** Gets the list of commands that need to be executed */
	public abstract Set<ICommand> getRequiredCommands();
	
	/** Collects one or more resources using the command outputs and returns them to be submitted for processing */
	public abstract ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs);
	
	/*************************************
	 * POPULATION
	 *************************************/
	
	/**
	 * Populates the resource's metrics from a provided set of fields that had been extracted from a command output.
	 * Numeric metrics are computed from the expression stored under the key in their metadata; boolean and string metrics read the field named there.
	 * This will only populate metrics that have the key in their metadata; errors are logged and the metric is skipped.
	 * @param resource the ExUnoResource to populate metrics for
	 * @param expressionCollectKey the metadata key that is used to retrieve the collection expressions for the metrics
	 * @param fields the collection of fields previously extracted from the command output
	 * @param resourceDefinition the definition for the ExUnoResource
	 */
	protected void populateResourceMetrics(ExUnoResource resource, String expressionCollectKey, Map<String, String> fields, ResourceDefinition resourceDefinition) {
		// Each metric has its own try, so one bad expression or default is logged and skipped
		// without stopping the rest.
		for (MetricDefinition metricDefinition : resourceDefinition.getMetricDefinitionByMetadata(expressionCollectKey)) {
			try {
				if (metricDefinition.getDataType() == ExUnoDataType.FLOAT) {
					String expressionString = metricDefinition.getMetadata().get(expressionCollectKey);
					// DECIMAL64 evaluates with 16 significant digits.
					Expression expression = new Expression(expressionString, MathContext.DECIMAL64);
					addVariables(expression, fields);
					BigDecimal value = evalExpr(expression);
					populateDoubleMetric(resource, metricDefinition, value);
				}
				else if (metricDefinition.getDataType() == ExUnoDataType.INTEGER) {
					String expressionString = metricDefinition.getMetadata().get(expressionCollectKey);
					Expression expression = new Expression(expressionString, MathContext.DECIMAL64);
					addVariables(expression, fields);
					BigDecimal value = evalExpr(expression);
					populateIntegerMetric(resource, metricDefinition, value);
				}
				else if (metricDefinition.getDataType() == ExUnoDataType.BOOLEAN) {
					String key = metricDefinition.getMetadata().get(expressionCollectKey);
					String value = fields.get(key);
					populateBooleanMetric(resource, metricDefinition, value);
				}
				else if (metricDefinition.getDataType() == ExUnoDataType.STRING) {
					String key = metricDefinition.getMetadata().get(expressionCollectKey);
					String value = fields.get(key);
					populateStringMetric(resource, metricDefinition, value);
				}
			}
			catch(Exception e) {
				ExUnoLogger.error(e.getLocalizedMessage(), e);
			}
		}
	}
	
	/** Adds numeric variables to the expression  */
	private void addVariables(Expression expression, Map<String, String> variables) {
		// Only numeric field values are passed to the expression.
		for (Map.Entry<String, String> variable : variables.entrySet()) {
			// Only plain decimals such as "12" or "-3.5" become variables. Values like "1,024",
			// "1e3", "+5" or "N/A" are left out, so an expression using them fails and falls back
			// to DEFAULT_VALUE.
			if (isNumeric(variable.getValue())) {
				expression.setVariable(variable.getKey(), variable.getValue());
			}
		}
	}
	
	/** Evaluates the expression and captures any errors that may occur */
	private BigDecimal evalExpr(Expression expression) {
		try {
			return expression.eval();
		}
		catch(Exception e) {
			// Both branches return null, meaning "no value". Unknown-function errors are just not
			// logged.
			if(e.getMessage().startsWith("Unknown operator or function")) {
				return null;
			}
			ExUnoLogger.debug("Could not compute expression " + expression.toString() + ": " + e.getLocalizedMessage(), e);
			return null;
		}
	}
	
	private static boolean isNumeric(String text) { 
	  return text.matches("-?\\d+(\\.\\d+)?"); //match a number with optional '-' and decimal.
	}
	
	private void populateDoubleMetric(ExUnoResource resource, MetricDefinition metricDefinition, BigDecimal value) {
		if (value == null) {
			String defaultValue = metricDefinition.getMetadata("DEFAULT_VALUE");
			
			// An empty DEFAULT_VALUE means the metric is simply not added to the resource.
			if(defaultValue.isEmpty()) {
				ExUnoLogger.debug("Could not find metric <" + metricDefinition.getName() + "> for resource <" + resource.getUniqueId() + "> in command output.");
			}
			else {
				// There is a default value, lets use that instead
				ExUnoLogger.debug("Could not find metric <" + metricDefinition.getName() + "> for resource <" + resource.getUniqueId() + "> in command output.  Using default value <" + defaultValue + ">.");
				// A default that is not a number throws here and is caught and logged by
				// populateResourceMetrics.
				addMetric(resource, metricDefinition.getExUnoMetric(Double.parseDouble(defaultValue)));
			}
		}
		else {
			addMetric(resource, metricDefinition.getExUnoMetric(value.doubleValue()));
		}
	}
	
	private void populateIntegerMetric(ExUnoResource resource, MetricDefinition metricDefinition, BigDecimal value) {
		if (value == null) {
			String defaultValue = metricDefinition.getMetadata("DEFAULT_VALUE");
			
			if(defaultValue.isEmpty()) {
				ExUnoLogger.debug("Could not find metric <" + metricDefinition.getName() + "> for resource <" + resource.getUniqueId() + "> in command output.");
			}
			else {
				// There is a default value, lets use that instead
				ExUnoLogger.debug("Could not find metric <" + metricDefinition.getName() + "> for resource <" + resource.getUniqueId() + "> in command output.  Using default value <" + defaultValue + ">.");
				// The default is parsed with Integer.parseInt, so a default like "1.5" or one
				// beyond int range throws instead of being used.
				addMetric(resource, metricDefinition.getExUnoMetric(Integer.parseInt(defaultValue)));
			}
		}
		else {
			// longValueExact throws ArithmeticException if the rounded value still has a
			// fractional part or exceeds the long range. That metric is then skipped.
			addMetric(resource, metricDefinition.getExUnoMetric(value.round(CollectorConstants.MC).longValueExact()));
		}
	}
	
	private void populateBooleanMetric(ExUnoResource resource, MetricDefinition metricDefinition, String value) {
		if (value == null) {
			String defaultValue = metricDefinition.getMetadata("DEFAULT_VALUE");
			
			if(defaultValue.isEmpty()) {
				ExUnoLogger.debug("Could not find metric <" + metricDefinition.getName() + "> for resource <" + resource.getUniqueId() + "> in command output.");
			}
			else {
				// There is a default value, lets use that instead
				ExUnoLogger.debug("Could not find metric <" + metricDefinition.getName() + "> for resource <" + resource.getUniqueId() + "> in command output.  Using default value <" + defaultValue + ">.");
				addMetric(resource, metricDefinition.getExUnoMetric(parseBoolean(defaultValue)));
			}
		}
		else {
			addMetric(resource, metricDefinition.getExUnoMetric(parseBoolean(value)));
		}
	}
	
	/**
	 * Matching ignores case. Any other text, including an empty string, gives null.
	 */
	private Boolean parseBoolean(String value) {
		if (value.equalsIgnoreCase("enabled") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")) {
			return true;
		}
		if (value.equalsIgnoreCase("disabled") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("false")) {
			return false;
		}
		ExUnoLogger.debug("Unable to parse boolean from <" + value + ">.");
		return null;
	}
	
	private void populateStringMetric(ExUnoResource resource, MetricDefinition metricDefinition, String value) {
		// Unlike the boolean path, an empty string counts as missing here and falls back to the
		// default.
		if (value == null || value.isEmpty()) {
			String defaultValue = metricDefinition.getMetadata("DEFAULT_VALUE");
			
			if(defaultValue.isEmpty()) {
				ExUnoLogger.debug("Could not find metric <" + metricDefinition.getName() + "> for resource <" + resource.getUniqueId() + "> in command output.");
			}
			else {
				// There is a default value, lets use that instead
				ExUnoLogger.debug("Could not find metric <" + metricDefinition.getName() + "> for resource <" + resource.getUniqueId() + "> in command output.  Using default value <" + defaultValue + ">.");
				addMetric(resource, metricDefinition.getExUnoMetric(defaultValue.trim()));
			}
		}
		else {
			// TO_LIST holds a regex whose matches become commas. For example, "SP A  SP B" with
			// the regex "\s{2,}" becomes "SP A,SP B".
			String regex = metricDefinition.getMetadata("TO_LIST");
			if(!regex.isEmpty()) {
				value = value.replaceAll(regex, ",");
			}
			
			String stringTransform = metricDefinition.getMetadata("TRANSFORM_STRING");
			// Only the value CAPITAL_CASE (any case) applies a transform. Other values are
			// ignored.
			if(!stringTransform.isEmpty() && stringTransform.equalsIgnoreCase("CAPITAL_CASE")) {
				// Capitalize the first letter of each word in the String
				value = capitalize(value);
			}
			
			addMetric(resource, metricDefinition.getExUnoMetric(value.trim()));
		}
	}
	
	private static String capitalize(String input) {
		StringBuilder output = new StringBuilder();
		
		// Splits on single spaces, so consecutive spaces produce empty words that are kept.
		// Single-character words are left unchanged. For example, "hELLO a wORLD" becomes "Hello a
		// World".
		for (String word : input.split(" ")) {
			if (word.length() <= 1) {
				output.append(word).append(" ");
			}
			else {
				output.append(word.substring(0, 1).toUpperCase())
				      .append(word.substring(1).toLowerCase())
				      .append(" ");
			}
		}
		
		return output.toString().trim();
	}
	
	protected void addMetric(ExUnoResource resource, IMetric metric) {
		if (metric != null) {
			resource.addMetric(metric);
		}
		else {
			ExUnoLogger.debug("Attempted to add null Metric to " + resource.getUniqueId());
		}
	}
	
	protected void addMetrics(ExUnoResource resource, ArrayList<? extends IMetric> metrics) {
		for (IMetric metric : metrics) {
			addMetric(resource, metric);
		}
	}
	
	/**
	 * Converts a raw field value by the metric's data type. Returns null for a null value, an
	 * unparseable number, unrecognised boolean text or an unknown type, and callers drop nulls.
	 */
	protected ExUnoMetric getMetricFromDefinition(MetricDefinition metricDefinition, String value) {
		if (value == null) {
			return null;
		}
		
		ExUnoDataType dataType = metricDefinition.getDataType();
		
		if (dataType.isFloat()) {
			try {
				// Float has about 7 significant digits, so larger readings lose precision here.
				Float floatValue = Float.parseFloat(value);
				return metricDefinition.getExUnoMetric(floatValue);
			}
			catch(NumberFormatException e) {
				ExUnoLogger.debug("Unable to parse float value from <" + metricDefinition.getName() + ">");
			}
		}
		else if (dataType.isInteger()) {
			try {
				// Long.parseLong rejects decimals, so "12.0" fails for an integer metric and no
				// metric is produced.
				Long longValue = Long.parseLong(value);
				return metricDefinition.getExUnoMetric(longValue);
			}
			catch(NumberFormatException e) {
				ExUnoLogger.debug("Unable to parse long value from <" + metricDefinition.getName() + ">");
			}
		}
		else if (dataType.isBoolean()) {
			Boolean booleanValue = parseBoolean(value);
			if (booleanValue != null) {
				return metricDefinition.getExUnoMetric(booleanValue);
			}
			else {
				ExUnoLogger.debug("Unable to parse long value from <" + metricDefinition.getName() + ">");
			}
		}
		else if (dataType.isString()) {
			return metricDefinition.getExUnoMetric(value);
		}
		else {
			ExUnoLogger.debug("Unknown datatype in metric definition <" + metricDefinition.getName() + ">.");
		}
		return null;
	}
	
	protected void addMetricToCounterCollection(CounterCollection metrics, MetricDefinition metricDefinition, String value) {
		ExUnoMetric metric = getMetricFromDefinition(metricDefinition, value);
		if (metric != null) {
			metrics.addMetric(metric);
		}
	}
	
	protected void addMetricToArrayList(ArrayList<ExUnoMetric> metrics, MetricDefinition metricDefinition, String value) {
		ExUnoMetric metric = getMetricFromDefinition(metricDefinition, value);
		if (metric != null) {
			metrics.add(metric);
		}
	}

}
