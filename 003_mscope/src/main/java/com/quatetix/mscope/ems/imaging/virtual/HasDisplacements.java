package com.quatetix.mscope.ems.imaging.virtual;

/**
 * Describes optional displacements that can be applied to a TiledImage
 *
 */
public interface HasDisplacements {
    /**
     * How much the tiles have been moved to the north to align, in pixels
     *
     * @return pixels offset north
     */
    int getMaxNorthDisplacement();

    /**
     * How much the tiles have been moved to the south to align, in pixels
     *
     * @return pixels offset south
     */
    int getMaxSouthDisplacement();

    /**
     * How much the tiles have been moved to the east to align, in pixels
     *
     * @return pixels offset east
     */
    int getMaxEastDisplacement();

    /**
     * How much the tiles have been moved to the west to align, in pixels
     *
     * @return pixels offset west
     */
    int getMaxWestDisplacement();
}
