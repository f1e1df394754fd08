package com.quatetix.mscope.imaging.slides.physical;

/**
 * Type of a physical image of a slide. PhysicalImageDto carries the ordinal and the client reads
 * it back with values()[i], so the order is part of the wire format: an unset value (0) means
 * HR_BRIGHT_FIELD, the server's default. ImageSelection sorts by ordinal with the first drawn on
 * top, so the high-resolution types come before OVERVIEW.
 */
public enum ImageType {
    HR_BRIGHT_FIELD,
    HR_FLUORESCENCE,
    HR_UNKNOWN,
    OVERVIEW
}
