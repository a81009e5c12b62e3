package com.garterel.exuno.result

/**
 * Exception type for invalid data being used to fill out a relationship.
 */
internal class InvalidRelationshipException(
        type: IRelationship.Type,
        oneRole: IRelationship.Role,
        twoRole: IRelationship.Role
) : RuntimeException("Provided set of relationship roles $oneRole and $twoRole is not appropriate for $type relationship")
