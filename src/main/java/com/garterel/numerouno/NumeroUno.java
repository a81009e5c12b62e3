/*
 * Converts any Number to a BigDecimal without losing value, and to a BigInteger only when the
 * number has no fractional part; otherwise it throws ConversionException.
 */
package com.garterel.numerouno;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Exact conversions of any Number to BigDecimal or BigInteger.
 */
public final class NumeroUno {

    private NumeroUno() {
    }

    public static BigDecimal toBigDecimalExact(Number value) throws ConversionException {
        if (value instanceof BigDecimal) {
            // A BigDecimal is returned as the very same object.
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long
                || value instanceof AtomicInteger || value instanceof AtomicLong) {
            // Whole-number types, including the atomic ones, go through longValue, which holds
            // each of them exactly.
            return BigDecimal.valueOf(value.longValue());
        }
        if (value instanceof Float || value instanceof Double) {
            double doubleValue = value.doubleValue();
            // NaN and the infinities have no decimal form, so they are refused here.
            if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) {
                throw new ConversionException("Cannot convert " + value + " to an exact decimal");
            }
            // The shortest decimal text of the value, so 0.1f gives 0.1 rather than its binary expansion.
            return new BigDecimal(value.toString());
        }
        // Any other Number is parsed from its toString text, and text that BigDecimal rejects
        // becomes ConversionException; a null value also reaches this point, and its toString call
        // throws NullPointerException, which is not caught.
        try {
            return new BigDecimal(value.toString());
        } catch (NumberFormatException e) {
            throw new ConversionException("Cannot convert " + value + " to an exact decimal");
        }
    }

    public static BigInteger toBigIntegerExact(Number value) throws ConversionException {
        try {
            // toBigIntegerExact throws ArithmeticException when any nonzero fraction is left, so
            // 2.50 fails while 2.00 gives 2.
            return toBigDecimalExact(value).toBigIntegerExact();
        } catch (ArithmeticException e) {
            throw new ConversionException("Cannot convert " + value + " to an exact integer");
        }
    }
}
