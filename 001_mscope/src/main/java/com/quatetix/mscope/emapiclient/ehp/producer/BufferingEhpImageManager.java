/*
 * Connects the EHP image manager to a SwappingImageBoxSupport that holds the images being written
 * and read. The support is built with this instance as both its image generator and its swap
 * notifier, and with the inherited read lock. Writers borrow an image through loanWriteImage,
 * sized to the request's outer pixel area, and readers get the support's current read image. When
 * the support reports a swap, notifyImageSwapObservers forwards the painted tag to the inherited
 * observers. After destroy the support reference is null, so every delegating method then does
 * nothing or returns null.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

import com.quatetix.mscope.emapiclient.imagebox.SwappingImageBoxSupport;
import com.quatetix.mscope.emapiclient.imagebox.WritableTaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.image.BufferedImage;

/**
 * Manages an image box for reading and writing images, based on requests.
 * It also serves as boxed image generator and swap notifier for its swapping support.
 */
public class BufferingEhpImageManager
        extends AbstractEhpImageManager
        implements SwappingImageBoxSupport.BoxedImageGenerator<AbstractEhpImageManager.EhpBoxedImage>,
        SwappingImageBoxSupport.Notifier<EhpPaintedImagePosition> {

    private SwappingImageBoxSupport<EhpRequestedImagePosition, EhpPaintedImagePosition, EhpBoxedImage> swappingImageBoxSupport;

    public BufferingEhpImageManager() {
        swappingImageBoxSupport = new SwappingImageBoxSupport<EhpRequestedImagePosition, EhpPaintedImagePosition, EhpBoxedImage>(
                this, getReadLock(), this, EhpPaintedImagePosition.NO_EHP_PAINTED_IMAGE_POSITION);
    }

    @Override
    public EhpBoxedImage generateBoxedImage(BufferedImage image) {
        return new EhpBoxedImage(image);
    }

    @Override
    public EhpBoxedImage generateBoxedImage(int width, int height) {
        // A zero or negative dimension gives null instead of an image; for example 0 by 480
        // returns null.
        if (width > 0 && height > 0) {
            return new EhpBoxedImage(width, height);
        } else {
            return null;
        }
    }

    @Override
    public void loanWriteImage(WritableTaggedImageBox.TaggedWriteLoaner<EhpRequestedImagePosition, EhpPaintedImagePosition> loaner,
                               EhpRequestedImagePosition requestTag) {
        if (swappingImageBoxSupport != null) {
            // The image is sized to the outer area, the whole painted region, not only the inner
            // area.
            swappingImageBoxSupport.loanWriteImage(loaner, requestTag, requestTag.getOuterPixelArea().getDimension());
        }
    }

    @Override
    protected EhpBoxedImage getImageForReading() {
        if (swappingImageBoxSupport != null) {
            return swappingImageBoxSupport.getReadImage();
        } else {
            return null;
        }
    }

    @Override
    public void suspend() {
        if (swappingImageBoxSupport != null) {
            swappingImageBoxSupport.suspend();
        }
    }

    @Override
    public void notifyObservers(PaintedImagePosition tag) {
        // Delegates to the inherited observer notification; notifyImageSwapObservers calls this method.
        super.notifyObservers(tag);
    }

    @Override
    public void notifyImageSwapObservers(EhpPaintedImagePosition tag) {
        notifyObservers(tag);
    }

    @Override
    public void destroy() {
        try {
            if (swappingImageBoxSupport != null) {
                swappingImageBoxSupport.destroy();
            }
            // Cleared so later calls skip the destroyed support; if the support's destroy throws,
            // the finally block still runs the inherited destroy.
            swappingImageBoxSupport = null;
        } finally {
            super.destroy();
        }
    }
}
