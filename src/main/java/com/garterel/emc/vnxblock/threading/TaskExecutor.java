/*
 * Runs at most one FutureTask at a time on its own single-thread executor and returns the result
 * with a bounded wait. start() accepts a task only when none is held. get() clears the held task
 * after a result, an interrupt or a failure, but a timeout leaves it held so a later get() can try
 * again. isDone() reads the held task without locking and reports true when none is held. After
 * terminate(), start() and get() only log an error and return. executionTime is measured from
 * start() to the first isDone() or get() call that sees the task finished.
 */
package com.garterel.emc.vnxblock.threading;

import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.logging.ExUnoLogger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskExecutor<T> {

    private final ExecutorService executorService;
    private final String name;
    /**
     * Volatile because isDone() reads this field without taking the lock that start() and get()
     * hold.
     */
    private volatile FutureTask<T>     task;
    /**
     * Zero means "not yet measured"; any non-zero value is the run time in milliseconds, recorded
     * once per task.
     */
    private volatile long executionTime;

    public TaskExecutor(String name) {
        executorService = Executors.newSingleThreadExecutor();
        this.name = name;
        this.task = null;
    }

    public synchronized void start(FutureTask<T> task) {
        if (executorService.isShutdown()) {
            ExUnoLogger.error("Executor is shut down.  Cannot execute task " + name);
            return;
        }
        if (this.task == null) {
            this.task = task;
            ExUnoLogger.info("Starting computation of " + name);
            ExUnoTimer.captureTime("Task:" + name);
            // Reset so that whichever of isDone() or get() first sees this new task finish records
            // its run time afresh.
            executionTime = 0;
            executorService.execute(this.task);
        }
        else {
            ExUnoLogger.info("Attempted to start task " + name + " that was already running");
        }
    }

    /**
     * Waits up to the given number of seconds for the task result
     */
    @SuppressWarnings("Duplicates")
    public synchronized T get(long waitTimeInSeconds) {
        if (executorService.isShutdown()) {
            ExUnoLogger.error("Executor is shut down.  Cannot execute task " + name);
            return null;
        }

        if (task == null) {
            return null;
        }

        try {
            // Throws TimeoutException if the task is still running after the wait, which leaves
            // the task held.
            T ret = task.get(waitTimeInSeconds, TimeUnit.SECONDS);
            task = null;

            // If isDone() already recorded the time, that stored value is logged instead of being
            // measured again; for example, a stored 3000 ms is logged as "3.0 seconds".
            if (executionTime == 0) {
                ExUnoTimer.logSecondsSince("Task:" + name, "Finished Asynchronous Call for " + name);
                executionTime = ExUnoTimer.millisecondsSince("Task:" + name);
            }
            else {
                ExUnoLogger.debug("Run Time Since 'Task:" + name + "': " + executionTime / 1000d + " seconds. Finished Asynchronous Call for " + name);
            }
            return ret;
        } catch (InterruptedException e) {
            ExUnoLogger.error("Task " + name + " threw an InterruptedException: " + e.getLocalizedMessage());
            ExUnoLogger.debug("Cause Stack trace:", e.getCause());
            // After an interrupt or a task failure, the task is dropped so that start() can accept
            // a new one. The interrupt is kept for the caller to see.
            task = null;
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            ExUnoLogger.error("Task " + name + " threw an ExecutionException: " + e.getLocalizedMessage());
            ExUnoLogger.debug("Stack Trace: ", e);
            ExUnoLogger.debug("Cause stack Trace: ", e.getCause());
            task = null;
        } catch (TimeoutException e) {
            // The task stays held here, so start() keeps refusing new tasks until a later get()
            // retrieves this one.
            ExUnoTimer.logSecondsSince("Task:" + name, "Did not retrieve " + name + " before timeout.");
        }

        // Null here means interrupt, failure or timeout, and a caller cannot tell these apart from
        // a task that returned null.
        return null;
    }

    /**
     * This method is not synchronized, so it reads the task once. With no task held it reports
     * true, and it records the run time the first time it sees the task finished.
     */
    public boolean isDone() {
        FutureTask<T> task = this.task;
        if (task == null) {
            return true;
        }
        else if (task.isDone()) {
            if (executionTime == 0) {
                executionTime = ExUnoTimer.millisecondsSince("Task:" + name);
            }
            return true;
        }
        return false;
    }

    public void terminate() {
        ExUnoLogger.debug("Terminating Task: " + name);
        // Interrupts the running task and stops the executor for good; this executor cannot be
        // restarted afterwards.
        executorService.shutdownNow();
        ExUnoLogger.debug("Finished Terminating Task: " + name);
    }

}
