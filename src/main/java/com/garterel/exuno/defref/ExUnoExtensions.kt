/*
 * Lets callers pass a def ref wherever the underlying API expects a key string. Each extension
 * takes the ref's name (connection parameters) or type (everything else) and calls the member
 * overload of the same name that takes that string. The String parameter differs from the ref
 * parameter, so the call resolves to the member and does not recurse. Results, nulls and failures
 * come straight from that member. Only the key string is forwarded, so links such as an event
 * ref's owning resource are never checked against the receiver.
 */
package com.garterel.exuno.defref

import com.garterel.exuno.definition.ICollectionResultDefinition
import com.garterel.exuno.definition.IConnectionInfoDefinition
import com.garterel.exuno.definition.IErrorDefinition
import com.garterel.exuno.definition.IEventDefinition
import com.garterel.exuno.definition.IMetricDefinition
import com.garterel.exuno.definition.IParameterDefinition
import com.garterel.exuno.definition.IResourceDefinition
import com.garterel.exuno.result.ICollectionResult
import com.garterel.exuno.result.IMetric
import com.garterel.exuno.result.IResource
import com.garterel.exuno.result.IResourceEvent

import java.util.ArrayList

//region Definition Extensions
/**
 * Provides a first class on the Connection Info object.
 */
public fun IConnectionInfoDefinition.getParameterDefinition(defRef: IConnectionInfoParameterDefRef): IParameterDefinition = this.getParameterDefinition(defRef.name)

//endregion

//region Results Extensions
/**
 * Provides a first class on the Collection Result object.
 */
public fun ICollectionResult.getResourcesOfType(defRef: IExUnoResourceDefRef): ArrayList<IResource> = this.getResourcesOfType(defRef.type)
//endregion

//region Collection Result Definition Extensions
/**
 * Provides a first class on the Collection Result Definition object.
 */
public fun ICollectionResultDefinition.getResourceDefinition(defRef: IExUnoResourceDefRef): IResourceDefinition = this.getResourceDefinition(defRef.type)
/**
 * Error definitions are looked up by type, the same way as resource definitions.
 */
public fun ICollectionResultDefinition.getErrorDefinition(defRef: IExUnoErrorDefRef): IErrorDefinition = this.getErrorDefinition(defRef.type)
//endregion

//region Resource Extensions
/**
 * Provides a first class on the Resource object.
 */
public fun IResource.getMetric(defRef: IExUnoMetricDefRef): IMetric = this.getMetric(defRef.type)
/**
 * The event list is returned exactly as the member produces it; no filtering happens here.
 */
public fun IResource.getEvents(defRef: IExUnoEventDefRef): ArrayList<IResourceEvent> = this.getEvents(defRef.type)
/**
 * The severity is forwarded unchanged alongside the ref's type.
 */
public fun IResource.getEvents(defRef: IExUnoEventDefRef, severity: IResourceEvent.Severity): ArrayList<IResourceEvent> = this.getEvents(defRef.type, severity)
/**
 * The member does the severity comparison; this extension only swaps the ref for its type.
 */
public fun IResource.getEventsOfEqualOrGreaterSeverity(defRef: IExUnoEventDefRef, severity: IResourceEvent.Severity): ArrayList<IResourceEvent> = this.getEventsOfEqualOrGreaterSeverity(defRef.type, severity)
/**
 * This is the lower-bound counterpart of the previous function; the comparison again lives in the
 * member.
 */
public fun IResource.getEventsOfEqualOrLesserSeverity(defRef: IExUnoEventDefRef, severity: IResourceEvent.Severity): ArrayList<IResourceEvent> = this.getEventsOfEqualOrLesserSeverity(defRef.type, severity)

/**
 * A null result comes from the member lookup, not from this wrapper.
 */
public fun IResource.getMetricStringValue(defRef: IExUnoMetricDefRef): String? = this.getMetricStringValue(defRef.type)
/**
 * Same pass-through as the string value: a missing or non-numeric metric yields whatever the
 * member returns.
 */
public fun IResource.getMetricNumberValue(defRef: IExUnoMetricDefRef): Number? = this.getMetricNumberValue(defRef.type)
/**
 * Boolean lookup, with the result passed through unchanged.
 */
public fun IResource.getMetricBooleanValue(defRef: IExUnoMetricDefRef): Boolean? = this.getMetricBooleanValue(defRef.type)

/**
 * This is a presence check by type, useful before the nullable value getters above.
 */
public fun IResource.hasMetric(defRef: IExUnoMetricDefRef): Boolean = this.hasMetric(defRef.type)
/**
 * Any event of the type counts when no severity is given.
 */
public fun IResource.hasEvent(defRef: IExUnoEventDefRef): Boolean = this.hasEvent(defRef.type)
/**
 * Narrows the presence check to the one severity passed in.
 */
public fun IResource.hasEvent(defRef: IExUnoEventDefRef, severity: IResourceEvent.Severity): Boolean = this.hasEvent(defRef.type, severity)
/**
 * These threshold variants mirror the event-list getters above, returning a Boolean instead of a
 * list.
 */
public fun IResource.hasEventOfEqualOrGreaterSeverity(defRef: IExUnoEventDefRef, severity: IResourceEvent.Severity): Boolean = this.hasEventOfEqualOrGreaterSeverity(defRef.type, severity)
/**
 * Lower-bound threshold check, again resolved by the member.
 */
public fun IResource.hasEventOfEqualOrLesserSeverity(defRef: IExUnoEventDefRef, severity: IResourceEvent.Severity): Boolean = this.hasEventOfEqualOrLesserSeverity(defRef.type, severity)
//endregion

//region Resource Definition Extensions

/**
 * Provides a first class on the Resource Definition object
 */
public fun IResourceDefinition.getMetricDefinition(defRef: IExUnoMetricDefRef): IMetricDefinition = this.getMetricDefinition(defRef.type)
/**
 * Event definitions are looked up by type on the resource definition, like metric definitions.
 */
public fun IResourceDefinition.getEventDefinition(defRef: IExUnoEventDefRef): IEventDefinition = this.getEventDefinition(defRef.type)
//endregion
