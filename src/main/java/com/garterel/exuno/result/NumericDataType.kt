package com.garterel.exuno.result

/**
 * How two numbers are compared: exactly as integers, or nearly as floats.
 */
internal enum class NumericDataType { Integer, Float }
