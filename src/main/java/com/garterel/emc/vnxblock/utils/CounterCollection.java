/*
 * Stores metrics by their type, so a second metric added with the same type replaces the first.
 */
package com.garterel.emc.vnxblock.utils;

import com.garterel.exuno.result.ExUnoMetric;

import java.util.HashMap;

public class CounterCollection {
	public static final String NOT_PRESENT = "metric_not_present";
	private static final ExUnoMetric NULL_METRIC = new ExUnoMetric(NOT_PRESENT, NOT_PRESENT, 0);
	private HashMap<String, ExUnoMetric> metrics = new HashMap<String, ExUnoMetric>();
	
	public void addMetric(ExUnoMetric metric) {
		metrics.put(metric.getType(), metric);
	}
	
	public ExUnoMetric getMetric(String metricId) {
		if ( hasMetric(metricId)) {
			return metrics.get(metricId);
		}
		else {
			// A missing id gives a shared placeholder metric named metric_not_present instead of
			// null, so callers such as getDelta can read its number directly.
			return NULL_METRIC;
		}
	}
	
	public boolean hasMetric(String metricId) {
		return metrics.containsKey(metricId);
	}
	
	
}
