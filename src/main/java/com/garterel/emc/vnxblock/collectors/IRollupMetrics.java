package com.garterel.emc.vnxblock.collectors;

import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoMetric;

import java.util.ArrayList;

/**
 * Contract implemented by {@link ICollector} classes that calculate
 * rollup metrics from other collected resources.
 */
public interface IRollupMetrics {
    /**
     * Calculates rollup metrics from the full collection of
     * collected resources.
     *
     * @param collectionResult the full collection of collected
     *      resources
     * @return the calculated rollup metrics
     */
    ArrayList<ExUnoMetric> calculateRollups(ExUnoCollectionResult collectionResult);
}
