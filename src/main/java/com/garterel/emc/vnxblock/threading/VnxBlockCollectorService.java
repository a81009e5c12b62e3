/*
 * Runs a fixed list of collectors against one connection and a map of pre-fetched command outputs.
 * The sync methods call each collector in turn on the caller's thread. The async methods wrap each
 * collector in its own task and start them all. They then poll once a second until every task is
 * done or a deadline passes, and finally read each task's result and terminate that task. The
 * counter methods use only collectors that implement ICounterMetrics and merge their maps into
 * one. The collection methods add each collector's resources to a single ExUnoCollectionResult.
 */
package com.garterel.emc.vnxblock.threading;

import com.garterel.emc.vnxblock.collectors.CollectorBase;
import com.garterel.emc.vnxblock.collectors.ICounterMetrics;
import com.garterel.emc.vnxblock.threading.tasks.VnxBlockCollectionTask;
import com.garterel.emc.vnxblock.threading.tasks.VnxBlockCounterTask;
import com.garterel.emc.vnxblock.threading.tasks.VnxBlockTask;
import com.garterel.emc.vnxblock.utils.CounterCollection;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class VnxBlockCollectorService {

    /**
     * A private copy filled in the constructor, so later changes to the caller's collection do not
     * change which collectors run.
     */
    private ArrayList<CollectorBase> collectors;

    public VnxBlockCollectorService(Collection<CollectorBase> collectors) {
        this.collectors = new ArrayList<>();
        for (CollectorBase collector : collectors) {
            this.collectors.add(collector);
        }
    }

    public HashMap<String, CounterCollection> collectCountersSync(ConnectionInfo connectionInfo, String timeLabel, HashMap<String, String> commandOutputs) {
        HashMap<String, CounterCollection> collection = new HashMap<>();
        for (CollectorBase collector : collectors) {
            if (collector instanceof ICounterMetrics) {
                // putAll means that when two collectors return the same key, the later collector
                // in list order replaces the earlier entry.
                collection.putAll(((ICounterMetrics) collector).collectCounters(connectionInfo, timeLabel, commandOutputs));
            }
        }
        return collection;
    }

    public ExUnoCollectionResult collectSync(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs) {
        ExUnoCollectionResult exUnoCollectionResult = new ExUnoCollectionResult();
        for (CollectorBase collector : collectors) {
            exUnoCollectionResult.addResources(collector.collect(connectionInfo, commandOutputs));
        }
        return exUnoCollectionResult;
    }

    public HashMap<String, CounterCollection> collectCountersAsync(ConnectionInfo connectionInfo, String timeLabel, HashMap<String, String> commandOutputs, long timeoutInSeconds) {
        ArrayList<VnxBlockCounterTask> collectionTasks = new ArrayList<>();
        for (CollectorBase collector : collectors) {
            if (collector instanceof ICounterMetrics) {
                collectionTasks.add(new VnxBlockCounterTask(collector));
            }
        }

        for (VnxBlockCounterTask task : collectionTasks) {
            task.startAsyncCounterTask(connectionInfo, timeLabel, commandOutputs);
        }

        // The deadline is absolute wall-clock time; for example, a timeoutInSeconds of 30 gives
        // now + 30000 ms. Because each poll sleeps a whole second, the loop can run up to about
        // one second past the deadline.
        long timeout = System.currentTimeMillis() + (timeoutInSeconds * 1000);
        // The done check runs before the time check and before any sleep, so tasks that finish
        // quickly let the loop end without waiting.
        while (!isDone(collectionTasks) && System.currentTimeMillis() < timeout) {
            try {
                // Poll once a second until all tasks finish or the timeout passes
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                ExUnoLogger.error(e.getMessage(), e);
                // Restores the interrupt flag for the caller and stops polling, but results are
                // still gathered below from whatever has finished.
                Thread.currentThread().interrupt();
                break;
            }
        }

        HashMap<String, CounterCollection> counterCollection = new HashMap<>();
        for (VnxBlockCounterTask collector : collectionTasks) {
            // Results are read whether or not every task finished, with a wait argument of 1 here,
            // against 10 in collectAsync.
            counterCollection.putAll(collector.getCounterTaskResults(1));
            collector.terminate();
        }
        return counterCollection;
    }

    public ExUnoCollectionResult collectAsync(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs, long timeoutInSeconds) {
        ArrayList<VnxBlockCollectionTask> collectionTasks = new ArrayList<>();
        for (CollectorBase collector : collectors) {
            collectionTasks.add(new VnxBlockCollectionTask(collector));
        }

        for (VnxBlockCollectionTask task : collectionTasks) {
            task.startAsyncCollectionTask(connectionInfo, commandOutputs);
        }

        long timeout = System.currentTimeMillis() + (timeoutInSeconds * 1000);
        while (!isDone(collectionTasks) && System.currentTimeMillis() < timeout) {
            try {
                // Poll once a second until all tasks finish or the timeout passes
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                ExUnoLogger.error(e.getMessage(), e);
                Thread.currentThread().interrupt();
                break;
            }
        }

        // A wall-clock check made after the loop ends: it is false when an interrupt ended the
        // loop early. It can be true even when every task finished just after the deadline, in
        // which case no task names are listed.
        if (System.currentTimeMillis() >= timeout) {
            ExUnoLogger.warn("Timeout exceeded during collection tasks.  Terminating collection tasks early.  Collection may fail or be incomplete");
            ExUnoLogger.warn("Timeout exceeded for the following collection tasks:");
            for (VnxBlockTask task : collectionTasks) {
                if (!task.isDone()) {
                    ExUnoLogger.warn("   " + task.getTypeKey());
                }
            }
            ExUnoLogger.warn("Terminating collection tasks after " + timeoutInSeconds + "s.  Collection may fail or be incomplete");
        }

        ExUnoCollectionResult exUnoCollectionResult = new ExUnoCollectionResult();
        for (VnxBlockCollectionTask collector : collectionTasks) {
            // Each task is terminated only after its result has been read, so a task that is still
            // finishing gets the full wait passed here.
            exUnoCollectionResult.addResources(collector.getCollectionTaskResults(10));
            collector.terminate();
        }

        return exUnoCollectionResult;
    }

    /**
     * Calls isDone() on each task twice per poll, once for the debug line and once for the check.
     * For an empty list, "Done? <<" is cut to "Done? " and logged as "Done? >>", and the method
     * returns true.
     */
    private boolean isDone(ArrayList<? extends VnxBlockTask> tasks) {
        String debugString = "Done? <<";
        for (VnxBlockTask task : tasks) {
            // The loop leaves a trailing ", " after the last entry, and the substring in the next
            // statement strips it.
            debugString += task.getTypeKey() + ": " + task.isDone() + ", ";
        }
        ExUnoLogger.debug(debugString.substring(0, debugString.length() - 2) + ">>");

        for (VnxBlockTask task : tasks) {
            if (!task.isDone()) {
                return false;
            }
        }
        return true;
    }
}
