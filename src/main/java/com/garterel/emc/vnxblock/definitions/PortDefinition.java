/*
 * Describes the port resource type to the collection framework as one static ResourceDefinition,
 * built once when the class loads and returned unchanged by getResourceDefinition. A port is
 * identified by three string keys: storage processor name, port ID and array serial number. It
 * carries ten string metrics. The status and UID metrics are tagged with COLLECT_EXPRESSION
 * metadata, the speed and slot metrics with PORT_METRICS metadata, and the type metric with
 * neither. The public constants hold key names and metadata values that other code and the
 * definition must agree on.
 */
package com.garterel.emc.vnxblock.definitions;

import com.garterel.exuno.collection.definition.IResourceDefinitionProvider;
import com.garterel.exuno.collection.definition.MetricDefinition;
import com.garterel.exuno.collection.definition.ResourceDefinition;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

/**
 * Holds no state of its own beyond the shared static definition, so any number of instances return
 * the very same object.
 */
public class PortDefinition implements IResourceDefinitionProvider
{

	/**
	 * Resource type name passed to withType; changing it changes the type under which the port
	 * definition is registered.
	 */
	public static final String PORT_KEY = "port";

	/**
	 * Name of the first resource key; together with PORT_ID_KEY and the literal
	 * array_serial_number it forms the three-part key of a port, all three declared as STRING.
	 */
	public static final String SP_NAME_KEY = "storage_processor";
	public static final String SP_NAME = "SP_Name";
	public static final String STORAGE_PROCESSOR = "Storage_Processor";
	public static final String PORT_ID_KEY = "port_id";
	public static final String PORT_ID = "SP_Port_ID";
	public static final String PORT_ID_SPPORT = "Port_ID";  //From SP Port
	/**
	 * Equal to the literal name of the type metric, which has no collect metadata; the builder
	 * uses the literal rather than this constant, so a rename here must be repeated there by hand.
	 */
	public static final String PORT_TYPE_KEY = "type";

	/**
	 * Used as the COLLECT_EXPRESSION value of the port_uid metric.
	 */
	public static final String PORT_UID 								= "SP_UID";
	public static final String FIBRE_CHANNEL = "Fiber Channel";
	public static final String ISCSI = "iSCSI";
	/**
	 * Same text as the PORT_METRICS value of available_speeds; AVAILABLE_SPEEDS_API below differs
	 * only in having spaces where this has underscores.
	 */
	public static final String AVAILABLE_SPEEDS = "Available_Speeds";
	public static final String AVAILABLE_SPEEDS_API = "Available Speeds";
	/**
	 * Same text as the PORT_METRICS value of sfp_supported_speeds, with the spaced form kept in
	 * SUPPORTED_SPEEDS_API.
	 */
	public static final String SUPPORTED_SPEEDS = "SFP_Supported_Speeds";
	public static final String SUPPORTED_SPEEDS_API = "SFP Supported Speeds";


	@Override
	public ResourceDefinition getResourceDefinition() {
		// Returns the prebuilt static definition rather than building one per call, so all callers
		// share a single instance.
		return PORT_DEFINITION;
	}

