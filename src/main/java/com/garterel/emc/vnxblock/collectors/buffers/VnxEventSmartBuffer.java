package com.garterel.emc.vnxblock.collectors.buffers;

import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.exuno.common.ExUnoDate;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VnxEventSmartBuffer implements ISmartBuffer {

    private final String[] stringsToIgnore;
    private final Map<String, Date> uniqueEvents;
    /**
     * SimpleDateFormat is not thread-safe, so one buffer must not be appended to from several
     * threads at once.
     */
    private final SimpleDateFormat dateFormat;
    private Date logCutoffDate;

    public VnxEventSmartBuffer(final ConnectionInfo connectionInfo) {

        // Split on commas; entries are trimmed when matched, and an empty setting yields one empty
        // entry that is skipped.
        this.stringsToIgnore = connectionInfo.get("event_strings_to_ignore").split(",");
        this.uniqueEvents = new HashMap<String, Date>();
        this.dateFormat = new SimpleDateFormat(CollectorConstants.LOG_DATE_FORMAT);

        try {
            this.logCutoffDate = ExUnoDate.toDate(connectionInfo.get("log_time_cutoff"));

        } catch (ExUnoException e) {
            ExUnoLogger.error("Unable to parse date from: <" + connectionInfo.get("log_time_cutoff") + ">.  No Events will be collected.");
            this.logCutoffDate = null;
        }
    }

    @Override
    public void append(String output) {

        // A cutoff that failed to parse in the constructor turns every append into a no-op, so
        // getOutput stays empty.
        if (this.logCutoffDate == null) {

            return;

        } else if (output.length() < CollectorConstants.LOG_DATE_LENGTH) {

            ExUnoLogger.debug("String to append is shorter than " + CollectorConstants.LOG_DATE_LENGTH + " characters: <" + output + ">");
            return;
        }

        Date logDate = null;

        // Parse the date from the log string
        try {

            // The first 19 characters must match MM/dd/yyyy HH:mm:ss exactly, e.g. "04/12/2016
            // 08:15:00"; the rest of the line is the event text.
            logDate = dateFormat.parse(output.substring(0, CollectorConstants.LOG_DATE_LENGTH));

        } catch (ParseException e) {
            ExUnoLogger.debug("Unable to parse date from: <" + output + ">");
            return;
        }

        // Verify the date is after the cutoff time, but still before "now"
        if (logDate.after(this.logCutoffDate) && logDate.before(ExUnoDate.Time.NOW.getDate())) {

            // Verify that the string does not contain any of the blacklisted phrases
            if (!stringContainsItemFromList(output, this.stringsToIgnore)) {

                // Parse out the log, remove prefix
                final String logText = output.substring(CollectorConstants.LOG_DATE_LENGTH);

                // Update the output String with the most recent event that matches this log text
                updateEvent(logDate, logText);
            }
            else ExUnoLogger.trace("Log contains blacklisted string: <" + output + ">");
        } else ExUnoLogger.trace("Log not in date range: <" + output + ">");
    }

    /**
     * Keeps one entry per distinct event text with its newest date, so repeated events collapse to
     * a single line.
     */
    private void updateEvent(Date logDate, String logText) {

        // If the list already contains this event
        if (this.uniqueEvents.containsKey(logText)) {

            final Date latestEventDate = this.uniqueEvents.get(logText);

            // If this is a NEWER log, update the value in the map
            if (logDate.after(latestEventDate)) {
                this.uniqueEvents.put(logText, logDate);
                ExUnoLogger.debug("Updating Event with Newer Time: <" + logText + "> with time <" + logDate + ">");
            }
        } else {
            this.uniqueEvents.put(logText, logDate);
            ExUnoLogger.debug("Adding New Unique Event: <" + logText + "> at time <" + logDate + ">");
        }
    }

    /**
     * Static method used to determine whether the input string contains
     * any of the given phrases.
     *
     * @param inputString   the string to search
     * @param items         the list of substrings to find
     * @return              boolean whether a phrase was found
     */
    private static boolean stringContainsItemFromList(String inputString, String[] items) {
        for (String item : items) {
            final String trimmedItem = item.trim();
            // Empty entries (e.g. from an empty setting) would match every string
            if (!trimmedItem.isEmpty() && inputString.contains(trimmedItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Output order follows HashMap iteration, not event time, and each line is rebuilt as date,
     * space, text.
     */
    @Override
    public String getOutput() {

        final StringBuilder stringBuilder = new StringBuilder();

        // Loop through all entries in the unique events list, and append to the StringBuilder
        for (Map.Entry<String, Date> event : this.uniqueEvents.entrySet()) {
            stringBuilder.append(this.dateFormat.format(event.getValue())).append(" ").append(event.getKey()).append(System.getProperty("line.separator"));
        }

        return stringBuilder.toString();
    }
}
