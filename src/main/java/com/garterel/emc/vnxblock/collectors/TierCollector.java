/*
 * Builds one tier resource for each tier of each storage pool from the tier command's output. The
 * output is cut into pool blocks, and each pool block into tier blocks. Each tier takes its fields
 * from its own block, the pool id from its enclosing pool block, and the serial number from the
 * array command's output. Each tier then gets a comma-separated disk list and a disk count drawn
 * from its block.
 */
package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.TierDefinition;
import com.garterel.emc.vnxblock.utils.VnxBlockUtils;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoTimer;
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

import static com.garterel.emc.vnxblock.utils.VnxBlockUtils.extractPoolId;
import static com.garterel.emc.vnxblock.utils.VnxBlockUtils.getSerialNumber;
import static com.garterel.emc.vnxblock.utils.VnxBlockUtils.lines;
import static com.garterel.emc.vnxblock.utils.VnxBlockUtils.separateFields;

public class TierCollector extends CollectorBase {
	
	/**
	 * Only read for the array serial number that becomes part of each tier's identity.
	 */
	private final Command arrayCommand = new Command("Array",NaviCLICommands.COLLECT_ARRAY_DETAIL);
	private final Command tierCommand = new Command("Tiers",NaviCLICommands.COLLECT_TIERS);

	@Override
	public String getResourceTypeKey() {
		return new TierDefinition().getResourceDefinition().getType();
	}
	
	@Override
	public Set<ICommand> getRequiredCommands() {
		HashSet<ICommand> requiredCommands = new HashSet<ICommand>();
		requiredCommands.add(arrayCommand);
		requiredCommands.add(tierCommand);
		return requiredCommands;
	}
	
	@Override
	public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs) {
		ExUnoTimer.captureTime(VnxBlockUtils.timeScope("Tiers","Parsing Response"));
		String output = commandOutputs.get(tierCommand.getCommandName());
		
		ArrayList<IResource> tiers= new ArrayList<IResource>();
		//separate by pool. Then separate by tier in the Pool.
		for(String poolBlock :lines(output, "(?=Pool Name:)")) {
			// The lookahead pattern keeps the "Pool Name:" label at the start of each block, so
			// text before the first pool fails this check and is skipped.
			if(!poolBlock.trim().startsWith("Pool Name:")) continue;//ignore blocks that aren't pools
			String poolID = extractPoolId(poolBlock);
			for(String tierBlock : lines(poolBlock, "(?=Tier Name:)")) {
				// Pool header text before the first "Tier Name:" becomes a block without that
				// label and is dropped here, so pool-level fields never become a tier.
				if(!tierBlock.trim().startsWith("Tier Name:")) continue;//ignore blocks that aren't tiers
				Map<String,String> fields =  separateFields(tierBlock);
				String tierName = fields.get("Tier_Name");

				ResourceDefinition tierDefinition = new TierDefinition().getResourceDefinition();
				ExUnoMetric keyTierName =tierDefinition.getExUnoMetric("name", tierName);
				ExUnoMetric keyStoragePoolID =tierDefinition.getExUnoMetric("storage_pool_id", poolID);
				// The serial number is looked up again for every tier, though all tiers get the
				// same value.
				ExUnoMetric keySerialNumber = tierDefinition.getExUnoMetric("array_serial_number", getSerialNumber(commandOutputs, arrayCommand));

				// Tiers are keyed by tier name, pool id and serial number, so the same tier name
				// in two pools gives two distinct resources.
				ExUnoResource tier = tierDefinition.getExUnoResource(tierName, keyTierName, keyStoragePoolID, keySerialNumber);
				
				//add default metrics from fields found in  output
				populateResourceMetrics(tier,"COLLECT_EXPRESSION", fields, tierDefinition);
				addDisksMetric(tier,tierDefinition,tierBlock);

				tiers.add(tier);
			}
		}
		
		return tiers;
	}
	
	private void addDisksMetric(ExUnoResource tier, ResourceDefinition tierDefinition, String tierBlock) {
		// add the list of disks as a comma separated string. disk id's are in the format of bus:enclosure:disk
		StringBuilder disks =new StringBuilder();
		int disk_count = 0;
		// Disk labels that span line breaks still match, because "\s*" also matches newlines; for
		// example, "Bus 0 Enclosure 1 Disk 4" becomes "0:1:4".
		Pattern diskRegex = Pattern.compile("Bus\\s*(\\d+)\\s*Enclosure\\s*(\\d+)\\s*Disk\\s*(\\d+)");
		Matcher diskMatcher = diskRegex.matcher(tierBlock);
		while(diskMatcher.find()) {
			disk_count++;
			disks.append(diskMatcher.group(1)).append(":").append(diskMatcher.group(2)).append(":").append(diskMatcher.group(3)).append(",");
		}
		// Drops the trailing comma; with no matches the list stays empty and the count is 0.
		if(disks.length()>0) {
			disks.deleteCharAt(disks.length()-1);
		}
		addMetric(tier,tierDefinition.getExUnoMetric("disk_list", disks.toString()));
		addMetric(tier,tierDefinition.getExUnoMetric("disk_count", disk_count));
	}
}
