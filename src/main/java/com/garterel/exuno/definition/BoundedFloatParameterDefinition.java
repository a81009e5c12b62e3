package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.common.IndentKt;
import com.garterel.exuno.common.Nullable;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

/**
 * An extension of the {@link FloatParameterDefinition}, this definition represents a bounded float
 * parameter. In addition to requiring all functionality from regular float parameters, it also provides a way to
 * specify a minimum and maximum value for the parameter.
 */
public class BoundedFloatParameterDefinition extends FloatParameterDefinition {

    /**
     * Bounds are boxed so that null means "no bound on this side". The float overloads widen into
     * these same Double fields, so one check covers both overloads.
     */
    protected Double min;
    protected Double max;
    protected Double defaultNumber;

    /**
     * Creates a new instance of a bounded float parameter definition.
     *
     * @param parameterName The name of the parameter.
     */
    public BoundedFloatParameterDefinition(String parameterName) {
        super(parameterName);
        this.type = Type.BOUNDED_FLOAT;
    }

    /**
     * Runs at the end of every builder call, so a contradictory definition fails while it is being
     * built, not later during validation. Each check needs both of its values to be set, so min
     * and max can be given in either order. The error is raised by whichever call first makes them
     * cross. A min equal to max is accepted.
     */
    private BoundedFloatParameterDefinition assertValidParameters() {

        if (min != null && max != null && min > max) {
            throw new IllegalArgumentException("BoundedFloatParameterDefinition should not have a minimum value that is greater than the maximum value");
        }

        // The String defaultValue decides whether a default exists, while the Double defaultNumber
        // holds the copy that is compared to the bounds. Both are set together in
        // asOptionalWithDefault.
        if (defaultValue != null && min != null && defaultNumber < min) {
            throw new IllegalArgumentException("BoundedFloatParameterDefinition should not have a default value that is less than the minimum value");
        }

        if (defaultValue != null && max != null && defaultNumber > max) {
            throw new IllegalArgumentException("BoundedFloatParameterDefinition should not have a default value that is greater than the maximum value");
        }

        return this;
    }

    /**
     * Specifies the minimum value that the parameter can hold.
     * @param min The minimum value that the parameter can hold.
     * @return The parameter definition with the newly added state.
     */
    public BoundedFloatParameterDefinition withMin(float min) {
        // Widening float to double is exact but keeps the float's rounding. For example, 0.1f
        // becomes 0.10000000149011612, so a bound given as a float can differ slightly from the
        // same literal given as a double.
        this.min = (double) min;
        return assertValidParameters();
    }

    /**
     * Specifies the minimum value that the parameter can hold.
     * @param min The minimum value that the parameter can hold.
     * @return The parameter definition with the newly added state.
     */
    public BoundedFloatParameterDefinition withMin(double min) {
        this.min = min;
        return assertValidParameters();
    }

    /**
     * Specifies the maximum value that the parameter can hold.
     * @param max The maximum value that the parameter can hold.
     * @return The parameter definition with the newly added state.
     */
    public BoundedFloatParameterDefinition withMax(float max) {
        this.max = (double) max;
        return assertValidParameters();
    }

    /**
     * Specifies the maximum value that the parameter can hold.
     * @param max The maximum value that the parameter can hold.
     * @return The parameter definition with the newly added state.
     */
    public BoundedFloatParameterDefinition withMax(double max) {
        this.max = max;
        return assertValidParameters();
    }

    /**
     * Specifies that the parameter is an optional parameter, and that if the user does not provide a value for it,
     * the default value should be used instead.
     * @param defaultValue The default value for the parameter.
     * @return The parameter definition with the newly added state.
     */
    @Override
    public BoundedFloatParameterDefinition asOptionalWithDefault(float defaultValue) {
        this.required = false;
        this.defaultNumber = (double) defaultValue;
        // The string form uses float's own formatting, so 0.1f is stored as "0.1" even though
        // defaultNumber holds the widened double.
        this.defaultValue = "" + defaultValue;
        return assertValidParameters();
    }

    /**
     * Specifies that the parameter is an optional parameter, and that if the user does not provide a value for it,
     * the default value should be used instead.
     * @param defaultValue The default value for the parameter.
     * @return The parameter definition with the newly added state.
     */
    @Override
    public BoundedFloatParameterDefinition asOptionalWithDefault(double defaultValue) {
        this.required = false;
        this.defaultNumber = defaultValue;
        this.defaultValue = "" + defaultValue;
        return assertValidParameters();
    }

    /**
     * Signifies if a custom value that corresponds to a minimum bound has been defined.
     *
     * @return If a custom minimum value has been defined.
     */
    public boolean hasMin() {
        return min != null;
    }

    /**
     * Signifies if a custom value that corresponds to a maximum bound has been defined.
     *
     * @return If a custom maximum value has been defined.
     */
    public boolean hasMax() {
        return max != null;
    }

    /**
     * Returns the minimum numeric value for the parameter.
     *
     * @return The minimum numeric value for the parameter.
     */
    @Nullable
    public Double getMin() {
        return min;
    }

    /**
     * Retrieves the maximum numeric value for the parameter.
     *
     * @return The maximum numeric value for the parameter.
     */
    @Nullable
    public Double getMax() {
        return max;
    }

    @Override
    public ITestResult validate(String component) {
        // Parent validation runs first, and any failure it reports is returned unchanged. Bound
        // messages are therefore only produced for input the parent accepted.
        ITestResult baseResult = super.validate(component);

        if (baseResult.failed()) {
            return baseResult;
        }

        double floatParam;
        try {
            // Parsed again here to get the numeric value. A parse failure becomes a failed result
            // that names this parameter instead of an exception.
            floatParam = FloatParameterDefinition.parseDouble(component);
        } catch (ExUnoException e) {
            String message = getNumberFormatFailingTestMessage();
            ExUnoLogger.error(message);
            return new ExUnoTestResult(false, getTestDescription(), message);
        }

        // Both bounds are inclusive: a value equal to min or max passes. Each unset bound is
        // skipped on its own.
        if (min != null && floatParam < min) {
            String message = getFailingMessage() + " It falls below minimum value: " + min;
            ExUnoLogger.error(message);
            return new ExUnoTestResult(false, getTestDescription(), message);
        }

        if (max != null && floatParam > max) {
            String message = getFailingMessage() + " It falls above maximum value: " + max;
            ExUnoLogger.error(message);
            return new ExUnoTestResult(false, getTestDescription(), message);
        }

        return new ExUnoTestResult(true, getTestDescription(), getPassingMessage());
    }

    @Override
    public String toString() {
        return toString(0);
    }

    @Override
    public String toString(int spaces) {
        ExUnoLogger.trace("Stringifying Bounded Float Parameter Definition for: ", parameterName);
        String indent = IndentKt.indent(spaces);
        StringBuilder paramString = new StringBuilder(super.toString(spaces));
        // Bound lines are appended after the parent's text, indented two spaces further. An unset
        // bound prints as "No Minimum" or "No Maximum" instead of null.
        paramString.append("\n").append(indent).append("  Minimum:        ").append(min == null ? "No Minimum" : min);
        paramString.append("\n").append(indent).append("  Maximum:        ").append(max == null ? "No Maximum" : max);
        return paramString.toString();
    }

}
