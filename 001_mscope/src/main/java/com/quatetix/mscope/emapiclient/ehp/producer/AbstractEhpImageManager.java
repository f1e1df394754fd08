/*
 * Base for image box managers tagged with EHP painted positions. It gives
 * AbstractLockingBoxedImageBox one ReentrantLock as its read lock and the empty painted position
 * as its starting tag. convertTag returns the tag unchanged because EhpPaintedImagePosition
 * already is a PaintedImagePosition. Subclasses decide which EhpBoxedImage readers get.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

import com.quatetix.mscope.emapiclient.ehp.ManageableEhpImageManager;
import com.quatetix.mscope.emapiclient.imagebox.AbstractLockingBoxedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.BoxedImage;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.image.BufferedImage;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Manages an image box which is used to read EHP painted images.
 */
abstract class AbstractEhpImageManager
        extends AbstractLockingBoxedImageBox<PaintedImagePosition, EhpPaintedImagePosition>
        implements ManageableEhpImageManager {


    /**
     * Initialised before any subclass constructor body runs, so BufferingEhpImageManager can
     * already pass getReadLock() to its swapping support.
     */
    private final Lock lock = new ReentrantLock();

    @Override
    protected Lock getReadLock() {
        return lock;
    }

    protected AbstractEhpImageManager() {
        super(EhpPaintedImagePosition.NO_EHP_PAINTED_IMAGE_POSITION);
    }

    @Override
    protected PaintedImagePosition convertTag(EhpPaintedImagePosition tag) {
        return tag;
    }

    @Override
    protected abstract EhpBoxedImage getImageForReading();

    /**
     * Boxed image whose tag type is fixed to EhpPaintedImagePosition.
     */
    protected static class EhpBoxedImage extends BoxedImage<EhpPaintedImagePosition> {

        public EhpBoxedImage(BufferedImage image) {
            super(image);
        }

        public EhpBoxedImage(int width, int height) {
            super(width, height);
        }
    }
}
