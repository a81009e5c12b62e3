/*
 * Error ref keyed by type, linked back to its owning data collector.
 */
package com.garterel.exuno.defref

interface IExUnoErrorDefRef : IDefinitionWhereTypeFieldIsKey {
    val dataCollector: IExUnoDataCollectorDefRef
}
