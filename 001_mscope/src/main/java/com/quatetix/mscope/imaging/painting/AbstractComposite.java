/*
 * Checks that the source and destination colour models are compatible RGB models before handing
 * out a compositing context, and leaves the pixel arithmetic to subclasses through a no-argument
 * factory.
 */
package com.quatetix.mscope.imaging.painting;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;

abstract class AbstractComposite implements Composite {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        // Either failed check throws IllegalArgumentException. The rendering hints are never
        // consulted.
        if (srcColorModel.getNumColorComponents() != dstColorModel.getNumColorComponents())
            throw new IllegalArgumentException("Source and destination colour models must have the same number of components");
        if (srcColorModel.getColorSpace().getType() != ColorSpace.TYPE_RGB || dstColorModel.getColorSpace().getType() != ColorSpace.TYPE_RGB)
            throw new IllegalArgumentException("Source and destination must have RGB colour space");
        return createContext();
    }

    protected abstract CompositeContext createContext();
}
