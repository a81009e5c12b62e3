package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.utils.CounterCollection;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoMetric;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Contract implemented by {@link ICollector} classes that collect counter
 * metrics (i.e. delta metrics).
 */
public interface ICounterMetrics {
    /**
     * Fetches the list of commands executed for collecting counter metrics.
     *
     * @return the list of commands used for this ICollector's resource type
     */
    Set<ICommand> getCounterCommands();

    /**
     * Collect metrics to be used to calculate counter (delta) metrics.
     *
     * @param connectionInfo the connection info needed to target the array
     * @param timeLabel the label to associate with this particular time stamp
     * @param commandExecutions the results of all possible commands needed for this
     *                          ICollector's collection tasks
     * @return the collection of counter metric values for each resource.
     */
    HashMap<String, CounterCollection> collectCounters(ConnectionInfo connectionInfo, String timeLabel, HashMap<String, String> commandExecutions);

    /**
     * Calculates counter metrics (deltas) for each resource.
     *
     * @param previousCounters the counter metric collection from the
     *                         previous interval
     * @param currentCounters the counter metric collection from the
     *                        current interval
     * @param timeSinceLastCollectionInSeconds the timespan between the two sets
     *                                         of counters
     * @return the list of delta metrics
     */
    ArrayList<ExUnoMetric> calculateDeltas(CounterCollection previousCounters, CounterCollection currentCounters, BigDecimal timeSinceLastCollectionInSeconds);
}
