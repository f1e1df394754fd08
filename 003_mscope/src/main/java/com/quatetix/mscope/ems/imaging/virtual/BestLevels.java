package com.quatetix.mscope.ems.imaging.virtual;

/**
 * Holds the best fidelity and best speed levels for a virtual image.
 *
 */
public class BestLevels {
    /**
     * A plain holder with no checks. Both levels are 0 until set.
     */
    public int bestFidelityLevel;
    public int bestSpeedLevel;
}
