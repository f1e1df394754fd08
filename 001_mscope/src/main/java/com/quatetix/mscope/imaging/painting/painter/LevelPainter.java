package com.quatetix.mscope.imaging.painting.painter;

import java.awt.image.BufferedImage;

/**
 * So we can have multiple kinds of painters, depending on the desired output, we need to abstract out the painting
 * process.
 */
public interface LevelPainter {

    /**
     * Do the painting into a buffered image.
     *
     * @param image The image to paint into.
     */
    void paintTiles(BufferedImage image);

    /**
     * Calculates the percentage of painted tiles out of all visible tiles
     *
     * @return The percentage of painted tiles
     */
    int getPercentTilesPainted();
}
