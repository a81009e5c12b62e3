/*
 * Checks the lookups in ExUnoExtensionsKt, which find definitions and results through reference
 * objects rather than plain strings. A single Ref record stands for every kind of reference, so
 * the same key serves as type and as name. The first test finds resource, metric, event, parameter
 * and error definitions in the VNX block collector's definitions. The second builds an array
 * resource with three events of different severities and checks resource, metric and event
 * lookups, including lookups filtered by severity.
 */
package com.garterel.exuno.defref;

import com.garterel.emc.vnxblock.EmcVnxBlockDataCollector;
import com.garterel.exuno.collection.definition.CollectionDefinition;
import com.garterel.exuno.collection.definition.EventDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.definition.IResourceDefinition;
import com.garterel.exuno.definition.errors.FatalErrorDefinition;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoEvent;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.IResourceEvent.Severity;
import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class DefRefTest {

    /** A reference of every kind, keyed by one string; the lookups read only that key. */
    private record Ref(String key) implements IExUnoResourceDefRef, IExUnoMetricDefRef, IExUnoEventDefRef,
            IExUnoErrorDefRef, IConnectionInfoParameterDefRef {
        /**
         * Type and name both return the key, so the same Ref works for a lookup by type or by
         * name.
         */
        public String getType() { return key; }
        public String getName() { return key; }
        public IExUnoDataCollectorDefRef getDataCollector() { return null; }
        /**
         * A Ref used as a metric or event reference names itself as its resource.
         */
        public IExUnoResourceDefRef getResource() { return this; }
        public Set<IExUnoMetricDefRef> getMetrics() { return Set.of(); }
        public Set<IExUnoEventDefRef> getEvents() { return Set.of(); }
    }

    @Test
    void definitionsAreFoundByReference() {
        EmcVnxBlockDataCollector collector = new EmcVnxBlockDataCollector();
        CollectionDefinition definition = collector.getCollectionDefinition();

        // The resource definition is looked up by its type, vnx_block.
        IResourceDefinition array = ExUnoExtensionsKt.getResourceDefinition(definition, new Ref("vnx_block"));
        assertTrue(ExUnoExtensionsKt.getMetricDefinition(array, new Ref("array_serial_number")).isKey());
        assertEquals("vnx_block_event", ExUnoExtensionsKt.getEventDefinition(array, new Ref("vnx_block_event")).getName());
        assertEquals("spa_host", ExUnoExtensionsKt.getParameterDefinition(collector.describeConnectionInfo(), new Ref("spa_host")).getName());

        // The error definition is never added to definition, yet the lookup returns this very
        // instance, as assertSame shows.
        FatalErrorDefinition fatal = new FatalErrorDefinition("defref_test_fatal", "Test Fatal");
        assertSame(fatal, ExUnoExtensionsKt.getErrorDefinition(definition, new Ref("defref_test_fatal")));
    }

    @Test
    void resultsMetricsAndEventsBySeverityAreFoundByReference() {
        ResourceDefinition arrayDefinition = new EmcVnxBlockDataCollector().getCollectionDefinition().getResourceDefinition("vnx_block");
        EventDefinition eventDefinition = arrayDefinition.getEventDefinition("vnx_block_event");
        // The array resource is built with only its key metric, the serial number CKM001.
        ExUnoResource array = arrayDefinition.getExUnoResource("CKM001", arrayDefinition.getExUnoMetric("array_serial_number", "CKM001"));
        // No severity is set on this event; the lookup by WARNING below returns it, so the default
        // severity counts as WARNING.
        ExUnoEvent warning = eventDefinition.getExUnoEvent("pool 1 nearly full", new Date());
        ExUnoEvent critical = eventDefinition.getExUnoEvent("disk 0_0_4 faulted", new Date());
        // Severity 80 ranks above WARNING, but by the checks below it is neither SERIOUS nor at
        // least FATAL.
        critical.setSeverity(80);
        ExUnoEvent info = eventDefinition.getExUnoEvent("cache enabled", new Date());
        // Severity 20 ranks below WARNING.
        info.setSeverity(20);
        array.addEvents(List.of(warning, critical, info));
        ExUnoCollectionResult result = new ExUnoCollectionResult(List.<IResource>of(array));

        assertEquals(List.of(array), ExUnoExtensionsKt.getResourcesOfType(result, new Ref("vnx_block")));
        // A type with no resources gives an empty list rather than an error.
        assertTrue(ExUnoExtensionsKt.getResourcesOfType(result, new Ref("vnx_block_disk")).isEmpty());
        assertEquals("CKM001", ExUnoExtensionsKt.getMetricStringValue(array, new Ref("array_serial_number")));

        Ref event = new Ref("vnx_block_event");
        assertEquals(3, ExUnoExtensionsKt.getEvents(array, event).size());
        assertEquals(List.of(warning), ExUnoExtensionsKt.getEvents(array, event, Severity.WARNING));
        // Both severity bounds include WARNING itself; the results are compared as sets because
        // their order is not checked.
        assertEquals(Set.of(warning, critical), Set.copyOf(ExUnoExtensionsKt.getEventsOfEqualOrGreaterSeverity(array, event, Severity.WARNING)));
        assertEquals(Set.of(warning, info), Set.copyOf(ExUnoExtensionsKt.getEventsOfEqualOrLesserSeverity(array, event, Severity.WARNING)));
        assertFalse(ExUnoExtensionsKt.hasEvent(array, event, Severity.SERIOUS));
        assertFalse(ExUnoExtensionsKt.hasEventOfEqualOrGreaterSeverity(array, event, Severity.FATAL));
        // An event name that is absent gives false.
        assertFalse(ExUnoExtensionsKt.hasEvent(array, new Ref("vnx_block_disk_event")));
    }
}
