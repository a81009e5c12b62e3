/*
 * Parses the environment command output into one resource per reported location, keyed by the
 * location text and the array serial number. collect splits the output into blocks, takes each
 * block's first line as its location, and fills the resource's metrics from that block's fields. A
 * location whose block yields no non-key metrics is left out of the result.
 */
package com.garterel.emc.vnxblock.collectors;

import com.garterel.emc.vnxblock.collectors.commands.Command;
import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.NaviCLICommands;
import com.garterel.emc.vnxblock.definitions.EnvironmentDefinition;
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

/**
 * Environment Collector for VNX Block.
 */
public class EnvironmentCollector extends CollectorBase {

    private final Command arrayCommand = new Command("Array", NaviCLICommands.COLLECT_ARRAY_DETAIL);
    private final Command environmentCommand = new Command("Environment", NaviCLICommands.COLLECT_ENVIRONMENT);


    @Override
    public String getResourceTypeKey() {
        return new EnvironmentDefinition()
                .getResourceDefinition()
                .getType();
    }

    @Override
    public Set<ICommand> getRequiredCommands() {
        HashSet<ICommand> requiredCommands = new HashSet<>();

        requiredCommands.add(arrayCommand);
        requiredCommands.add(environmentCommand);

        return requiredCommands;
    }

    @Override
    public ArrayList<IResource> collect(ConnectionInfo connectionInfo, HashMap<String, String> commandOutputs) {
        ExUnoTimer.captureTime(VnxBlockUtils.timeScope("Environment", "Parsing Response"));
        String output = commandOutputs.get(environmentCommand.getCommandName());

        ArrayList<IResource> environments = new ArrayList<>();

        // The lookahead splits just before any nonblank line that is followed by one or more line
        // breaks and then an Input Power line, so each block starts with the heading line above
        // its Input Power entry.
        for (String envBlock : VnxBlockUtils.lines(output, "(?m)^(?=.+(\\r?\\n)+Input Power)")) {

            if(envBlock.trim().isEmpty())
                continue;

            // The block is trimmed first so that leading blank lines do not turn into an empty
            // location.
            String location = VnxBlockUtils.lines(envBlock.trim())[0].trim();

            // Handle Edge Cases
            if(location.isEmpty())
                continue;

            Map<String, String> fields = VnxBlockUtils.separateFields(envBlock);

            ResourceDefinition environmentDefinition = new EnvironmentDefinition().getResourceDefinition();

            ExUnoMetric keyLocation = environmentDefinition.getExUnoMetric("location", location);
            ExUnoMetric keySerialNumber = environmentDefinition.getExUnoMetric("array_serial_number", VnxBlockUtils.getSerialNumber(commandOutputs, arrayCommand));
            ExUnoResource env = environmentDefinition.getExUnoResource(location, keyLocation, keySerialNumber);

            populateResourceMetrics(env, "COLLECT_EXPRESSION", fields, environmentDefinition);

            // A block that carried no recognized fields would add nothing beyond its keys, so it
            // is dropped.
            if(env.getNonKeys().size() > 0)
                environments.add(env);

        }

        ExUnoTimer.logSecondsSince(VnxBlockUtils.timeScope("Environment", "Parsing Response"));

        return environments;
    }
}
