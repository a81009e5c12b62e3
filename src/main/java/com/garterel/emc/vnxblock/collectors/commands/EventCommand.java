package com.garterel.emc.vnxblock.collectors.commands;

import com.garterel.emc.vnxblock.ConnectionManager;
import com.garterel.emc.vnxblock.ConnectionParams;
import com.garterel.emc.vnxblock.SPAvailability;
import com.garterel.emc.vnxblock.collectors.buffers.VnxEventSmartBuffer;
import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.common.ExUnoDate;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Class used to represent Event Log collection
 *
 */
public class EventCommand implements  ICommand {

    private String timeScopeName;
    private String[] commandList;
    private ConnectionParams.HostType hostType;

    public EventCommand(final String timeScopeName, final String[] commandList, final ConnectionParams.HostType hostType) {

        this.timeScopeName = timeScopeName;
        this.commandList = commandList;
        // The host argument is ignored; event collection always requests HOST_A, which
        // getCommandName also reports.
        this.hostType = ConnectionParams.HostType.HOST_A;
    }

    @Override
    public String getOutput(final ConnectionInfo connectionInfo, final SPAvailability availability) {

        final ConnectionParams.HostType runtimeHostType = availability.getHostType(this.hostType);

        // Check if the applicable SP is available
        if (runtimeHostType.equals(ConnectionParams.HostType.NO_APPLICABLE_STORAGE_PROCESSOR_AVAILABLE)) {
            ExUnoLogger.warn("Cannot Run Command: No applicable host is available. (" + getCommandName() + ")");
            return "";
        }

        ExUnoLogger.debug("Collecting Events");

        // Output goes through VnxEventSmartBuffer, which filters lines by the log cutoff and
        // ignore list and keeps only the latest copy of each event.
        return ConnectionManager.runCommand(VnxBlockUtils.timeScope(runtimeHostType.toString().toUpperCase(), this.timeScopeName, CollectorConstants.MAKING_REQUEST), connectionInfo, getEventCommand(connectionInfo), runtimeHostType.toString(), new VnxEventSmartBuffer(connectionInfo));
    }

    /**
     * Method used to build the event collection command.  Converts the
     * ExUnoDate representation of the log cutoff time to a Date parameter
     * for event log collection.
     *
     * @param connectionInfo the connection information required for the collection
     * @return the string list of parameters required to collect event logs.
     */
    private String[] getEventCommand(final ConnectionInfo connectionInfo) {
        // Copied into a new list so appending the date and count arguments never changes the
        // shared commandList.
        final ArrayList<String> eventCommandList = new ArrayList<String>(Arrays.asList(this.commandList));

        // Get the date parameter
        final String afterDate = getLogDateStringFromExUnoDateString(connectionInfo.get("log_time_cutoff"));
        // The upper bound is tomorrow so that events from today are included; the buffer also
        // drops lines dated after now.
        final String beforeDate = getTomorrowParameter();

        final String[] dateParameter = {"-date", afterDate, beforeDate};
        ExUnoLogger.debug("date parameter: " + VnxBlockUtils.joinStringArray(dateParameter, " "));

        // Passed as a dash-prefixed count, e.g. max_events "100" gives "-100".
        final String eventCountParameter = "-" + connectionInfo.get("max_events");

        eventCommandList.addAll(Arrays.asList(dateParameter));
        eventCommandList.add(eventCountParameter);

        // Converts to String[]; copyOf throws ArrayStoreException if any element is not a String.
        return eventCommandList.toArray(new String[0]);
    }

    /**
     * Method used to get tomorrow's date as a parameter string for event log
     * collection.
     *
     * @return  tomorrow's date
     */
    private static String getTomorrowParameter() {

        final Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls month and year over, e.g. 12/31/2016 gives 01/01/2017.
        calendar.add(Calendar.DATE, 1);

        final SimpleDateFormat dateFormat = new SimpleDateFormat(CollectorConstants.LOG_DATE_PARAMETER_FORMAT);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Method used to convert the ExUnoDate representation of the date to the date
     * format required by the navi utility for event log collection.
     *
     * @param date the ExUnoDate representation of the log cutoff time
     * @return the date-parameter String, or null if the date could not be parsed
     */
    private String getLogDateStringFromExUnoDateString(final String date){

        String dateString = null;

        ExUnoLogger.debug("Parsing date <" + date + ">");
        try {
            dateString = new SimpleDateFormat(CollectorConstants.LOG_DATE_PARAMETER_FORMAT).format(ExUnoDate.toDate(date));
            ExUnoLogger.debug("Date String: <" + dateString + ">");
        } catch (ExUnoException e) {
            ExUnoLogger.debug("Error getting ExUnoDate.");
        }

        return dateString;
    }

    /**
     * Method to return the readable name of the command
     *
     * @return the command name
     */
    @Override
    public String getCommandName() {
        return this.hostType.toString() + " - " + VnxBlockUtils.joinStringArray(this.commandList, " ");
    }
    /**
     * Instance method to determine whether the passed in object is equal to
     * this command.
     *
     * @param obj   the object to cast and compare
     * @return  whether the objects are equal
     */
    @Override
    public boolean equals(final Object obj){

        if(!(obj instanceof  ICommand))
            return false;

        return getCommandName().equals(((ICommand)obj).getCommandName());
    }

    /**
     * Instance method used to generate a string hashcode.
     *
     * @return int as hashcode reference
     */
    @Override
    public int hashCode(){
        return this.getCommandName().hashCode ();
    }
}
