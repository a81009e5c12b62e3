package com.garterel.emc.vnxblock;

import com.garterel.exuno.collection.definition.DataCollectorCaller;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.IResourceEvent;
import com.garterel.exuno.result.serialization.deserializer.Deserializer;
import com.garterel.exuno.result.serialization.types.FullOutput;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Starts the program as the README does, against the naviseccli stand-in in stubs/. */
class EndToEndTest {

    @Test
    void collectWritesEveryResourceTypeWithRatesRollupsRelationshipsAndEvents(@TempDir Path dir) throws Exception {
        File json = dir.resolve("collect.json").toFile();
        DataCollectorCaller.main(new String[] {"target/classes", EmcVnxBlockDataCollector.class.getName(), "collect",
            "stubs/connection-info.properties", "-o", json.getPath()});
        FullOutput output = Deserializer.deserializeCollectionResult(json);
        ICollectionResult result = output.collectionResult;

        assertNull(output.throwable);
        assertFalse(output.logLines.isEmpty());
        assertTrue(output.logLines.stream().noneMatch(l -> l.content.contains("Parameter timestamp was null")));
        for (String type : List.of("vnx_block", "disk", "environment", "hba", "logical_unit", "port", "fast_cache",
                "storage_pool", "tier", "raid_group", "storage_processor")) {
            assertFalse(result.getResourcesOfType(type).isEmpty(), type);
        }
        IResource array = result.getResourcesOfType("vnx_block").get(0);
        assertEquals("VNX-LAB-01", array.getName());
        assertTrue(array.getMetricNumberValue("total_lun_iops").doubleValue() > 0);
        assertTrue(result.getResourcesOfType("storage_processor").get(0).getMetricNumberValue("iops").doubleValue() > 0);
        // Four of the six logged events fall after the default cut-off and past the ignore list.
        assertEquals(4, array.getEvents().size());
        assertTrue(array.hasEvent("vnx_block_event", IResourceEvent.Severity.CRITICAL));
        IResource pool = result.getResourcesOfType("storage_pool").get(0);
        assertEquals(2, result.getRelationships().stream()
            .filter(r -> r.getResourceOneId().equals(pool.getUniqueId()) && r.getResourceTwoType().equals("tier")).count());
    }
}
