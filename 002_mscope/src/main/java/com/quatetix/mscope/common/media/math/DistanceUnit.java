package com.quatetix.mscope.common.media.math;

/**
 * Enum of linear distance units with factors pegged to the {@link #MICROMETER micrometer}.
 */
public enum DistanceUnit implements Unit<DistanceUnit> {

    /** Single micrometer, equal to 1. */
    MICROMETER("\u00b5m", 1.0),

    /** Millimeters equal to 1,000 {@link #MICROMETER microns}. */
    MILLIMETER("mm", 1000);

    private final String formattedUnit;
    /**
     * Multiplier to micrometers. For example, 3 mm times 1000 gives 3000 µm, and dividing by the
     * factor converts back.
     */
    private final double factor;

    private DistanceUnit(String formattedUnit, double factor) {
        this.formattedUnit = formattedUnit;
        this.factor = factor;
    }

    /**
     * Returns the reference unit.
     */
    @Override
    public DistanceUnit getReferenceUnit() {
        // Every constant shares the same reference, so the factors of different units can be
        // compared directly. AreaUnit uses the squares of these values.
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
     * The formatted unit, including any formatting that can be displayed on screen.
     *
     * @return Formatted unit.
     */
    @Override
    public String toString() {
        return formattedUnit;
    }
}
