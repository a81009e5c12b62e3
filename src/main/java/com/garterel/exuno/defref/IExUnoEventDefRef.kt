/*
 * Event ref keyed by type, linked back to its owning resource.
 */
package com.garterel.exuno.defref

interface IExUnoEventDefRef : IDefinitionWhereTypeFieldIsKey {
    val resource: IExUnoResourceDefRef
}
