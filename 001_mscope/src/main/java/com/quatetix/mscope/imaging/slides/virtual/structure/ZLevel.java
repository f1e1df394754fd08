/*
 * Describes a z-level by index and label, linked to the levels above and below; index zero is the
 * default.
 */
package com.quatetix.mscope.imaging.slides.virtual.structure;

public interface ZLevel extends Comparable<ZLevel> {
    public static final int DEFAULT_Z_LEVEL_INDEX = 0;
    
    int getZLevelIndex();
    String getFormattedZLevel();
    boolean isTopZLevel();
    ZLevel getZLevelAbove();
    boolean isBottomZLevel();
    ZLevel getZLevelBelow();
}
