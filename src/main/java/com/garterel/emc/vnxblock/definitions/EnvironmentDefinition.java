/*
 * Declares the environment resource, keyed by a location string together with the array serial
 * number from ArrayDefinition. It has four float readings: present and rolling-average power in
 * watts, and present and rolling-average temperature in Celsius. The definition is built once at
 * class initialization and declares no events.
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 * Environmental Information
 */
public class EnvironmentDefinition implements IResourceDefinitionProvider
{
    /**
     * Name of the first resource key. It is paired with ArrayDefinition.SERIAL_NUMBER_KEY, so
     * readings are keyed by location plus array serial number.
     */
    public static final String LOCATION_KEY = "location";

    /**
     * Type label and type string passed to withTypeLabel and withType.
     */
    public static final String ENVIRONMENT_LABEL = "Environmental Readings";
    public static final String ENVIRONMENT_KEY = "environment";

    /**
     * Returns the one ENVIRONMENT_DEFINITION instance, the same object on every call.
     */
    @Override
    public ResourceDefinition getResourceDefinition() { return ENVIRONMENT_DEFINITION; }

    /**
     * This definition is public static final, unlike the private definitions in the other two
     * classes, so code can read it directly without an instance. Each reading names its source
     * field through COLLECT_EXPRESSION; for example, power uses Present_watts_ and temperature
     * uses Present_degree_C_.
     */
    public static final ResourceDefinition ENVIRONMENT_DEFINITION = new ResourceDefinition.Builder()
            .withType(ENVIRONMENT_KEY)
            .withTypeLabel(ENVIRONMENT_LABEL)
            .withKeys(
                    new MetricDefinition.Builder()
                            .withName(LOCATION_KEY)
                            .withLabel("Reading Location")
                            .withDescription("Environment Location")
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .asResourceKey()
                            .build(),
                    new MetricDefinition.Builder()
                            .withName(ArrayDefinition.SERIAL_NUMBER_KEY)
                            .withLabel(ArrayDefinition.SERIAL_NUMBER_LABEL)
                            .withDescription(ArrayDefinition.SERIAL_NUMBER_DESCRIPTION)
                            .withUnits(ExUnoUnit.UNITLESS)
                            .asType(ExUnoDataType.STRING)
                            .asResourceKey()
                            .build()
            )
            .withMetrics(
                    new MetricDefinition.Builder()
                            .withName("power")
                            .withLabel("Present Power")
                            .withDescription("Environment Power Use")
                            .withUnits(ExUnoUnit.WATTS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Present_watts_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("average_power")
                            .withLabel("Rolling Average Power")
                            .withDescription("Environment Average Power Use")
                            .withUnits(ExUnoUnit.WATTS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Rolling_Average_watts_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("temperature")
                            .withLabel("Present Temperature")
                            .withDescription("Environment Temperature")
                            .withUnits(ExUnoUnit.CELSIUS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Present_degree_C_")
                            .build(),
                    new MetricDefinition.Builder()
                            .withName("average_temperature")
                            .withLabel("Rolling Average Temperature")
                            .withDescription("Environment Average Temperature")
                            .withUnits(ExUnoUnit.CELSIUS)
                            .asType(ExUnoDataType.FLOAT)
                            .withMetadata("COLLECT_EXPRESSION", "Rolling_Average_degree_C_")
                            .build()
            )
            .withEvents()
            .build();
}
