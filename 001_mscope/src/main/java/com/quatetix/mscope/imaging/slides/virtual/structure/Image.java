/*
 * Combines a magnification series and a z-level series into one image.
 */
package com.quatetix.mscope.imaging.slides.virtual.structure;

public interface Image<M extends MagnificationLevel, Z extends ZLevel> extends MagnificationLevelSeries<M>, ZLevelSeries<Z> {
}
