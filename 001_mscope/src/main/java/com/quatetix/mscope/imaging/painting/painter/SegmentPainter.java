package com.quatetix.mscope.imaging.painting.painter;

import java.awt.Graphics2D;

/**
 * The virtual tile painter knows how to paint slides that
 * are segmented.
 */
interface SegmentPainter {

    /**
     * The interface is package-private, so only classes in this package can implement it.
     */
    boolean isCompletelyAvailable();

    boolean isPartiallyAvailable();

    void paintTiles(Graphics2D graphics2D);

    /**
     * @return for instrumentation
     */
    int getNumberOfTilesPainted();

    /**
     * @return for instrumentation
     */
    int getNumberOfTiles();
}
