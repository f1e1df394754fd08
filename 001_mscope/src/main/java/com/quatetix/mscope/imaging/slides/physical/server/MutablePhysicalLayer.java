/*
 * Extends a layer with one setter so that its alpha colour can change after construction.
 */
package com.quatetix.mscope.imaging.slides.physical.server;

import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

import java.awt.Color;

public interface MutablePhysicalLayer extends PhysicalLayer
{
    @SuppressWarnings("unused")
    void setAlphaColour(Color alphaColour);
}
