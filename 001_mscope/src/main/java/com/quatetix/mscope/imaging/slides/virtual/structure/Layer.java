/*
 * Marks a layer by the magnification level and z-level it sits at.
 */
package com.quatetix.mscope.imaging.slides.virtual.structure;

public interface Layer {
    public MagnificationLevel getMagnificationLevel();

    public ZLevel getZLevel();
}
