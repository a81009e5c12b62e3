package com.garterel.exuno.result

import com.garterel.exuno.common.ExUnoDataType

/**
 * A value object that represents a typed value at runtime
 */
internal sealed class Value() {

    abstract val value: Any?

    /**
     * Determines the [ExUnoDataType] based upon the value provided to [Value]
     *
     * @return The [ExUnoDataType] associated with this [value]
     */
    fun toExUnoDataType(): ExUnoDataType {
        // The when is exhaustive over the sealed subclasses, so a new subclass fails to compile
        // until it is mapped here.
        return when (this) {
            is String -> ExUnoDataType.STRING
            is Integer -> ExUnoDataType.INTEGER
            is Float -> ExUnoDataType.FLOAT
            is Boolean -> ExUnoDataType.BOOLEAN
            is Counter -> ExUnoDataType.COUNTER
            is Enum -> ExUnoDataType.ENUM
            is DelimitedString -> ExUnoDataType.DELIMITED_STRING
        }
    }

    /**
     * Returns [value] as a *String* if possible
     *
     * @throws UnexpectedValueTypeException Is thrown when [value] is not one of the following; [String], [Enum], [DelimitedString]
     * @return The value as a [String]
     */
    val safeStringValue: kotlin.String get() {
        // Only string-backed kinds are accepted; Boolean throws instead of being converted to
        // text.
        return when (this) {
            is String -> this.value
            is Enum -> this.value
            is DelimitedString -> this.value
            else -> throw UnexpectedValueTypeException()
        }
    }

    /**
     * Returns [value] as a *Number* if possible
     *
     * @throws UnexpectedValueTypeException Is thrown when [value] is not one of the following; [Integer], [Float], [Counter]
     * @return The value as a [Number]
     */
    val safeNumberValue: Number get() {
        // Returns the stored Number unchanged, so an Integer may hold a Double and a Float may
        // hold an Int.
        return when (this) {
            is Integer -> this.value
            is Float -> this.value
            is Counter -> this.value
            else -> throw UnexpectedValueTypeException()
        }
    }

    /**
     * Returns [value] as an integral *Number* if possible
     *
     * @throws UnexpectedValueTypeException Is thrown when [value] is not one of the following; [Integer], [Counter]
     * @return The value as a [Number]
     */
    val safeIntegerValue: Number get() {
        // Float is rejected even when it holds a whole number, because the choice is made by kind,
        // not by value.
        return when (this) {
            is Integer -> this.value
            is Counter -> this.value
            else -> throw UnexpectedValueTypeException()
        }
    }

    /**
     * These subclasses are plain classes, not data classes, so equality is by identity, not by
     * value.
     */
    class String(override val value: kotlin.String) : Value()
    class Integer(override val value: Number) : Value()
    class Float(override val value: Number) : Value()
    class Boolean(override val value: kotlin.Boolean) : Value()
    class Counter(override val value: Number) : Value()
    class Enum(override val value: kotlin.String) : Value()
    /**
     * Only this kind carries a delimiter; getSafeStringValue returns the raw text without
     * splitting it.
     */
    class DelimitedString(override val value: kotlin.String, val delimiter: kotlin.String) : Value()
}
