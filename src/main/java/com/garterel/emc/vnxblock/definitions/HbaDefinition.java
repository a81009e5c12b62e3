/*
 * Describes the host bus adapter resource type for the collection framework. A public static
 * definition is built once, at class initialization, with two resource keys, five STRING metrics
 * and no events. getResourceDefinition returns that same instance to every caller. Public
 * constants expose the type name, the key name and the two list metric names. Three metrics carry
 * COLLECT_EXPRESSION metadata; the ports and luns lists do not.
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 * Stateless provider; every instance hands out the one shared HBA_DEFINITION.
 */
public class HbaDefinition implements IResourceDefinitionProvider
{
    /**
     * Serves as the withType value of the definition, so changing it changes the resource type
     * name itself.
     */
    public static final String HBA_KEY = "hba";
    /**
     * Lowercase metric name of the UID resource key; do not confuse it with HBA_UID below, which
     * differs only in case.
     */
    public static final String HBA_UID_KEY = "hba_uid";

    /**
     * These three strings use the same capitalised, underscore style as the COLLECT_EXPRESSION
     * values in the definition, not the lowercase metric-name style.
     */
    public static final String HBA_UID = "HBA_UID";
    public static final String SP_NAME = "SP_Name";
    public static final String PORT_ID = "SP_Port_ID";

    /**
     * Name of the STRING metric that holds the adapter's ports as one text value.
     */
    public static final String PORTS_LIST_KEY = "ports";
    /**
     * Name of the STRING metric that holds the adapter's LUNs as one text value.
     */
    public static final String LUN_LIST_KEY = "luns";

    /**
     * Returns the prebuilt static definition instead of building a new one, so every call yields
     * the same object.
     */
    @Override
    public ResourceDefinition getResourceDefinition()
    {
        return HBA_DEFINITION;
    }

    /**
     * Public, so other classes can read the definition directly as well as through the provider.
     * Both key definitions are marked asResourceKey, so an HBA is identified by its UID together
     * with the array serial number, not by the UID alone.
     */
    public static final ResourceDefinition HBA_DEFINITION = new ResourceDefinition.Builder()
        .withType(HBA_KEY)
        .withTypeLabel("Host Bus Adapter")
        .withKeys(
                new MetricDefinition.Builder()
                        .withName(HBA_UID_KEY)
                        .withLabel("HBA UID")
                        .withDescription("HBA UID")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asType(ExUnoDataType.STRING)
                        .asResourceKey()
                        .build(),
                new MetricDefinition.Builder()
                        .withName("array_serial_number")
                        .withLabel("VNX Block Serial Number")
                        .withDescription("VNX Block Serial Number")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asType(ExUnoDataType.STRING)
                        .asResourceKey()
                        .build()
        )
        .withMetrics(
                new MetricDefinition.Builder()
                        .withName("server_name")
                        .withLabel("Server Name")
                        .withDescription("HBA Server Name")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asType(ExUnoDataType.STRING)
                        .withMetadata("COLLECT_EXPRESSION","Server_Name")
                        .build(),
                new MetricDefinition.Builder()
                        .withName("server_ip")
                        .withLabel("Server IP Address")
                        .withDescription("HBA Server IP Address")
                        .asType(ExUnoDataType.STRING)
                        .withUnits(ExUnoUnit.UNITLESS)
                        .withMetadata("COLLECT_EXPRESSION","Server_IP_Address")
                        .build(),
                new MetricDefinition.Builder()
                        .withName("hba_device_name")
                        .withLabel("HBA Device Name")
                        .withDescription("HBA Device Name")
                        .asType(ExUnoDataType.STRING)
                        .withUnits(ExUnoUnit.UNITLESS)
                        .withMetadata("COLLECT_EXPRESSION","HBA_Devicename")
                        .build(),
                new MetricDefinition.Builder()
                        .withName(PORTS_LIST_KEY)
                        .withLabel("List of Ports")
                        .withDescription("Ports on the HBA")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asType(ExUnoDataType.STRING)
                        .build(),
                new MetricDefinition.Builder()
                        .withName(LUN_LIST_KEY)
                        .withLabel("List of Luns")
                        .withDescription("Luns on the HBA")
                        .withUnits(ExUnoUnit.UNITLESS)
                        .asType(ExUnoDataType.STRING)
                        .build()
        )
        .withEvents()
        .build();
}
