package com.garterel.exuno.result;

import com.garterel.exuno.common.Nullable;

/**
 * This object represents an encoding of the success or failure of a test run on some aspect of an adapter,
 * such as connecting and retrieving data from remote user-specified resources.
 */
public interface ITestResult extends IError {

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
    public boolean hasReferenceToParameter();

    /**
     * The parameter associated with a {@link ITestResult} object, or null if there is not one.
     *
     * @return The referenced parameter, or null if there is not one.
     */
    public @Nullable String getReferencedParameter();

    /**
     * This is a check to see if a parameter group is referenced by the test result.
     *
     * @return Whether or not this {@link ITestResult} references a parameter group.
     */
    public boolean hasReferenceToGroup();

    /**
     * The parameter group associated with a {@link ITestResult} object, or null if there is not one.
     *
     * @return The referenced group, or null if there is not one.
     */
    public @Nullable String getReferencedGroup();

    /**
     * Represents if this {@link ITestResult} has a cause. A cause for a {@link ITestResult} conveys that something threw
     * an exception along the failure path of this result.
     *
     * @return Whether or not there is a {@link Throwable} cause for this {@link ITestResult} object.
     */
    public boolean hasCause();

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
