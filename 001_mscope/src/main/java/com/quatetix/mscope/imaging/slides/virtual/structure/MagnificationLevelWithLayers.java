/*
 * A magnification level that also holds the layers taken at it.
 */
package com.quatetix.mscope.imaging.slides.virtual.structure;

public interface MagnificationLevelWithLayers<T extends LayerWithSiblings> extends MagnificationLevel, LayerHolder<T> {
}
