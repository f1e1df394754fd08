package com.quatetix.mscope.common.media.math;

/**
 * Enum of area units with factors pegged to the {@link #MICROMETER square micrometer}.
 */
public enum AreaUnit implements Unit<AreaUnit> {

    /** Single square micrometer, equal to 1. */
    MICROMETER("\u00b5m\u00b2", 1.0),

    /** Square millimeters equal to 1,000,000 <em>square</em> {@link #MICROMETER microns}. */
    MILLIMETER("mm\u00b2", 1000000);

    private final String formattedUnit;
    /**
     * Multiplier to square micrometers. MILLIMETER is 1000 squared because a millimeter is 1000
     * micrometers, so 2.5 mm² times 1,000,000 gives 2,500,000 µm².
     */
    private final double factor;

    private AreaUnit(String formattedUnit, double factor) {
        this.formattedUnit = formattedUnit;
        this.factor = factor;
    }

    /**
     * Returns the reference unit.
     */
    @Override
    public AreaUnit getReferenceUnit() {
        // Every constant shares MICROMETER as its reference. Converting between two units is
        // therefore multiplying by one factor and dividing by the other.
        return MICROMETER;
    }

    /**
     * Returns the factor to transform to the base unit.
     */
    @Override
    public double getFactor() {
        return factor;
    }

    /**
     *
     * @return the formatted name, eg. "mm<sup>2</sup>"
     */
    @Override
    public String toString() {
        return formattedUnit;
    }
}
