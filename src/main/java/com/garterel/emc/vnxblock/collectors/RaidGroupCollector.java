package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.RaidGroupDefinition;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collector for raid groups for VNX Block.
 */
public class RaidGroupCollector extends CollectorBase {
	
	private final Command arrayCommand     = new Command("Array", NaviCLICommands.COLLECT_ARRAY_DETAIL);
	private final Command raidGroupCommand = new Command("Raid Groups", NaviCLICommands.COLLECT_RAID_GROUPS);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResourceTypeKey() {
		return (new RaidGroupDefinition()).getResourceDefinition().getType();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @return The list of commands.
	 */
	@Override
	public Set<ICommand> getRequiredCommands() {
		HashSet<ICommand> requiredCommands = new HashSet<ICommand>();
		
		requiredCommands.add(arrayCommand);
		requiredCommands.add(raidGroupCommand);
		
		return requiredCommands;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @return All collected RAID group resources found on the system
	 */
	@Override
	public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String,String> commandOutputs) {
		String raidGroupOutput = commandOutputs.get(raidGroupCommand.getCommandName());
		ArrayList<IResource> raidGroups = new ArrayList<IResource>();

		/*
		 * Separates the command line output by each device
		 * Using a postive lookahead to retain delimiter
		 */
		for (String line : VnxBlockUtils.lines(raidGroupOutput, "(?=RaidGroup ID)")) {
			
			/*
			 * Guard clause against the empty results
			 */
			if (line.trim().isEmpty()) {
				continue;
			}
			
			/*
			 * The line should contain nothing but data on one raid group. Parse it out and build the Raid Group.
			 */
			Map<String, String> fields = VnxBlockUtils.separateFields(line);

			ResourceDefinition raidGroupDefinition = (new RaidGroupDefinition()).getResourceDefinition();
						
			String raidGroupIdValue = fields.get("RaidGroup_ID");
			
			if(raidGroupIdValue == null) {
				ExUnoLogger.warn("Key field [RaidGroup_ID] had a null value; unable to create an instance of ["
						+ raidGroupDefinition.getTypeLabel() + "].");
				continue;
			}
			
			// The serial number is read again for every block. A null value skips every group, not
			// just this one.
			String serialNumberValue = VnxBlockUtils.getSerialNumber(commandOutputs, arrayCommand);
			
			if(serialNumberValue == null) {
				ExUnoLogger.warn("Key field [array_serial_number] had a null value; unable to create an instance of ["
						+ raidGroupDefinition.getTypeLabel() + "].");
				continue;
			}
			
			ExUnoMetric raidGroupId     = raidGroupDefinition.getExUnoMetric("id", raidGroupIdValue);
			ExUnoMetric keySerialNumber = raidGroupDefinition.getExUnoMetric("array_serial_number", serialNumberValue);

			// The resource name and the id share the raw id text, for example id 5 gives "RAID
			// Group 5".
			ExUnoResource raidGroup = raidGroupDefinition.getExUnoResource("RAID Group " + raidGroupIdValue, raidGroupId, keySerialNumber);
			
			populateResourceMetrics(raidGroup, "COLLECT_EXPRESSION", fields, raidGroupDefinition);
			
			// Disks are matched in the whole block, so "Bus 0 Enclosure 0 Disk 4" anywhere in it
			// becomes 0:0:4.
			addDisksMetric(raidGroup, raidGroupDefinition, line);
			
			addLunsMetric(raidGroup, raidGroupDefinition, fields.get("List_of_luns"));
			
			raidGroups.add(raidGroup);
		}
		
		return raidGroups;
	}
	
	/**
	 * Adds the list of disks for the collected raid group.
	 *
	 * @param raidGroup The raid group resource to add metrics to.
	 * @param raidGroupDefinition Definition for a raid group.
	 * @param line The text that may contain disk info.
	 */
	private void addDisksMetric(ExUnoResource raidGroup, ResourceDefinition raidGroupDefinition, String line) {
		StringBuilder disks = new StringBuilder();
		
		Matcher diskMatcher = Pattern.compile("Bus\\s*(\\d+)\\s*Enclosure\\s*(\\d+)\\s*Disk\\s*(\\d+)").matcher(line);
		
		int disk_count = 0;

		while (diskMatcher.find()) {
			disk_count++;
			disks.append(diskMatcher.group(1)).append(":").append(diskMatcher.group(2)).append(":")
					.append(diskMatcher.group(3)).append(",");
		}
		
		// Removes the trailing comma. The guard lets a block without disks yield an empty list and
		// a count of zero.
		if (disks.length() > 0) {
			disks.deleteCharAt(disks.length()-1);
		}
		
		addMetric(raidGroup, raidGroupDefinition.getExUnoMetric("list_of_disks",disks.toString()));
		addMetric(raidGroup, raidGroupDefinition.getExUnoMetric("count_of_disks",disk_count));
	}

	/**
	 * Adds the luns for the collected raid group.
	 *
	 * @param raidGroup The raid group resource to add metrics to.
	 * @param raidGroupDefinition Definition for a raid group.
	 * @param luns String field for luns associated with the raid group.
	 */
	private void addLunsMetric(ExUnoResource raidGroup, ResourceDefinition raidGroupDefinition, String luns) {
		// Runs of whitespace become single commas, for example " 1  2 3 " gives "1,2,3".
		String lun_list = luns.trim().replaceAll("\\s+", ",");

		addMetric(raidGroup, raidGroupDefinition.getExUnoMetric("list_of_luns",lun_list));
		// The isEmpty test is needed because splitting an empty string yields one element, which
		// would count a blank list as one LUN.
		addMetric(raidGroup, raidGroupDefinition.getExUnoMetric("count_of_luns", lun_list.isEmpty() ? 0 : lun_list.split(",").length));
	}
}
