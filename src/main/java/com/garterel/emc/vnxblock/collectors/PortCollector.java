package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.PortDefinition;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IMetric;
import com.garterel.exuno.result.IResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Port collector class for storage ports. Interacts with VNX CLI to parse and collect
 * connected port information.
 */
public class PortCollector extends CollectorBase {
	
	private final Command arrayCommand         = new Command("Array", NaviCLICommands.COLLECT_ARRAY_DETAIL);
	private final Command portCommand          = new Command("Ports", NaviCLICommands.COLLECT_PORTS);
	private final Command portMetricsCommand   = new Command("Ports", NaviCLICommands.COLLECT_PORT_METRICS);
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResourceTypeKey() {
		return (new PortDefinition()).getResourceDefinition().getType();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @return The set of commands to be ran.
	 */
	@Override
	public Set<ICommand> getRequiredCommands() {
		HashSet<ICommand> requiredCommands = new HashSet<ICommand>();
		
		requiredCommands.add(arrayCommand);
		requiredCommands.add(portCommand);
		requiredCommands.add(portMetricsCommand);
		
		return requiredCommands;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @return All storage port resources found on the array
	 */
	@Override
	public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String,String> commandOutputs) {
		// This scope string must equal the one passed to logSecondsSince below so the timing pairs
		// up.
		ExUnoTimer.captureTime(VnxBlockUtils.timeScope("Ports", "Parsing Response"));

		String portOutput = commandOutputs.get(portCommand.getCommandName());
		
		ArrayList<IResource> ports = new ArrayList<IResource>();

		/*
		 * Maps the SP Port ID and SP name to a map containing all the port metric data
		 */
		HashMap<String, Map<String, String>> portMetricsMap = getPortMetricMap(commandOutputs);

		/*
		 * Separates the port output by new ports
		 * Using a postive lookahead to retain delimiter
		 */
		for (String line : VnxBlockUtils.lines(portOutput, "(?=SP Name:)")) {
			
			// The header text before the first "SP Name:" forms its own chunk and holds no port.
			if (line.trim().startsWith("Information about each SPPORT")) {
				continue;
			}

			/*
			 * The line should contain nothing but data on one Port. Parse it out and build the Port.
			 */
			Map<String, String> fields = VnxBlockUtils.separateFields(line);
			String sp = fields.get("SP_Name");
			String portId = fields.get("SP_Port_ID");
			
			// Chunks missing either identifier cannot form a port name or key, so they are
			// dropped.
			if (portId == null || sp == null) {
				continue;
			}
			
			String portName = VnxBlockUtils.getStorageProcessorLabel(sp) + " - Port " + portId;
			
			ResourceDefinition portDefinition = (new PortDefinition()).getResourceDefinition();
			
			ExUnoMetric keyStorageProcessorName = portDefinition.getExUnoMetric("storage_processor", sp);
			ExUnoMetric keyPortId 				= portDefinition.getExUnoMetric("port_id", portId);
			ExUnoMetric keySerialNumber      	= portDefinition.getExUnoMetric("array_serial_number", VnxBlockUtils.getSerialNumber(commandOutputs, arrayCommand));
			
			ExUnoResource port = portDefinition.getExUnoResource(portName, keyPortId, keyStorageProcessorName, keySerialNumber);
			
			populateResourceMetrics(port, "COLLECT_EXPRESSION", fields, portDefinition);
			
			// The lookup key is the port ID followed by the SP name with no separator. It must
			// match the key built in getPortMetricMap from Port_ID and Storage_Processor, or the
			// port gets no PORT_METRICS entry.
			populateResourceMetrics(port, "PORT_METRICS", portMetricsMap.get(fields.get("SP_Port_ID") + fields.get("SP_Name")), portDefinition);
			
			/*
			 * This field doesn't exist in the naviseccli output. We have to add it.
			 */
			String portType = fields.get("SP_UID").toLowerCase().startsWith("iqn") ? "iSCSI" : "Fiber Channel";
			IMetric portListMetric = portDefinition.getExUnoMetric("type", portType);
			addMetric(port, portListMetric);
			
			ports.add(port);
		}
		
		ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope("Ports", "Parsing Response"));
		
		return ports;
	}
	
