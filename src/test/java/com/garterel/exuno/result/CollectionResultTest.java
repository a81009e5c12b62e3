/*
 * Checks ExUnoCollectionResult lookups of resources by type and metric value, and of relationships
 * by direction, type and companion. It also shows that removing a resource removes its
 * relationships. Further tests cover how a context key changes resource ids while relationships
 * follow, how defined and undefined errors are told apart, that printing a resource keeps its
 * event order, how a duration is cropped to its context, and when two metrics are equal.
 */
package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoMetricClass;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.definition.ErrorDefinition;
import com.garterel.exuno.definition.ExUnoDefinition;
import com.garterel.exuno.common.ExUnoErrorData;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CollectionResultTest {

    /**
     * Each resource is named "<type> <id>" and has a key metric id, a size in GB and online=true;
     * the key keeps resources of the same type apart.
     */
    private static ExUnoResource resource(String type, String id, int size) {
        return new ExUnoResource(type, type + " label", type + " " + id,
                new ExUnoMetric("id", "ID", id, ExUnoMetricClass.KEY),
                new ExUnoMetric("size", "Size", size, ExUnoUnit.GBS),
                new ExUnoMetric("online", "Online", true));
    }

    @Test
    void resourcesAndRelationshipsAreFoundByTheirLookups() {
        ExUnoResource array = resource("array", "A", 100);
        ExUnoResource diskOne = resource("disk", "1", 10);
        ExUnoResource diskTwo = resource("disk", "2", 20);
        ExUnoResource pool = resource("pool", "P", 30);
        // The array is the parent of both disks; the pool is made a child of the array through
        // explicit roles.
        ExUnoCollectionResult result = new ExUnoCollectionResult()
                .withResources(array, diskOne, diskTwo, pool)
                .withParentChildRelationship(array, diskOne)
                .withParentChildRelationship(array, diskTwo)
                .withRelationship(new ExUnoRelationship(IRelationship.Type.PARENT_CHILD, pool, IRelationship.Role.CHILD, array, IRelationship.Role.PARENT));
        result.addCompanionRelationship(diskOne, diskTwo);

        // Resource types come back in the order their first resource was added.
        assertEquals(List.of("array", "disk", "pool"), List.copyOf(result.getResourceTypes()));
        assertEquals(List.of(diskOne, diskTwo), result.getResourcesOfType("disk"));
        // The double 20.0 matches the integer size 20, so metric values are compared as numbers.
        assertEquals(List.of(diskTwo), result.getResourcesWithMetricValue("disk", "size", 20.0));
        assertEquals(List.of(diskOne), result.getResourcesWithMetricValue("disk", "id", "1"));
        assertEquals(2, result.getResourcesWithMetricValue("disk", "online", true).size());
        // Children come back in the order their relationships were added: the two disks, then the
        // pool.
        assertEquals(List.of(diskOne, diskTwo, pool), result.getChildrenOf(array.getUniqueId()));
        assertEquals(List.of(pool), result.getChildrenOf(array.getUniqueId(), "pool"));
        assertEquals(List.of(array), result.getParentsOf(diskTwo.getUniqueId()));
        assertEquals(List.of(diskTwo), result.getCompanionsOf(diskOne.getUniqueId()));
        // Three relationships involve a disk: two with the array and the companion link between
        // the disks.
        assertEquals(3, result.getRelationshipsWithType("disk").size());
        assertEquals(2, result.getRelationshipsBetweenTypes("array", "disk").size());
        assertEquals(1, result.getRelationshipsToType(diskOne.getUniqueId(), "array").size());
        assertTrue(result.hasRelationship(diskTwo.getUniqueId(), array.getUniqueId()));
        // The two-argument relationship takes the parent first, so (array, pool) matches and
        // (pool, array) does not.
        assertTrue(result.hasRelationship(new ExUnoRelationship(array, pool)));
        assertFalse(result.hasRelationship(new ExUnoRelationship(pool, array)));
        // A copied relationship equals the one it was copied from.
        assertTrue(result.getRelationships().contains(new ExUnoRelationship(result.getRelationships().get(0))));

        // Removing a resource also removes its relationships, so diskOne is neither found nor
        // listed as a child.
        result.removeResource(diskOne.getUniqueId());
        assertFalse(result.hasResource(diskOne.getUniqueId()));
        assertFalse(result.hasRelationship(diskOne.getUniqueId()));
        assertEquals(List.of(diskTwo, pool), result.getChildrenOf(array.getUniqueId()));
    }

    @Test
    void aContextBecomesAKeyOfEveryResourceAndRelationshipsFollow() {
        ExUnoResource array = resource("array", "A", 100);
        ExUnoResource disk = resource("disk", "1", 10);
        // withContext adds site=north as a key to every resource; a key is part of the unique id,
        // so every id changes.
        ICollectionResult result = new ExUnoCollectionResult().withResources(array, disk).withParentChildRelationship(array, disk)
                .withContext("site", "north");
        IResource newArray = result.getResourcesOfType("array").get(0);
        assertNotEquals(array.getUniqueId(), newArray.getUniqueId());
        assertEquals("north", newArray.getMetricStringValue("site"));
        // The relationship now points at the new ids, so the disk is still the array's child.
        assertEquals(List.of(result.getResourcesOfType("disk").get(0)), result.getChildrenOf(newArray.getUniqueId()));
    }

    @Test
    void errorsAreDefinedOrUndefined() {
        // Creating the definition makes test_timeout a defined error type; as a plain
        // ErrorDefinition its errors count as critical, not fatal.
        new ErrorDefinition("test_timeout", "Timeout");
        ExUnoCollectionResult result = new ExUnoCollectionResult()
                .withError(ExUnoDefinition.toError("test_timeout", List.of(new ExUnoErrorData("spa"), new ExUnoErrorData("spb"))));
        assertTrue(result.hasCriticalError());
        assertFalse(result.hasFatalError());
        assertFalse(result.hasUndefinedError());
        // The message joins the two data items with "; ", giving "spa; spb".
        assertEquals("spa; spb", result.getErrorsOfType("test_timeout").get(0).getMessage());
        // no_such_type has no definition, so the result now holds an undefined error.
        result.addError(ExUnoDefinition.toError("no_such_type", Collections.emptyList()));
        assertTrue(result.hasUndefinedError());
    }

    @Test
    void printingAResourceKeepsItsEventOrder() {
        ExUnoResource disk = resource("disk", "1", 10);
        // The events are added out of title order, b before a; printing must not reorder them.
        disk.addEvent(new ExUnoEvent("fault", "Fault", "b", "second"));
        disk.addEvent(new ExUnoEvent("fault", "Fault", "a", "first"));
        disk.toString();
        assertEquals("b", disk.getEvents().get(0).getTitle());
    }

    @Test
    void aDurationOutsideItsContextIsCroppedToIt() {
        ExUnoDuration context = new ExUnoDuration(new Date(0), new Date(100_000));
        // A duration of 200 to 300 seconds lies wholly after a context of 0 to 100 seconds, so it
        // is drawn as a single mark at the right edge of the bar.
        assertEquals("|          -|", new ExUnoDuration(new Date(200_000), new Date(300_000)).toVisualTimeString(context, 10));
        // Against a zero-length context the same duration is drawn at the left edge.
        assertEquals("|-         |", new ExUnoDuration(new Date(200_000), new Date(300_000)).toVisualTimeString(new ExUnoDuration(new Date(0), new Date(0)), 10));
    }

    @Test
    void metricsAreEqualByValue() {
        Date now = new Date();
        // int 2 and long 2 are equal, and 1.0 equals 1.000001f within float rounding.
        assertEquals(new ExUnoMetric("m", "M", 2, now), new ExUnoMetric("m", "M", 2L, now));
        assertEquals(new ExUnoMetric("m", "M", 1.0, now), new ExUnoMetric("m", "M", 1.000001f, now));
        assertNotEquals(new ExUnoMetric("m", "M", 2.5, now), new ExUnoMetric("m", "M", 2.6, now));
        assertNotEquals(new ExUnoMetric("m", "M", 2, now), new ExUnoMetric("m", "M", 3, now));
        // Equal numbers of different kinds, integer 2 and float 2.0, are not equal, and equal
        // strings differ when only one is a KEY metric.
        assertNotEquals(new ExUnoMetric("m", "M", 2, now), new ExUnoMetric("m", "M", 2.0, now));
        assertNotEquals(new ExUnoMetric("m", "M", "a", now), new ExUnoMetric("m", "M", "a", ExUnoMetricClass.KEY, now));
        assertNull(new ExUnoMetric("m", "M", "text").getNumberValue());
    }
}
