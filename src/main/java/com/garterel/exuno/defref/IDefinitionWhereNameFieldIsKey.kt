package com.garterel.exuno.defref

/**
 * Provides an interface for definitions whose primary unique field is 'name'.
 */
interface IDefinitionWhereNameFieldIsKey {
    /**
     * Unique key for lookups such as getParameterDefinition.
     */
    val name: String
}
