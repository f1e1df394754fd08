/*
 * Exposes a set of magnification levels with its bottom, top and count.
 */
package com.quatetix.mscope.imaging.slides.virtual.structure;

public interface MagnificationLevelSeries<T extends MagnificationLevel> {
    Iterable<T> getMagnificationLevels();
    T getBottomMagnificationLevel();
    T getTopMagnificationLevel();
    boolean hasMultipleMagnificationLevels();
    int getMagnificationLevelCount();
}
