package com.garterel.emc.vnxblock.threading.tasks;

import com.garterel.emc.vnxblock.SPAvailability;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.threading.TaskExecutor;
import com.garterel.exuno.request.ConnectionInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Task for running a ICommand
 */
public class VnxBlockCommandTask implements VnxBlockTask {

	private ICommand command;
	private TaskExecutor<String> commandTaskExecutor;

	/**
	 * The executor is named after the command name, the same key that getTypeKey returns.
	 */
	public VnxBlockCommandTask(ICommand command){
		this.command = command;
		this.commandTaskExecutor = new TaskExecutor<String>(command.getCommandName());
	}

	@Override
	public String getTypeKey() {
		return command.getCommandName();
	}

	/**
	 * Starts an asynchronous task for the wrapped command
	 * 
	 * @param collectionInfo
	 * @param availability
	 */
	public void startAsyncCommandTask(final ConnectionInfo collectionInfo, final SPAvailability availability) {
		FutureTask<String> collectionTask = new FutureTask<String>(new Callable<String>() {
	        public String call() throws Exception {
	        	// Runs on the executor's thread with the captured connection info and SP
	        	// availability.
	        	return command.getOutput(collectionInfo, availability);
	        }
	    });
		
		commandTaskExecutor.start(collectionTask);
	}
	
	/**
	 * Returns the output of the wrapped command
	 * 
	 * @param timeoutInSeconds
	 * @return
	 */
	public String getCommandTaskResults(long timeoutInSeconds) {
		// A null output becomes an empty string, so callers can parse it without a null check.
		String output = commandTaskExecutor.get(timeoutInSeconds);
		if ( output == null) {
			return "";
		}
		
		return output;
	}

	/**
	 * Returns if the wrapped command has finished and is ready for cleanup
	 *
	 * @return
	 */
	public boolean isDone() 
	{
		return commandTaskExecutor.isDone();
	}

	public void terminate()
	{
		commandTaskExecutor.terminate();
	}
}
