/*
 * Runs every command in its own task against one connection and SP availability. It polls once a
 * second until every task is done or a deadline passes, and logs the type key of each command
 * still unfinished after the deadline. It then reads each command's output into a map keyed by the
 * task's type key and terminates that task. The resulting HashMap<String, String> has the same
 * shape as the commandOutputs that VnxBlockCollectorService passes to its collectors.
 */
package com.garterel.emc.vnxblock.threading;

import com.garterel.emc.vnxblock.SPAvailability;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.threading.tasks.VnxBlockCommandTask;
import com.garterel.emc.vnxblock.threading.tasks.VnxBlockTask;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class VnxBlockCommandService {

    private ArrayList<ICommand> commands;

    public VnxBlockCommandService(Collection<ICommand> commands) {
        this.commands = new ArrayList<>();
        for (ICommand command : commands) {
            this.commands.add(command);
        }
    }

    /**
     * With an empty command list, the loop ends at once and an empty map is returned.
     */
    public HashMap<String, String> runCommandsAsync(ConnectionInfo connectionInfo, SPAvailability availability, long timeoutInSeconds) {
        ArrayList<VnxBlockCommandTask> commandTasks = new ArrayList<>();
        for (ICommand command : commands) {
            commandTasks.add(new VnxBlockCommandTask(command));
        }

        for (VnxBlockCommandTask task : commandTasks) {
            task.startAsyncCommandTask(connectionInfo, availability);
        }

        long timeout = System.currentTimeMillis() + (timeoutInSeconds * 1000);

        while (!isDone(commandTasks) && System.currentTimeMillis() < timeout) {
            try {
                // Poll once a second until all tasks finish or the timeout passes
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                ExUnoLogger.error(e.getMessage(), e);
                Thread.currentThread().interrupt();
                break;
            }
        }

        // Only a deadline that has passed triggers the warnings; an interrupt that ends the loop
        // early does not.
        if (System.currentTimeMillis() >= timeout) {
            ExUnoLogger.warn("Timeout exceeded for the following command tasks:");
            for (VnxBlockTask task : commandTasks) {
                if (!task.isDone()) {
                    ExUnoLogger.warn("   " + task.getTypeKey());
                }
            }
            ExUnoLogger.warn("Terminating command tasks after " + timeoutInSeconds + "s.  Collection may fail or be incomplete");
        }

        HashMap<String, String> commandOutputs = new HashMap<>();
        for (VnxBlockCommandTask command : commandTasks) {
            // Keyed by type key, so two commands sharing a type key keep only the later output. A
            // command that has not finished still gets an entry, holding whatever its result
            // method returns after a wait argument of 1.
            commandOutputs.put(command.getTypeKey(), command.getCommandTaskResults(1));
            command.terminate();
        }
        return commandOutputs;
    }

    /**
     * Matches the check in VnxBlockCollectorService: it builds the debug line by calling isDone()
     * on every task, then calls it again on each task for the result.
     */
    private boolean isDone(ArrayList<? extends VnxBlockTask> tasks) {
        String debugString = "Done? <<";
        for (VnxBlockTask task : tasks) {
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
