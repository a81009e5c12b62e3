package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoRelationshipReferenceType;
import com.garterel.exuno.common.IUnit;

import java.util.Set;

/**
 * What a metric of a resource is: its type, label, class, units, category, tags and data type.
 */
public interface IMetricDefinition {

    String getType();

    String getTypeLabel();

    /**
     * A boxed Boolean, so it can hold null; unboxing a null throws a NullPointerException, unlike
     * isProperty.
     */
    Boolean isKey();

    boolean isProperty();

    IUnit getUnits();

    /**
     * The category text, or null when uncategorized.
     */
    String getCategory();

    Set<String> getTags();

    ExUnoRelationshipReferenceType getExternalRelationshipType();

    ExUnoDataType getDataType();
}
