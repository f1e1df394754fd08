/*
 * Exposes z-levels in forward or reverse order, with bottom, top and count.
 */
package com.quatetix.mscope.imaging.slides.virtual.structure;

public interface ZLevelSeries<T extends ZLevel> {
    Iterable<T> getZLevels();
    Iterable<T> getZLevelsReversed();
    T getBottomZLevel();
    T getTopZLevel();
    boolean hasMultipleZLevels();
    int getZLevelCount();
}
