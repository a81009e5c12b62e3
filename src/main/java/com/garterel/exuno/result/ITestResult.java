package com.garterel.exuno.result;

import com.garterel.exuno.common.Nullable;

/**
 * This object represents an encoding of the success or failure of a test run on some aspect of an adapter,
 * such as connecting and retrieving data from remote user-specified resources.
 */
public interface ITestResult extends IError {

    /**
     * Returns the description of the test, which also names it.
     */
    public String getDescription();

    /**
     * Returns the output message of the test.
     */
    @Override
    public String getMessage();

    /**
     * A test result is typed by its description unless it was built with a type of its own.
     */
    @Override
    public default String getType() { return getDescription(); }

    @Override
    public default String getTypeLabel() { return getDescription(); }

    /**
     * A failed test is a critical error; a test result is never fatal or undefined.
     */
    @Override
    public default boolean isCritical() { return failed(); }

    @Override
    public default boolean isFatal() { return false; }

    @Override
    public default boolean isUndefined() { return false; }

    /**
     * Represents if the test has passed.
     *
     * @return If the test has passed.
     */
    public boolean passed();

    /**
     * Represents if the test has failed.
     *
     * @return If the test has failed.
     */
    public boolean failed();

    /**
     * This is a check to see if a parameter is referenced by the test result, so that the UI can reference
     * user inputs when errors arise.
     *
     * @return Whether this {@link ITestResult} is referencing a parameter.
     */
    public default boolean hasReferenceToParameter() { return getReferencedParameter() != null; }

    /**
     * The parameter associated with a {@link ITestResult} object, or null if there is not one.
     *
     * @return The referenced parameter, or null if there is not one.
     */
    public default @Nullable String getReferencedParameter() { return null; }

    /**
     * This is a check to see if a parameter group is referenced by the test result.
     *
     * @return Whether or not this {@link ITestResult} references a parameter group.
     */
    public default boolean hasReferenceToGroup() { return getReferencedGroup() != null; }

    /**
     * The parameter group associated with a {@link ITestResult} object, or null if there is not one.
     *
     * @return The referenced group, or null if there is not one.
     */
    public default @Nullable String getReferencedGroup() { return null; }

    /**
     * Represents if this {@link ITestResult} has a cause. A cause for a {@link ITestResult} conveys that something threw
     * an exception along the failure path of this result.
     *
     * @return Whether or not there is a {@link Throwable} cause for this {@link ITestResult} object.
     */
    public default boolean hasCause() { return getCause() != null; }

    /**
     * Returns the {@link Throwable} cause for this {@link ITestResult} object.
     *
     * @return The {@link Throwable} associated with this {@link ITestResult} object.
     */
    public Throwable getCause();

    /**
     * Returns the string representation of the object.
     *
     * @return String representation of the object.
     */
    @Override
    public String toString();

    /**
     * Returns the string representation of the object.
     *
     * @return String representation of the object.
     * @param spaces The number of spaces to prefix the output with.
     */
    @Override
    public String toString(int spaces);

    /**
     *  Returns whether the object is equal to the passed object.
     *
     * @return Whether the object is equal to the passed object.
     */
    public boolean equals(ITestResult other);
}
