package com.garterel.emc.vnxblock.threading.tasks;

/**
 * Interface for defining tasks for VNX Block
 */
public interface VnxBlockTask {

	/**
	 * Key used to tell tasks apart; each implementation returns its collector's resource type key
	 * or its command name.
	 */
	public String getTypeKey();
	public boolean isDone();
	public void terminate();
}