	/** The port required metadata Definition */
	public static final ResourceDefinition PORT_DEFINITION = new ResourceDefinition.Builder()
		.withType( PORT_KEY )
		.withTypeLabel( "Port" )
		.withKeys(
			new MetricDefinition.Builder()
				.withName( SP_NAME_KEY )
				.withLabel( "Storage Processor" )
				.withDescription( "Storage Processor Name" )
				.withUnits( ExUnoUnit.UNITLESS )
				.asType( ExUnoDataType.STRING )
				.asResourceKey()
				.build(),
			new MetricDefinition.Builder()
				.withName( PORT_ID_KEY )
				.withLabel( "Port ID" )
				.withDescription( "Port ID" )
				.withUnits( ExUnoUnit.UNITLESS )
				.asType( ExUnoDataType.STRING )
				.asResourceKey()
				.build(),
			new MetricDefinition.Builder()
				.withName( "array_serial_number" )
				.withLabel( "VNX Block Serial Number" )
				.withDescription( "VNX Block Serial Number" )
				.withUnits( ExUnoUnit.UNITLESS )
				.asType( ExUnoDataType.STRING )
				.asResourceKey()
				.build()
		)
		//optional metrics
		.withMetrics(
				//static metrics
				new MetricDefinition.Builder()
					.withName( "port_uid" )
					.withLabel( "Port UID" )
					.withDescription( "Port UID" )
					.withUnits( ExUnoUnit.UNITLESS )
					.asType( ExUnoDataType.STRING )
					.withMetadata("COLLECT_EXPRESSION", PORT_UID)
					.build(),
				new MetricDefinition.Builder()
					.withName("port_status")
					.withLabel("Port Status")
					.withDescription("Port Status")
					.withUnits( ExUnoUnit.UNITLESS )
					.asType( ExUnoDataType.STRING )
					.withMetadata("COLLECT_EXPRESSION", "Port_Status")
					.withMetadata("TRANSFORM_STRING", "CAPITAL_CASE")
					.build(),
				new MetricDefinition.Builder()
					.withName("link_status")
					.withLabel("Link Status")
					.withDescription("Link Status")
					.withUnits( ExUnoUnit.UNITLESS )
					.asType( ExUnoDataType.STRING )
					.withMetadata("COLLECT_EXPRESSION", "Link_Status")
					.withMetadata("TRANSFORM_STRING", "CAPITAL_CASE")
					.build(),
				new MetricDefinition.Builder()
					.withName("speed_value")
					.withLabel("Current Speed")
					.withDescription("Current Speed")
					.withUnits(ExUnoUnit.UNITLESS)
					.asType(ExUnoDataType.STRING)
					.withMetadata("PORT_METRICS", "Speed_Value")
					.build(),
				new MetricDefinition.Builder()
					.withName("auto_negotiable")
					.withLabel("Auto-Negotiation Enabled")
					.withDescription("Auto-Negotiation Enabled")
					.withUnits( ExUnoUnit.UNITLESS )
					.asType( ExUnoDataType.STRING )
					.withMetadata("PORT_METRICS", "Auto_Negotiable")
					.build(),
				new MetricDefinition.Builder()
					.withName("available_speeds")
					.withLabel("Available Speeds")
					.withDescription("Available Speeds")
					.withUnits( ExUnoUnit.UNITLESS )
					.asType( ExUnoDataType.STRING )
					.withMetadata("PORT_METRICS", "Available_Speeds")
					.build(),
				new MetricDefinition.Builder()
					.withName("requested_value")
					.withLabel("Requested Speed")
					.withDescription("Requested Speed")
					.withUnits( ExUnoUnit.UNITLESS )
					.asType( ExUnoDataType.STRING )
					.withMetadata("PORT_METRICS", "Requested_Value")
					.build(),
				new MetricDefinition.Builder()
					.withName("sfp_supported_speeds")
					.withLabel("SFP-Supported Speeds")
					.withDescription("SFP-Supported Speeds")
					.withUnits( ExUnoUnit.UNITLESS )
					.asType( ExUnoDataType.STRING )
					.withMetadata("PORT_METRICS", "SFP_Supported_Speeds")
					.build(),
				new MetricDefinition.Builder()
					.withName("io_module_slot")
					.withLabel("I/O Module Slot")
					.withDescription("I/O Module Slot")
					.withUnits( ExUnoUnit.UNITLESS )
					.asType( ExUnoDataType.STRING )
					.withMetadata("PORT_METRICS", "I_O_Module_Slot")
					.build(),
				new MetricDefinition.Builder()
					.withName( "type" )
					.withLabel( "Type" )
					.withDescription( "Port Type" )
					.withUnits( ExUnoUnit.UNITLESS )
					.asType( ExUnoDataType.STRING )
					.build()
		)
        .withEvents()
		.build();
	
}
