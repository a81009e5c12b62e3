/*
 * Runs one fixed list of command arguments against a storage processor chosen at call time and
 * returns the text output. The three shorter constructors delegate to the four-argument one,
 * defaulting the host type to either storage processor and the no-poll flag to null. getOutput
 * asks SPAvailability to map the configured host type to a runtime one, then passes that host, the
 * arguments and both flags to ConnectionManager.runCommand. Equality and hashing both come from
 * getCommandName, so commands with the same host type and arguments count as the same.
 */
package com.garterel.emc.vnxblock.collectors.commands;

import com.garterel.emc.vnxblock.ConnectionManager;
import com.garterel.emc.vnxblock.ConnectionParams;
import com.garterel.emc.vnxblock.SPAvailability;
import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;

public class Command implements ICommand {

    private String timeScopeName;
    private String[] commandList;
    private ConnectionParams.HostType hostType;
    private Boolean noPollFlag;
    private Boolean testFlag;


    public Command(final String timeScopeName, final String[] commandList) {

        // Leaves the no-poll flag null rather than false when none is given.
        this(timeScopeName, commandList, null, ConnectionParams.HostType.EITHER_STORAGE_PROCESSOR);
    }

    public Command(final String timeScopeName, final String[] commandList, final boolean noPollFlag) {

        this(timeScopeName, commandList, noPollFlag, ConnectionParams.HostType.EITHER_STORAGE_PROCESSOR);
    }

    public Command(final String timeScopeName, final String[] commandList, final ConnectionParams.HostType hostType) {

        this(timeScopeName, commandList, null, hostType);
    }

    public Command(final String timeScopeName, final String[] commandList, final Boolean noPollFlag, final ConnectionParams.HostType hostType) {

        this.testFlag = false;
        this.timeScopeName = timeScopeName;
        this.commandList = commandList;
        this.noPollFlag = noPollFlag;
        this.hostType = hostType;
    }

    public void setAsTestCommand() {
        this.testFlag = true;
    }

    public String getOutput(final ConnectionInfo connectionInfo, final SPAvailability availability) {

        final ConnectionParams.HostType runtimeHostType = availability.getHostType(this.hostType);

        // Check if the applicable SP is available
        if (runtimeHostType.equals(ConnectionParams.HostType.NO_APPLICABLE_STORAGE_PROCESSOR_AVAILABLE)) {
            ExUnoLogger.warn("Cannot Run Command: No applicable host is available. (" + getCommandName() + ")");

        } else {

            // Looks up the host's connection entry by the runtime host type's string form.
            ExUnoLogger.debug("Collecting metrics from " + this.timeScopeName+ " on " + runtimeHostType + " (" + connectionInfo.get(runtimeHostType.toString()) + ").");

            return ConnectionManager.runCommand(VnxBlockUtils.timeScope(runtimeHostType.toString().toUpperCase(), this.timeScopeName, CollectorConstants.MAKING_REQUEST), connectionInfo, this.commandList, runtimeHostType.toString(), this.testFlag, this.noPollFlag);
        }

        // When no applicable host is available the result is an empty string, not null.
        return "";
    }

    @Override
    public String getCommandName() {

        // Built from the configured host type, not the runtime one, so the name is the same on
        // every call.
        return this.hostType.toString() + " - " + VnxBlockUtils.joinStringArray(this.commandList, " ");
    }


    @Override
    public boolean equals(final Object obj){

        // Any ICommand with the same name is equal, whichever class implements it.
        if(!(obj instanceof  ICommand))
            return false;

        return getCommandName().equals(((ICommand)obj).getCommandName());
    }

    @Override
    public int hashCode(){
        return this.getCommandName().hashCode ();
    }
}
