/*
 * Supplies the comparison helpers behind metric equality, plus the mapping from a raw Number to an
 * integer or floating value. Strings and booleans match when both are null or both are equal.
 * Numbers are first converted exactly with NumeroUno, to BigInteger for integer types or
 * BigDecimal for floating ones, and a failed conversion counts as a mismatch. Floating values then
 * go through a tolerance test instead of exact equality.
 */
@file:JvmName("ExUnoMetricKt")

package com.garterel.exuno.result

import com.garterel.exuno.logging.ExUnoLogger
import com.garterel.numerouno.ConversionException
import com.garterel.numerouno.NumeroUno
import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Relative tolerance for the float comparison; nearlyEqual also multiplies it by
 * FLOAT_MIN_NORMAL_AS_BIG_DECIMAL to get the absolute bound it uses near zero.
 */
private val EPSILON = BigDecimal("0.00001")
private val FLOAT_MIN_NORMAL_AS_BIG_DECIMAL = BigDecimal("1.17549435E-38")

internal fun String?.sameValue(otherValue: String?) = this.let { thisValue ->
        (thisValue == null && otherValue == null) || (thisValue != null && otherValue != null && thisValue == otherValue)
}

/**
 * Compares two nullable numbers as the given numeric type; two nulls are equal.
 */
internal fun Number?.sameValue(otherValue: Number?, numericDataType: NumericDataType) = this.let { thisValue ->
    (thisValue == null && otherValue == null) ||
    (thisValue != null && otherValue != null && sameValueNotNull(thisValue, otherValue, numericDataType))
}

/**
 * A conversion failure on either side gives false after logging, so a value that cannot be
 * converted exactly is never equal to anything, itself included.
 */
private fun sameValueNotNull(thisValue: Number, otherValue: Number, numericDataType: NumericDataType): Boolean {
    return when (numericDataType) {
        NumericDataType.Integer -> {
            val thisInteger = toBigIntegerExactOrNull(thisValue) ?: return false
            val otherInteger = toBigIntegerExactOrNull(otherValue) ?: return false

            thisInteger == otherInteger
        }

        NumericDataType.Float -> {
            val thisDecimal = toBigDecimalExactOrNull(thisValue) ?: return false
            val otherDecimal = toBigDecimalExactOrNull(otherValue) ?: return false

            nearlyEqual(thisDecimal, otherDecimal)
        }
    }
}

/**
 * compareTo ignores scale, so 2.0 and 2.00 already match here without the tolerance test.
 */
private fun nearlyEqual(a: BigDecimal, b: BigDecimal): Boolean {
    if (a.compareTo(b) == 0) {
        return true
    }

    val diff = a.subtract(b).abs()
    val absA = a.abs()
    val absB = b.abs()

    // Near zero an absolute bound of 1.17549435E-43 applies, so 0 and 1E-44 match but 0 and 1E-40
    // do not. Otherwise the difference is divided by the sum of magnitudes at DECIMAL64 precision
    // and must stay below 0.00001.
    return if (a == BigDecimal.ZERO || b == BigDecimal.ZERO || absA.add(absB) < FLOAT_MIN_NORMAL_AS_BIG_DECIMAL) {
        // a or b is zero or both are extremely close to it
        // relative error is less meaningful here
        diff < EPSILON.multiply(FLOAT_MIN_NORMAL_AS_BIG_DECIMAL)
    }
    else { // use relative error
        (diff.divide(absA.add(absB), MathContext.DECIMAL64)) < EPSILON
    }
}

private fun toBigDecimalExactOrNull(value: Number): BigDecimal? =
    try {
        NumeroUno.toBigDecimalExact(value)
    }
    catch (e: ConversionException) {
        logConversionException(value, "BigDecimal", e)
        null
    }

private fun toBigIntegerExactOrNull(value: Number): BigInteger? =
    try {
        NumeroUno.toBigIntegerExact(value)
    }
    catch (e: ConversionException) {
        logConversionException(value, "BigInteger", e)
        null
    }

private fun logConversionException(value: Number, type: String, exception: ConversionException) {
    ExUnoLogger.get()?.takeIf { it.isFatalEnabled }?.error("Could not safely convert value $value to $type for comparison; concluding metrics are not equal", exception)
}

internal fun Boolean?.sameValue(otherValue: Boolean?) = this.let { thisValue ->
        (thisValue == null && otherValue == null) || (thisValue != null && otherValue != null && thisValue == otherValue)
}

/**
 * Integral JVM types, BigInteger and the atomics map to an integer value; Double, Float and
 * BigDecimal map to a floating value, and any other Number also becomes floating after a warning.
 */
internal fun toNumberValue(number: Number): Value = when (number) {
    is Byte, is Short, is Int, is Long, is BigInteger, is AtomicInteger, is AtomicLong -> Value.Integer(number)
    is Double, is Float, is BigDecimal -> Value.Float(number)
    else -> {
        ExUnoLogger.get()?.takeIf { it.isWarnEnabled }?.warn("Found unexpected data type: ${number::class}")
        Value.Float(number)
    }
}
