/*
 * Runs the VNX block collector end to end through DataCollectorCaller.main and reads the JSON it
 * writes back into a FullOutput. The first test checks that FullOutput: no throwable, a non-empty
 * log, every resource type present, and then sample values for rates, events, relationships and
 * capacity. The second test captures standard output while output_metadata=true is passed and
 * checks the YAML of the collection definition. It also checks that a resource definition with
 * only keys prints its key.
 */
package com.garterel.emc.vnxblock;

import com.garterel.exuno.collection.definition.DataCollectorCaller;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.IResourceEvent;
import com.garterel.exuno.result.serialization.deserializer.Deserializer;
import com.garterel.exuno.result.serialization.types.FullOutput;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Starts the program as the README does, against the naviseccli stand-in in stubs/. */
class EndToEndTest {

    @Test
    void collectWritesEveryResourceTypeWithRatesRollupsRelationshipsAndEvents(@TempDir Path dir) throws Exception {
        // The output file lives in a JUnit temporary directory, so each run writes to a fresh
        // path.
        File json = dir.resolve("collect.json").toFile();
        // Arguments in order: the class directory, the collector class name, the collect command,
        // the connection-info properties file, and -o followed by the output path.
        DataCollectorCaller.main(new String[] {"target/classes", EmcVnxBlockDataCollector.class.getName(), "collect",
            "stubs/connection-info.properties", "-o", json.getPath()});
        // The deserialized FullOutput carries the collection result, any throwable and the log
        // lines of the run.
        FullOutput output = Deserializer.deserializeCollectionResult(json);
        ICollectionResult result = output.collectionResult;

        assertNull(output.throwable);
        assertFalse(output.logLines.isEmpty());
        // Any log line reporting a null timestamp fails the test, even though the collection
        // itself succeeded.
        assertTrue(output.logLines.stream().noneMatch(l -> l.content.contains("Parameter timestamp was null")));
        // The type is passed as the assertion message, so a failure names the resource type that
        // came back empty.
        for (String type : List.of("vnx_block", "disk", "environment", "hba", "logical_unit", "port", "fast_cache",
                "storage_pool", "tier", "raid_group", "storage_processor")) {
            assertFalse(result.getResourcesOfType(type).isEmpty(), type);
        }
        IResource array = result.getResourcesOfType("vnx_block").get(0);
        assertEquals("VNX-LAB-01", array.getName());
        // The rate is only required to be above zero, because the exact figure depends on the
        // sampled counters.
        assertTrue(array.getMetricNumberValue("total_lun_iops").doubleValue() > 0);
        assertTrue(result.getResourcesOfType("storage_processor").get(0).getMetricNumberValue("iops").doubleValue() > 0);
        // Four of the six logged events fall after the default cut-off and past the ignore list.
        assertEquals(4, array.getEvents().size());
        assertTrue(array.hasEvent("vnx_block_event", IResourceEvent.Severity.CRITICAL));
        IResource pool = result.getResourcesOfType("storage_pool").get(0);
        // Counts relationships whose first resource is this pool and whose second resource is a
        // tier; exactly two must exist.
        assertEquals(2, result.getRelationships().stream()
            .filter(r -> r.getResourceOneId().equals(pool.getUniqueId()) && r.getResourceTwoType().equals("tier")).count());
        IResource raidGroup = result.getResourcesOfType("raid_group").get(0);
        // Integer metrics keep five significant digits.
        assertEquals(raidGroup.getMetricNumberValue("logical_capacity").doubleValue() - raidGroup.getMetricNumberValue("free_capacity").doubleValue(),
            raidGroup.getMetricNumberValue("used_capacity").doubleValue(), 1e5);
        // Picks the LUN whose name ends in " 0"; get() throws if no such LUN was collected.
        IResource lun = result.getResourcesOfType("logical_unit").stream().filter(l -> l.getName().endsWith(" 0")).findFirst().get();
        // Utilization and the SP A busy figure may differ by up to 1.
        assertEquals(lun.getMetricNumberValue("utilization").doubleValue(), lun.getMetricNumberValue("sp_a_busy").doubleValue(), 1);
    }

    @Test
    void outputMetadataPrintsTheCollectionDefinitionAsYaml(@TempDir Path dir) throws Exception {
        // The real System.out is kept so that the finally block can restore it; otherwise later
        // tests would print into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The PrintStream flushes automatically, so everything printed reaches the buffer before
        // it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            // The extra output_metadata=true argument makes the run print the collection
            // definition as YAML on standard output.
            DataCollectorCaller.main(new String[] {"target/classes", EmcVnxBlockDataCollector.class.getName(), "collect",
                "stubs/connection-info.properties", "output_metadata=true", "-o", dir.resolve("empty.json").toString()});
        } finally {
            System.setOut(out);
        }
        // The lookahead splits before each line that starts with "- :type:" and keeps that marker
        // at the start of each part, so the raid_group part can be found by its prefix.
        String raidGroup = List.of(printed.toString().split("\n(?=- :type:)")).stream()
            .filter(part -> part.startsWith("- :type: 'raid_group'")).findFirst().get();
        // A RAID group is the child of LUNs and the parent of disks.
        assertTrue(raidGroup.contains("\n      :role: 'Child'") && raidGroup.contains("\n      :role: 'Parent'"), raidGroup);

        // A definition that has keys and no other metrics still has to list its key in the YAML.
        ResourceDefinition keysOnly = new ResourceDefinition.Builder().withType("t").withTypeLabel("T")
            .withKeys(new MetricDefinition.Builder().withName("id").withLabel("ID").withDescription("ID").asType(ExUnoDataType.STRING).asResourceKey().build()).build();
        assertTrue(keysOnly.asYaml().contains("    - :name: 'id'"), keysOnly.asYaml().toString());
    }
}
