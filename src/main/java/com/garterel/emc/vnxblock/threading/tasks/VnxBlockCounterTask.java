/*
 * Runs a collector's counter gathering on a background thread through a TaskExecutor and hands
 * back the result as a map of CounterCollection objects. Callers start the work with
 * startAsyncCounterTask, then fetch it with getCounterTaskResults, giving a timeout in seconds.
 * isDone and terminate pass straight through to the same executor. A collector that does not
 * implement ICounterMetrics still gets a task, and that task yields an empty map. A null from the
 * executor is also turned into an empty map, so the results method never returns null.
 */
package com.garterel.emc.vnxblock.threading.tasks;

import com.garterel.emc.vnxblock.collectors.CollectorBase;
import com.garterel.emc.vnxblock.collectors.ICounterMetrics;
import com.garterel.emc.vnxblock.threading.TaskExecutor;
import com.garterel.emc.vnxblock.utils.CounterCollection;
import com.garterel.exuno.request.ConnectionInfo;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class VnxBlockCounterTask implements VnxBlockTask {

	private CollectorBase collector;
	private TaskExecutor<HashMap<String, CounterCollection>> counterTaskExecutor;

	public VnxBlockCounterTask(CollectorBase collector){
		this.collector = collector;
		// The executor's name carries a counter_ prefix, so key K gives counter_K, while
		// getTypeKey still reports the bare K.
		this.counterTaskExecutor = new TaskExecutor<HashMap<String,CounterCollection>>("counter_" + collector.getResourceTypeKey());
	}

	@Override
	public String getTypeKey() {
		return collector.getResourceTypeKey();
	}

	/**
	 * Starts an asynchronous counter task for the wrapped collector
	 * 
	 * @param connectionInfo
	 * @param timeLabel
	 * @param commandOutputs
	 */
	public void startAsyncCounterTask(final ConnectionInfo connectionInfo, final String timeLabel, final HashMap<String, String> commandOutputs) {
		FutureTask<HashMap<String, CounterCollection>> collectionTask = new FutureTask<HashMap<String, CounterCollection>>(new Callable<HashMap<String, CounterCollection>>() {
	        public HashMap<String, CounterCollection> call() throws Exception {
	        	// The type check runs inside the task, so a collector without counter support
	        	// still finishes normally.
	        	if ( collector instanceof ICounterMetrics) {
					return ((ICounterMetrics) collector).collectCounters(connectionInfo, timeLabel, commandOutputs);
	        	}
	        	else {
	        		return new HashMap<String, CounterCollection>();
	        	}
	        }
	    });
		
		counterTaskExecutor.start(collectionTask);
	}
	
	/**
	 * Returns the results for the counter task for this collector
	 * 
	 * @param timeoutInSeconds
	 * @return
	 */
	public HashMap<String, CounterCollection> getCounterTaskResults(long timeoutInSeconds) {
		HashMap<String, CounterCollection> ret = counterTaskExecutor.get(timeoutInSeconds);
		// A null result from the executor becomes a new empty map, which callers can loop over
		// without a null check.
		if ( ret == null) {
			return new HashMap<String, CounterCollection>();
		}
		
		return ret;
	}

	/**
	 * Returns if this counter task has finished
	 *
	 * @return
	 */
	public boolean isDone() 
	{
		return counterTaskExecutor.isDone();
	}

	public void terminate()
	{
		counterTaskExecutor.terminate();
	}
}
