/*
 * Lets a layer find its sibling at another magnification or z-level.
 */
package com.quatetix.mscope.imaging.slides.virtual.structure;

public interface LayerWithSiblings<T extends LayerWithSiblings> extends Layer {
    T getSibling(MagnificationLevel magnificationLevel);

    T getSibling(ZLevel zLevel);
}
