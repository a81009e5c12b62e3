/*
 * Shared interface for commands that run against available storage processors and have a readable
 * name.
 */
package com.garterel.emc.vnxblock.collectors.commands;

import com.garterel.emc.vnxblock.SPAvailability;
import com.garterel.exuno.request.ConnectionInfo;

public interface ICommand {

   public String getOutput(final ConnectionInfo connectionInfo, final SPAvailability availability);
   public String getCommandName();
}
