package com.garterel.exuno.defref

/**
 * DefRefs are light weight references to their respective Definitions. They provide
 * access to the name or type of the definition.
 *
 * They can be used in place of the definition object for retrieving data.
 */
interface IConnectionInfoParameterDefRef : IDefinitionWhereNameFieldIsKey {
    /**
     * Back-reference to the owning collector, whose connectionInfoParameters set holds this ref.
     */
    val dataCollector: IExUnoDataCollectorDefRef
}
