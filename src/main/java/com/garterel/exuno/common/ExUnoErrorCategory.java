package com.garterel.exuno.common;

/**
 * The group an error definition belongs to.
 */
public enum ExUnoErrorCategory {
    /**
     * The only constant, so every error definition has this category.
     */
    UNCATEGORIZED
}
