/*
 * Reference to a data collector, keyed by type, listing refs to its resources, connection
 * parameters and errors.
 */
package com.garterel.exuno.defref

interface IExUnoDataCollectorDefRef : IDefinitionWhereTypeFieldIsKey {
    //region Collections
    val resources: Set<IExUnoResourceDefRef>
    val connectionInfoParameters: Set<IConnectionInfoParameterDefRef>
    val errors: Set<IExUnoErrorDefRef>
    //endregion
}
