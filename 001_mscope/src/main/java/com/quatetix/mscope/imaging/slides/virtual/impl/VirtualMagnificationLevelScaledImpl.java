/*
 * Describes a magnification level derived from an existing one by a scale factor, with its
 * neighbours given explicitly rather than looked up in an image. The relative index and
 * magnification are multiplied by the factor and the pixel size is divided by it, while the layer
 * size is the given size scaled by the factor. Bottom and top status depend only on whether the
 * matching neighbour is null. The clipping area offsets the reference clipping corner by the
 * relative index.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

/**
 * Special case for a VirtualMagnificationLevel when used as a scaled level.
 */
public class VirtualMagnificationLevelScaledImpl extends AbstractVirtualMagnificationLevelImpl {

    private final PixelDimension layerSize;
    private final MagnificationLevel magnificationLevelAbove;
    private final MagnificationLevel magnificationLevelBelow;

    /**
     * Instantiates a scaled virtual magnification level
     *
     * @param factor                    scaling factor
     * @param level                     source magnification level
     * @param size                      size in dimension
     * @param magnificationLevelAbove   Magnification above level
     * @param magnificationLevelBelow   Magnification below level
     */
    VirtualMagnificationLevelScaledImpl(final double factor, final MagnificationLevel level, final PixelDimension size,
                                        final MagnificationLevel magnificationLevelAbove,
                                        final MagnificationLevel magnificationLevelBelow) {
        // For example, a level at index 1.0, magnification 40 and 0.25 microns per pixel scaled by
        // 0.5 becomes index 0.5, magnification 20 and 0.5 microns per pixel. A source whose pixel
        // size is not in microns gets 0.0.
        super(
                level.getRelativeMagnificationIndex() * factor,
                level.getMagnification() * factor,
                level.isPixelSizeInMicrons()
                        ? level.getPixelSizeValue() / factor  // microns per pixel is inversely proportional to mag
                        : 0.0
        );
        // The given size is scaled by the same factor, so callers pass the dimension before
        // scaling.
        this.layerSize = size.scale(factor);
        this.magnificationLevelAbove = magnificationLevelAbove;
        this.magnificationLevelBelow = magnificationLevelBelow;
    }

    @Override
    public MagnificationLevel getMagnificationLevelBelow() {
        return magnificationLevelBelow;
    }

    @Override
    public MagnificationLevel getMagnificationLevelAbove() {
        return magnificationLevelAbove;
    }

    @Override
    public boolean isBottomMagnificationLevel() {
        // A null neighbour below counts as bottom, and a null neighbour above counts as top,
        // whatever levels the image holds.
        return magnificationLevelBelow == null;
    }

    @Override
    public boolean isTopMagnificationLevel() {
        return magnificationLevelAbove == null;
    }
    
    @Override
    public PixelArea getClippingArea() {
        final PixelArea refClip = getImage().getReferenceClippingArea();
        // The corner is scaled by the relative index and truncated toward zero: x 1001 at index
        // 0.25 gives 250. Width and height come from the scaled layer size, not from the scaled
        // clipping size.
        int scaleX = (int) (refClip.getUpperLeftCorner().getX() * getRelativeMagnificationIndex());
        int scaleY = (int) (refClip.getUpperLeftCorner().getY() * getRelativeMagnificationIndex());
        return new PixelArea(new PixelLocation(scaleX, scaleY), layerSize);
    }
    
}
