/*
 * Gives access to sibling-aware layers in forward or reversed order, with a count.
 */
package com.quatetix.mscope.imaging.slides.virtual.structure;

public interface LayerHolder<T extends LayerWithSiblings> {
    Iterable<T> getLayers();
    Iterable<T> getLayersReversed();
    boolean hasLayers();
    int getLayerCount();
}
