package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoErrorCategory;

/**
 * An error reported during an execution: its type, its label, a message and how serious it is.
 */
public interface IError {

    String getType();

    String getTypeLabel();

    String getMessage();

    /**
     * Implementations that don't override this report every error as uncategorized.
     */
    default ExUnoErrorCategory getCategory() { return ExUnoErrorCategory.UNCATEGORIZED; }

    boolean isCritical();

    boolean isFatal();

    /**
     * True for an error whose type has no definition.
     */
    boolean isUndefined();

    String toString(int spaces);
}
