/*
 * Collects appended strings, each followed by the platform line separator, and returns all
 * collected text as one string.
 */
package com.garterel.emc.vnxblock.collectors.buffers;

public class DefaultSmartBuffer implements ISmartBuffer {

    StringBuffer output = new StringBuffer();

    public void append(String output) {
        this.output.append(output + System.getProperty("line.separator"));
    }

    public String getOutput() {

        return output.toString();
    }
}
