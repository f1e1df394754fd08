/*
 * A z-level that also holds the layers taken at it.
 */
package com.quatetix.mscope.imaging.slides.virtual.structure;

public interface ZLevelWithLayers<T extends LayerWithSiblings> extends ZLevel, LayerHolder<T> {
}
