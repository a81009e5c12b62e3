package com.garterel.exuno.common;

/**
 * The units a metric may carry; each toString() is unique, so a unit can be read back from it.
 */
public enum ExUnoUnit implements IUnit {
    UNITLESS(""),
    PERCENT("%"),
    GBS("GB"),
    TBS("TB"),
    MBS("MB"),
    KBS("KB"),
    OPS("Operations"),
    OPS_PER_SECOND("Operations/s"),
    MBS_PER_SECOND("MB/s"),
    BLOCKS("Blocks"),
    WATTS("Watts"),
    CELSIUS("Celsius");

    /**
     * Returned unchanged by toString(), so renaming a constant keeps its text, but editing a text
     * changes what prints.
     */
    private final String text;

    ExUnoUnit(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
