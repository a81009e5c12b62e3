package com.garterel.exuno.defref

/**
 * Provides an interface for definitions whose primary unique field is 'type'.
 */
interface IDefinitionWhereTypeFieldIsKey {
    /**
     * Unique key passed to every type-based lookup in the extensions.
     */
    val type: String
}