	/**
	 * Gets the port metrics and breaking them up into there
	 * corresponding annodated group utilizing there SP Port ID and parent SP
	 * with a map to their relate metrics.
	 * @param commandOutputs The command outputs.
	 * @return Output with the Port_ID & Storage_Processor as key, and the rest of their info as value
	 */
	private HashMap<String, Map<String, String>> getPortMetricMap(HashMap<String,String> commandOutputs){
		
		String portMetricsOutput = commandOutputs.get(portMetricsCommand.getCommandName());

		/*
		 * Gather all of the port metrics into a map keyed by Port ID and Storage Processor
		 */
		HashMap<String, Map<String, String>> portMetricsMap = new HashMap<>();
		
		/*
		 * Split based off the beginning of the next group
		 * "Storage Processor" will have ":" appended which excludes 
		 * "Storage Processor UID". This will make it into a group.
		 */
		for (String port : VnxBlockUtils.lines(portMetricsOutput, "(?=Storage Processor :)")) {

			// The lookahead split can leave an empty chunk before the first group.
			if(port.trim().isEmpty()){
				continue;
			}

			Map<String, String> fields = VnxBlockUtils.separateFields(port);
			
			boolean isAvailableSpeeds = false;
			boolean isSupportedSpeeds = false;
			
			// Setting as a field as available speeds can be multiple
			for (String line : VnxBlockUtils.lines(port)){
				
				String [] field = line.split(":");
				
				// A key:value line ends the current list of speeds
				if(isAvailableSpeeds && line.contains(":")){
					isAvailableSpeeds = false;
				}
				if(isSupportedSpeeds && line.contains(":")){
					isSupportedSpeeds = false;
				}
				// Intially inserted without delim in order to exclude " " leading and trailing substrings
				if(isAvailableSpeeds){
					// Continuation lines have no colon, so field[0] is the whole line, untrimmed.
					// For example, "1 Gbps" followed by a line " 2 Gbps" becomes "1 Gbps, 2 Gbps".
					fields.put("Available_Speeds", fields.get("Available_Speeds") + "," + field[0]);
				}
				// We need to wait one iteration in order to ingest the next line group
				if((field[0].equals("Available Speeds")) && (field.length > 1)){
					isAvailableSpeeds = true;
				}
				// Intially inserted without delim in order to exclude " " leading and trailing substrings
				if(isSupportedSpeeds){
					fields.put("SFP_Supported_Speeds", fields.get("SFP_Supported_Speeds") + "," + field[0]);
				}
				// We need to wait one iteration in order to ingest the next line group
				if((field[0].equals("SFP Supported Speeds")) && (field.length > 1)){
					isSupportedSpeeds = true;
				}
			}
			String availableSpeeds = fields.get("Available_Speeds");
			if(availableSpeeds != null){
				// The outer whitespace is trimmed first, so a comma at either end becomes the
				// first or last character and can be stripped.
				fields.put("Available_Speeds", VnxBlockUtils.trimTrailingAndLeadingCharacter(availableSpeeds.trim(), ","));
			}
			
			String supportedSpeeds = fields.get("SFP_Supported_Speeds");
			if(supportedSpeeds != null){
				fields.put("SFP_Supported_Speeds", VnxBlockUtils.trimTrailingAndLeadingCharacter(supportedSpeeds.trim(), ","));
			}
			
			// The key is Port_ID then Storage_Processor, matching the lookup in collect. If two
			// groups produce the same key, the later group replaces the earlier one.
			portMetricsMap.put(fields.get("Port_ID") + fields.get("Storage_Processor"), fields);

		}
		
		return portMetricsMap;
	}
}
