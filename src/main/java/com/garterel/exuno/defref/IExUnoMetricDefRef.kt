/*
 * Metric ref keyed by type, linked back to its owning resource.
 */
package com.garterel.exuno.defref

interface IExUnoMetricDefRef : IDefinitionWhereTypeFieldIsKey {
    val resource: IExUnoResourceDefRef
}
