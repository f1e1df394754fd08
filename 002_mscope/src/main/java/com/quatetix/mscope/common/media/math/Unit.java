package com.quatetix.mscope.common.media.math;

/**
 * Unit for various measurements, eg. distance, area, etc.
 *
 * @param <U> Self-reference for type-safety.
 */
public interface Unit<U extends Unit<U>> {

    /**
     * Returns the unit for this set, against which all other units are compared
     *
     * @return Reference unit.
     */
    U getReferenceUnit();

    /**
     * The factor for size comparison as a multiplier to convert to the reference measurement.
     *
     * Example: assuming a reference unit of "microns":
     * <pre>
     * <code>double convertedValueInMicrons = inputValue * DistanceUnit.MILLIMETER.getFactor();</code>
     * </pre>
     *
     * @return Factor for value interpretation.
     */
    double getFactor();
}
