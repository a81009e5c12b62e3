/*
 * Builds the single array resource from three command outputs. The detail output is split into
 * fields that fill metrics through the base class, and a separate name output supplies both the
 * resource name and its name metric. The serial number becomes the resource key, and events parsed
 * from the event output are attached last. collect finds each output by its command's name, so the
 * map it receives must be keyed by the names of the three commands returned from
 * getRequiredCommands.
 */
package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.ConnectionParams;
import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.EventCommand;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.ArrayDefinition;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoEvent;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.IResourceEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ArrayCollector extends CollectorBase {

	private final Command arrayCommand = new Command("Array", NaviCLICommands.COLLECT_ARRAY_DETAIL);
	private final Command arrayNameCommand = new Command("Array Name", NaviCLICommands.COLLECT_ARRAY_NAME);
	/**
	 * The event command carries a host type allowing either storage processor, unlike the two
	 * plain commands above.
	 */
	private final EventCommand eventCommand = new EventCommand("Events", NaviCLICommands.COLLECT_EVENTS, ConnectionParams.HostType.EITHER_STORAGE_PROCESSOR);
	
	@Override
	public String getResourceTypeKey() {
		return new ArrayDefinition().getResourceDefinition().getType();
	}

	@Override
	public Set<ICommand> getRequiredCommands() {
		// A new set is built on each call, so callers cannot change the collector's own command
		// collection.
		HashSet<ICommand> requiredCommands = new HashSet<ICommand>();
		requiredCommands.add(arrayCommand);
		requiredCommands.add(arrayNameCommand);
		requiredCommands.add(eventCommand);
		return requiredCommands;
	}
	
	@Override
	public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs) {
		// Timing is paired with the logSecondsSince call below through an identical scope string;
		// both strings must change together.
		ExUnoTimer.captureTime(VnxBlockUtils.timeScope("Array", "Parsing Response"));
		
		// Setup
		String output = commandOutputs.get(arrayCommand.getCommandName());
		Map<String, String> fields = VnxBlockUtils.separateFields(output);
		
		// Collect metrics
		ExUnoMetric arrayNameMetric = getArrayName(commandOutputs);
		
		// Setup resource
		ResourceDefinition arrayDefinition = new ArrayDefinition().getResourceDefinition();
		// The resource name comes from the separate name command, not from the detail fields.
		String name = arrayNameMetric.getStringValue();
		ExUnoMetric keySerialNumber = arrayDefinition.getExUnoMetric("array_serial_number", VnxBlockUtils.getSerialNumber(commandOutputs,  arrayCommand));
		ExUnoResource array = arrayDefinition.getExUnoResource(name, keySerialNumber);
		// Only metrics carrying COLLECT_EXPRESSION metadata are filled here; a failing metric is
		// logged and skipped without stopping the rest.
		populateResourceMetrics(array, "COLLECT_EXPRESSION", fields, arrayDefinition);
		
		// Post Adjustments
		array.addMetric(arrayNameMetric);
		array.addEvents(this.getEvents(connectionInfo, commandOutputs));

		ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope("Array", "Parsing Response"));
		
		ArrayList<IResource> arrays = new ArrayList<IResource>();
		arrays.add(array);
		return arrays;
	}
	
	private ExUnoMetric getArrayName(HashMap<String, String> commandOutputs) {
		String output = commandOutputs.get(arrayNameCommand.getCommandName());
		Map<String, String> fields = VnxBlockUtils.separateFields(output);
		String name = fields.get("Array_Name");
		
		return new ArrayDefinition().getResourceDefinition().getExUnoMetric("name", name);
	}
	
	private ArrayList<ExUnoEvent> getEvents(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs) {
		ResourceDefinition arrayDefinition = new ArrayDefinition().getResourceDefinition();
		ArrayList<ExUnoEvent> events = new ArrayList<ExUnoEvent>();

		ExUnoTimer.captureTime(VnxBlockUtils.timeScope("Events", "Array", "Parsing Response"));

		SimpleDateFormat dateFormat = new SimpleDateFormat(CollectorConstants.LOG_DATE_FORMAT);
		
		String outputEvents = commandOutputs.get(eventCommand.getCommandName());

		// A missing or non-numeric max_events throws NumberFormatException out of collect, since
		// nothing here catches it.
		int maxEvents = Integer.parseInt(connectionInfo.get("max_events"));

		String[] eventOutput = VnxBlockUtils.lines(outputEvents);

		// Enumerate the event lines in reverse order, last line first.
		for(int i = eventOutput.length-1; i >= 0; i--) {
			
			// Lines too short to hold the timestamp and the message text from column 42 are skipped
			// without logging.
			if(eventOutput[i].isEmpty() || eventOutput[i].length() < CollectorConstants.LOG_PREFIX_LENGTH) {
				continue;
			}
			
			ExUnoLogger.trace("Parsing Event: <" + eventOutput[i] + ">");

			Date date = null;
			try {
				// Each event line starts with its timestamp
				date = dateFormat.parse(eventOutput[i].substring(0, CollectorConstants.LOG_DATE_LENGTH));
       		 } catch (ParseException e) {
       		     ExUnoLogger.debug("Unable to parse date from: <" + eventOutput[i].substring(0, CollectorConstants.LOG_DATE_LENGTH) + ">");
       		     // A line whose date prefix does not parse is dropped, and the loop moves on to
       		     // the previous line.
       		     continue;
       		 }

			String text = eventOutput[i].substring(CollectorConstants.LOG_PREFIX_LENGTH);
			// Putting a space after each closing parenthesis and then collapsing whitespace turns
			// "(0x71)Disk   failed" into "(0x71) Disk failed".
			text = text.replaceAll("\\)", ") ");
			text = text.replaceAll("\\s+"," "); // Eliminate the multiple spaces causing gaps in the event.

    		ExUnoEvent exUnoEvent = arrayDefinition.getEventDefinition("vnx_block_event").getExUnoEvent(text, date);
    		// Runs after the event is built, so the keyword check sees the cleaned message text.
    		adjustEventCriticality(exUnoEvent);
    		
    		ExUnoLogger.debug("Adding ExUnoEvent: <" + exUnoEvent + ">");
    		
    		events.add(exUnoEvent);
    		
    		// Only send the max amount of events.
    		if(events.size() >= maxEvents) {
    			ExUnoLogger.debug("Stopping event collection. Events reached maximum of " + maxEvents);
    			break;
    		}
		}
		
		ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope("Events", "Array", "Parsing Response"));
		
		return events;
	}
	
	/**
	 * The message is lowercased and checked for each keyword as a substring, and the first hit
	 * sets CRITICAL; "Disk FAILURE" matches "fail". Substring matching also flags words such as
	 * "terror". With no match, the severity given by the event definition is left unchanged.
	 */
	public void adjustEventCriticality(ExUnoEvent event) {
	    String[] CRITICAL_MATCHES =
	    {
	        "critical",
	        "error",
	        "fail"
	    };
		
		String eventText = event.getMessage().toLowerCase();
		
        for (String criticalMatch : CRITICAL_MATCHES)
        {
            if (eventText.contains(criticalMatch))
            {
            	event.setSeverity(IResourceEvent.CRITICAL);
                return;
            }
        }
	}
	
}
