package com.garterel.exuno.common;

/**
 * What a metric refers to outside its collection; NONE marks an ordinary metric.
 */
public enum ExUnoRelationshipReferenceType {
    /**
     * The only constant, so every reference type value is NONE.
     */
    NONE
}
