package com.garterel.exuno.common;

/**
 * Whether a metric is a key (part of its resource's identity), a property or a plain metric.
 */
public enum ExUnoMetricClass {
    /**
     * Exactly one of isKey(), isProperty() and isMetric() is true for each constant.
     */
    KEY, PROPERTY, METRIC;

    public boolean isKey() { return this == KEY; }

    public boolean isProperty() { return this == PROPERTY; }

    public boolean isMetric() { return this == METRIC; }
}
