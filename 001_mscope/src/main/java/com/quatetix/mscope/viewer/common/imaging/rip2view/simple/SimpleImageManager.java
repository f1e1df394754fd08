/*
 * Keeps a single image together with the painted image position it was drawn for, acting as an
 * image manager with nothing to manage. It starts out holding the default image, tagged with a
 * position that covers that whole image. Each write loan allocates a fresh image, lets the loaner
 * paint into it and supply the tag, and then stores that pair. The position helper is also shared
 * within the package.
 */
package com.quatetix.mscope.viewer.common.imaging.rip2view.simple;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.emapiclient.imagebox.SimpleTaggedImageBoxWithDefault;
import com.quatetix.mscope.emapiclient.imagebox.WritableTaggedImageBox;
import com.quatetix.mscope.imaging.ImageUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.PaintedImagePositionImpl;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.viewer.common.imaging.rendering.ImageManager;

import java.awt.image.BufferedImage;

/**
 * Dummy implementation of an image manager which can be used if no actual manager is needed.
 */
class SimpleImageManager extends SimpleTaggedImageBoxWithDefault<PaintedImagePosition> implements ImageManager {

    /**
     * Constructor that retains a default image.
     *
     * @param defaultImage the default image to use
     */
    SimpleImageManager(final BufferedImage defaultImage) {
        // A 300x200 default image gets a 300x200 viewport, centred, with no rotation.
        super(defaultImage, createPaintedImagePosition(defaultImage));
    }

    @Override
    public void loanWriteImage(final WritableTaggedImageBox.TaggedWriteLoaner<RequestedImagePosition, PaintedImagePosition> loaner,
            final RequestedImagePosition requestTag, final PixelDimension requiredImageSize) {
        // A new image is created on every call, sized exactly to the requested dimension.
        final BufferedImage image = ImageUtil.createBufferedImage(requiredImageSize.getWidth(), requiredImageSize.getHeight());
        // The loaner draws into the image and returns the position tag that is stored with it.
        final PaintedImagePosition tag = loaner.withLoanedWriteImage(image, requestTag, PaintedImagePosition.NO_PAINTED_IMAGE_POSITION);
        // The image is stored only after the loaner returns, and it replaces the previous image
        // and tag.
        setImage(image, tag);
    }

    /**
     * Nothing is cleared, so the held image stays until the next write loan.
     */
    @Override
    public void reset() {
        // do nothing
    }

    @Override
    public void suspend() {
        // do nothing
    }

    // --- internal ---

    static PaintedImagePosition createPaintedImagePosition(final BufferedImage image) {
        final PixelDimension dim = new PixelDimension(image.getWidth(), image.getHeight());
        // The empty virtual layer matches the image size, so the position describes the full image
        // without scaling.
        return new PaintedImagePositionImpl(VirtualImageBuilder.getEmptyVirtualLayer(dim), RelativeLocation.CENTER,
                Rotation.NO_ROTATION, dim, true);
    }
}
