/*
 * Resource ref keyed by type, linked to its data collector and holding refs to its metrics and
 * events.
 */
package com.garterel.exuno.defref

interface IExUnoResourceDefRef : IDefinitionWhereTypeFieldIsKey {
    val dataCollector: IExUnoDataCollectorDefRef

    //region Collections
    val metrics: Set<IExUnoMetricDefRef>
    val events: Set<IExUnoEventDefRef>
    //endregion
}
