package com.garterel.emc.vnxblock.threading.tasks;

import com.garterel.emc.vnxblock.collectors.CollectorBase;
import com.garterel.emc.vnxblock.threading.TaskExecutor;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.IResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Task for running a ExUno Collector
 */
public class VnxBlockCollectionTask implements VnxBlockTask{

	private CollectorBase collector;
	private TaskExecutor<ArrayList<IResource>> collectionTaskExecutor;

	public VnxBlockCollectionTask(CollectorBase collector){
		this.collector = collector;
		// The executor is named after the resource type key, so two collectors with the same key
		// share a name.
		this.collectionTaskExecutor = new TaskExecutor<ArrayList<IResource>>(collector.getResourceTypeKey());
	}

	@Override
	public String getTypeKey() {
		return collector.getResourceTypeKey();
	}

	/**
	 * Starts an asynchronous collection task for the wrapped collector
	 * 
	 * @param collectionInfo
	 * @param commandOutputs
	 */
	public void startAsyncCollectionTask(final ConnectionInfo collectionInfo, final HashMap<String, String> commandOutputs) {
		FutureTask<ArrayList<IResource>> collectionTask = new FutureTask<ArrayList<IResource>>(new Callable<ArrayList<IResource>>() {
	        public ArrayList<IResource> call() throws Exception {
	        	// Runs on the executor's thread; the command outputs map is read there, so it
	        	// should not be changed until the task finishes.
	        	return collector.collect(collectionInfo, commandOutputs);
	        }
	    });
		
		// Returns right away; results are picked up later through getCollectionTaskResults.
		collectionTaskExecutor.start(collectionTask);
	}
	
	/**
	 * Returns the results for the wrapped collector
	 * 
	 * @param timeoutInSeconds
	 * @return
	 */
	public ArrayList<IResource> getCollectionTaskResults(long timeoutInSeconds) {
		// A null from the executor becomes an empty list, so callers never see null.
		ArrayList<IResource> ret = collectionTaskExecutor.get(timeoutInSeconds);
		if ( ret == null) {
			return new ArrayList<IResource>();
		}
		
		return ret;
	}

	/**
	 * Returns if the wrapped collector has finished and is ready for cleanup
	 *
	 * @return
	 */
	public boolean isDone() 
	{
		return collectionTaskExecutor.isDone();
	}

	public void terminate()
	{
		collectionTaskExecutor.terminate();
	}
}
