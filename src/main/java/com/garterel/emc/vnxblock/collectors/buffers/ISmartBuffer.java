/*
 * Contract for buffers that take output lines and return the kept text.
 */
package com.garterel.emc.vnxblock.collectors.buffers;

public interface ISmartBuffer {

    void append(final String output);

    String getOutput();
}
