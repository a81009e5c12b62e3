package com.garterel.exuno.result

/**
 * Thrown when a metric value is read as a kind it does not hold.
 */
internal class UnexpectedValueTypeException : RuntimeException()
