package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.common.IndentKt;
import com.garterel.exuno.common.Nullable;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;

/**
 * An extension of the {@link IntegerParameterDefinition}, this definition represents a bounded integer parameter.
 * In addition to requiring all functionality from regular integer parameters, it also provides a way to specify a
 * minimum and maximum value for the parameter.
 */
public class BoundedIntegerParameterDefinition extends IntegerParameterDefinition {

    /**
     * Bounds are boxed so that null means "no bound on this side". The int overloads widen into
     * these same Long fields, so one check covers both overloads.
     */
    protected Long min;
    protected Long max;
    protected Long defaultNumber;

    /**
     * Creates a new instance of a bounded integer parameter definition.
     *
     * @param parameterName The name of the parameter.
     */
    public BoundedIntegerParameterDefinition(String parameterName) {
        super(parameterName);
        this.type = Type.BOUNDED_INTEGER;
    }

    /**
     * Runs at the end of every builder call, so a contradictory definition fails while it is being
     * built, not during validation. Each check needs both of its values to be set, so min and max
     * can be given in either order. A min equal to max is accepted.
     */
    protected BoundedIntegerParameterDefinition assertValidParameters() {

        if (min != null && max != null && min > max) {
            throw new IllegalArgumentException("BoundedIntegerParameterDefinition should not have a minimum value that is greater than the maximum value");
        }

        // The String defaultValue decides whether a default exists, while the Long defaultNumber
        // holds the numeric copy. The comparison converts the default to double and the bound to
        // long.
        if (defaultValue != null && min != null && defaultNumber.doubleValue() < min.longValue()) {
            throw new IllegalArgumentException("BoundedIntegerParameterDefinition should not have a default value that is less than the minimum value");
        }

        if (defaultValue != null && max != null && defaultNumber.doubleValue() > max.longValue()) {
            throw new IllegalArgumentException("BoundedIntegerParameterDefinition should not have a default value that is greater than the maximum value");
        }

        return this;
    }

    /**
     * Specifies the minimum value that the parameter can hold.
     * @param min The minimum value that the parameter can hold.
     * @return The parameter definition with the newly added state.
     */
    public BoundedIntegerParameterDefinition withMin(int min) {
        // Widening int to long is exact, so withMin(5) and withMin(5L) store the same bound.
        this.min = (long) min;
        return assertValidParameters();
    }

    /**
     * Specifies the minimum value that the parameter can hold.
     * @param min The minimum value that the parameter can hold.
     * @return The parameter definition with the newly added state.
     */
    public BoundedIntegerParameterDefinition withMin(long min) {
        this.min = min;
        return assertValidParameters();
    }

    /**
     * Specifies the maximum value that the parameter can hold.
     * @param max The maximum value that the parameter can hold.
     * @return The parameter definition with the newly added state.
     */
    public BoundedIntegerParameterDefinition withMax(int max) {
        this.max = (long) max;
        return assertValidParameters();
    }

    /**
     * Specifies the maximum value that the parameter can hold.
     * @param max The maximum value that the parameter can hold.
     * @return The parameter definition with the newly added state.
     */
    public BoundedIntegerParameterDefinition withMax(long max) {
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
    public BoundedIntegerParameterDefinition asOptionalWithDefault(int defaultValue) {
        this.required = false;
        this.defaultNumber = (long) defaultValue;
        // The numeric copy and the string form are set together, so the default check in
        // assertValidParameters sees both.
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
    public BoundedIntegerParameterDefinition asOptionalWithDefault(long defaultValue) {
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
    public Long getMin() {
        return min;
    }

    /**
     * Retrieves the maximum numeric value for the parameter.
     *
     * @return The maximum numeric value for the parameter.
     */
    @Nullable
    public Long getMax() {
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

        int intParam;
        try {
            // The result is an int, which is widened to long when compared with the Long bounds
            // below. A parse failure becomes a failed result that names this parameter instead of
            // an exception.
            intParam = IntegerParameterDefinition.parseInt(component);
        } catch (ExUnoException e) {
            String message = getNumberFormatFailingTestMessage();
            ExUnoLogger.error(message);
            return new ExUnoTestResult(false, getTestDescription(), message);
        }

        // Both bounds are inclusive: a value equal to min or max passes. Each unset bound is
        // skipped on its own.
        if (min != null && intParam < min) {
            String message = getFailingMessage() + " It falls below minimum value: " + min;
            ExUnoLogger.error(message);
            return new ExUnoTestResult(false, getTestDescription(), message);
        }

        if (max != null && intParam > max) {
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
        ExUnoLogger.trace("Stringifying Bounded Integer Parameter Definition for: ", parameterName);
        String indent = IndentKt.indent(spaces);
        StringBuilder paramString = new StringBuilder(super.toString(spaces));
        // Bound lines are appended after the parent's text, indented two spaces further. An unset
        // bound prints as "No Minimum" or "No Maximum" instead of null.
        paramString.append("\n").append(indent).append("  Minimum:        ").append(min == null ? "No Minimum" : min);
        paramString.append("\n").append(indent).append("  Maximum:        ").append(max == null ? "No Maximum" : max);
        return paramString.toString();
    }

}
