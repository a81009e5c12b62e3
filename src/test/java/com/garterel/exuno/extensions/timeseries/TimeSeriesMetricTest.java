/*
 * Checks that ExtensionsKt.toTimeSeriesMetric turns a metric definition plus either one value with
 * a date or a list of NumberDataPointInfo into an ExUnoTimeSeriesMetric. The metric carries the
 * definition's data type, units and tags. Its value and timestamp come from the first data point,
 * while every point is kept in order. A value of the wrong type or an empty list is refused.
 */
package com.garterel.exuno.extensions.timeseries;

import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.common.InvalidValueException;
import com.garterel.exuno.extensions.timeseries.datapoint.IDataPoint;
import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TimeSeriesMetricTest {

    /**
     * Every test gets read_iops with OPS_PER_SECOND units and the performance tag, so only the
     * data type varies.
     */
    private static MetricDefinition definition(ExUnoDataType type) {
        return new MetricDefinition.Builder().withName("read_iops").withLabel("Read IOPS").asType(type)
            .withUnits(ExUnoUnit.OPS_PER_SECOND).withTags("performance").withDescription("Reads per second").build();
    }

    @Test
    void oneValueMakesATaggedMetricWithOneDataPoint() throws Exception {
        // A fixed instant, so the timestamps can be compared exactly.
        Date when = new Date(1_700_000_000_000L);
        ExUnoTimeSeriesMetric metric = ExtensionsKt.toTimeSeriesMetric(definition(ExUnoDataType.INTEGER), 42, when);

        assertEquals(ExUnoDataType.INTEGER, metric.getDataType());
        assertEquals(42, metric.getIntValue());
        assertEquals(when, metric.getTimestamp());
        assertEquals(ExUnoUnit.OPS_PER_SECOND, metric.getUnits());
        assertTrue(metric.hasTag("performance"));
        assertTrue(ExtensionsKt.isExUnoTimeSeriesMetric(metric));
        // A plain metric built from the same definition is not a time-series metric.
        assertFalse(ExtensionsKt.isExUnoTimeSeriesMetric(definition(ExUnoDataType.INTEGER).getExUnoMetric(42)));
        List<IDataPoint<Object>> points = metric.getDataPoints();
        assertEquals(1, points.size());
        assertEquals(42, points.get(0).getValue());
        assertEquals(when, points.get(0).getTimestamp());
    }

    @Test
    void severalDataPointsAreKeptInOrderAndTheFirstDecidesTheValue() throws Exception {
        // Three points: 1.5 at 1000 ms, 2.5 at 2000 ms, 3.5 at 3000 ms; the metric reads 1.5 at
        // 1000 ms from the first point.
        List<NumberDataPointInfo> info = List.of(new NumberDataPointInfo(1.5, new Date(1000)),
            new NumberDataPointInfo(2.5, new Date(2000)), new NumberDataPointInfo(3.5, new Date(3000)));
        ExUnoTimeSeriesMetric metric = ExtensionsKt.toTimeSeriesMetric(definition(ExUnoDataType.FLOAT), info);

        assertEquals(1.5, metric.getDoubleValue());
        assertEquals(new Date(1000), metric.getTimestamp());
        assertEquals(List.of(1.5, 2.5, 3.5), metric.getDataPoints().stream().map(IDataPoint::getValue).toList());
        assertEquals(new Date(3000), metric.getDataPoints().get(2).getTimestamp());
    }

    @Test
    void aCounterDefinitionMakesACounter() throws Exception {
        // A long value is given for the counter type.
        ExUnoTimeSeriesMetric metric = ExtensionsKt.toTimeSeriesMetric(definition(ExUnoDataType.COUNTER), 7L, new Date());
        assertEquals(ExUnoDataType.COUNTER, metric.getDataType());
        assertTrue(ExtensionsKt.isExUnoTimeSeriesMetric(metric));
    }

    @Test
    void aValueOfTheWrongTypeOrNoDataPointsAreRefused() {
        // A string cannot be an INTEGER value, so the conversion throws InvalidValueException.
        assertThrows(InvalidValueException.class,
            () -> ExtensionsKt.toTimeSeriesMetric(definition(ExUnoDataType.INTEGER), "many", new Date()));
        // An empty list has no data point to take the value from, so the conversion throws
        // ExUnoException.
        assertThrows(ExUnoException.class,
            () -> ExtensionsKt.toTimeSeriesMetric(definition(ExUnoDataType.INTEGER), List.<NumberDataPointInfo>of()));
    }
}
