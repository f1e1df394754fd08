/*
 * Describes one magnification level by its magnification, relative index, formatted label and
 * pixel size, and links it to its neighbours above and below; levels are comparable, so they can
 * be sorted.
 */
package com.quatetix.mscope.imaging.slides.virtual.structure;

import com.quatetix.mscope.imaging.slides.HasRelativeMagnificationIndex;

public interface MagnificationLevel extends HasRelativeMagnificationIndex, Comparable<MagnificationLevel> {
    double getMagnification();
    @Override double getRelativeMagnificationIndex();
    String getFormattedMagnification();
    boolean isPixelSizeInMicrons();
    double getPixelSizeValue();

    boolean isTopMagnificationLevel();
    MagnificationLevel getMagnificationLevelAbove();

    boolean isBottomMagnificationLevel();
    MagnificationLevel getMagnificationLevelBelow();

}
