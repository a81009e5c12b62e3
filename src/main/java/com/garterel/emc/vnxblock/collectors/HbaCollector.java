/*
 * Builds one resource per host bus adapter from the HBA listing, keyed by its UID and the array
 * serial number. It adds two derived metrics: a comma list of SP:port pairs from the HBA's own
 * block, and a comma list of LUN ids from the storage-group listing. collect builds the UID-to-LUN
 * map first and then walks the HBA output, so it needs all three outputs named in
 * getRequiredCommands, each looked up by command name.
 */
package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.HbaDefinition;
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
import java.util.regex.Pattern;

public class HbaCollector extends CollectorBase {

    private final Command arrayCommand = new Command("Array", NaviCLICommands.COLLECT_ARRAY_DETAIL);
    private final Command hbaCommand = new Command("HBAs", NaviCLICommands.COLLECT_HBAS);
    private final Command storageGroupCommand = new Command("Storage Groups", NaviCLICommands.COLLECT_STORAGE_GROUPS);

    /**
     * Sixteen two-digit uppercase hex groups joined by fifteen colons, 47 characters in all; a
     * token in lowercase hex or of another length does not match, so that line adds no HBA to its
     * group.
     */
    private static final String HBA_UID_PATTERN = "([0-9A-F]{2}:){15}[0-9A-F]{2}";

    @Override
    public String getResourceTypeKey() {
        return new HbaDefinition().getResourceDefinition().getType();
    }

    @Override
    public Set<ICommand> getRequiredCommands() {
        HashSet<ICommand> requiredCommands = new HashSet<>();
        requiredCommands.add(arrayCommand);
        requiredCommands.add(hbaCommand);
        requiredCommands.add(storageGroupCommand);
        return requiredCommands;
    }

    @Override
    public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs) {
        ExUnoTimer.captureTime(VnxBlockUtils.timeScope("HBAs", "Parsing Response"));
        final String output = commandOutputs.get(hbaCommand.getCommandName());
        ArrayList<IResource> hbas = new ArrayList<>();

        HashMap<String, String> hbaLunMap = collectStorageGroupMetrics(commandOutputs);

        // The lookahead cuts before each "HBA UID:" and keeps that text in the next piece, so each
        // piece other than the text before the first UID holds one HBA together with its ports.
        for (String line : VnxBlockUtils.lines(output, "(?=HBA UID:)")) {
            if (line.trim().startsWith("Information about each HBA")) {
                continue;
            }
            final Map<String, String> fields = VnxBlockUtils.separateFields(line);
            final String hbaUID = fields.get("HBA_UID");
            final String hbaName = fields.get("HBA_Devicename");

            if (hbaUID != null) {
                final ResourceDefinition hbaDefinition = new HbaDefinition().getResourceDefinition();

                final ExUnoMetric keyUID = hbaDefinition.getExUnoMetric("hba_uid", hbaUID);
                final ExUnoMetric keySerialNumber = hbaDefinition.getExUnoMetric("array_serial_number", VnxBlockUtils.getSerialNumber(commandOutputs, arrayCommand));

                final ExUnoResource hba = hbaDefinition
                    .getExUnoResource(
                        hbaName,
                        keyUID,
                        keySerialNumber);
                populateResourceMetrics(hba, "COLLECT_EXPRESSION", fields, hbaDefinition);
                StringBuilder ports = new StringBuilder();
                // Splitting the HBA block again before each "SP Name:" gives one piece per port;
                // the first piece holds the HBA's own fields and is skipped. A missing SP or port
                // field is appended as the text null.
                for (String port : VnxBlockUtils.lines(line, "(?=SP Name:)")) {
                    if (port.trim().startsWith("HBA UID")) {
                        continue;
                    }
                    final Map<String, String> portFields = VnxBlockUtils.separateFields(port);
                    final String sp = portFields.get("SP_Name");
                    final String portId = portFields.get("SP_Port_ID");
                    ports.append(sp).append(':').append(portId).append(',');
                }
                // Drops the trailing comma, so ports A:0 and B:1 give "A:0,B:1"; with no ports the
                // value is an empty string.
                if (ports.length() > 0) {
                    ports.deleteCharAt(ports.length() - 1);
                }

                // An HBA in no storage group gets no luns metric, while the ports metric below is
                // added in every case.
                if(hbaLunMap.get(hbaUID) != null){
                    IMetric lunMetric = hbaDefinition.getExUnoMetric("luns", hbaLunMap.get(hbaUID));
                    addMetric(hba, lunMetric);
                }

                IMetric portMetric = hbaDefinition.getExUnoMetric("ports", ports.toString());
                addMetric(hba, portMetric);

                hbas.add(hba);
            }
        }
        ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope("HBAs", "Parsing Response"));
        return hbas;
    }

    /**
     * Maps each HBA UID to the LUN ids of every storage group it appears in. Within a group, empty
     * and dashed lines are skipped, the "HLU Number" header turns on LUN parsing for the lines
     * after it, and every other line is tried as an HBA line. An HBA in two groups with LUNs {5,7}
     * and {9} gets "5,7,9", though the order inside one group follows the HashSet; repeats across
     * groups are kept.
     */
    private HashMap<String, String> collectStorageGroupMetrics(HashMap<String, String> commandOutputs){
        final String output = commandOutputs.get(storageGroupCommand.getCommandName());
        final HashMap<String, String> hbaLunMap = new HashMap<>();
        Pattern hbaUidPattern = Pattern.compile(HBA_UID_PATTERN);

        for(String group : VnxBlockUtils.lines(output, "(?=Storage Group Name)")) {
            Set<String> hbaUids = new HashSet<>();
            HashSet<String> lunAlus = new HashSet<>();

            // Declared per group, so LUN parsing switches off again at the start of the next
            // group.
            boolean getAlus = false;
            for (String line : VnxBlockUtils.lines(group)) {
                if(line.isEmpty() || line.contains("------")){
                    continue;
                }
                else if(line.contains("HLU Number")){
                    getAlus = true;
                }
                else{
                    // LUN rows reach here too; their first column is a plain number without colons
                    // and cannot match the UID pattern.
                    addHbaUid(hbaUids, line.trim(), hbaUidPattern);
                    if(getAlus) {
                        addLunId(lunAlus, line.trim());
                    }
                }
            }
            final String lunList = VnxBlockUtils.joinStringArray(lunAlus.toArray(new String[0]), ",");
            for(String hbaUid : hbaUids){
                if(hbaLunMap.containsKey(hbaUid)){
                    hbaLunMap.put(hbaUid, hbaLunMap.get(hbaUid) + "," + lunList);
                } else{
                    hbaLunMap.put(hbaUid, lunList);
                }
            }
        }
        return hbaLunMap;
    }

    private void addHbaUid(Set<String> set, String line, Pattern pattern){
        final String[] fields = VnxBlockUtils.lines(line, "\\s+");

        // Only the first token is tested, and it must match the pattern whole, so trailing columns
        // on the line do not matter.
        if(pattern.matcher(fields[0]).matches()) {
            set.add(fields[0]);
        }
    }

    private void addLunId(Set<String> lunAlus, String line){
        String[] lunIds = line.trim().split("\\s+");
        // Only the second column is taken, and only when it is all digits, so rows whose second
        // column is not a number add nothing.
        if (lunIds.length > 1 && Pattern.compile("\\d+").matcher(lunIds[1]).matches()) {
            lunAlus.add(lunIds[1]);
        }
    }

}
