package com.garterel.exuno.common;

/**
 * The unit a metric's value is measured in.
 */
public interface IUnit {
}
