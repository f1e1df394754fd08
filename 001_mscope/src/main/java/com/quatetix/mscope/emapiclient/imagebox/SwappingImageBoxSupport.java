package com.quatetix.mscope.emapiclient.imagebox;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.RequestedImagePosition;

import java.awt.image.BufferedImage;
import java.util.concurrent.locks.Lock;

/**
 * Double buffering: a loaner draws into writeImage, then the two images swap under swapLock, so
 * readers only see finished frames.
 */
public class SwappingImageBoxSupport<R extends RequestedImagePosition,
    T,
    I extends BoxedImage<T>>
    implements Destroyable {

  /**
   * Wait between the garbage collection and the single retry after an OutOfMemoryError.
   */
  private final static int OOM_RETRY_DELAY_MS = 500;

  public static interface Notifier<T> {
    void notifyImageSwapObservers(T tag);
  }

  public static interface BoxedImageGenerator<I extends BoxedImage> {
    I generateBoxedImage(BufferedImage imageToCopyFrom);

    I generateBoxedImage(int width, int height);
  }

  private final BoxedImageGenerator<I> boxedImageGenerator;
  private final Lock swapLock;
  private final Notifier<T> notifier;
  private final T defaultPreviousTag;

  /**
   * These are the two images that we'll be working with. At any given time, there is:
   *
   * - a writeImage, which can be written to via {@link SwappingImageBoxSupport#loanWriteImage}.
   *
   * - a readImage which is returned by {@link SwappingImageBoxSupport#getReadImage()}. The two
   * images are swapped while holding the swap lock, so holding that lock prevents the readImage
   * from being replaced.
   */
  private volatile I writeImage = null;
  private volatile I readImage = null;

  public SwappingImageBoxSupport(BoxedImageGenerator<I> boxedImageGenerator,
                                 Lock swapLock,
                                 Notifier<T> notifier,
                                 T defaultPreviousTag) {
    this.boxedImageGenerator = boxedImageGenerator;
    this.swapLock = swapLock;
    this.notifier = notifier;
    this.defaultPreviousTag = defaultPreviousTag;
  }

  public void loanWriteImage(WritableTaggedImageBox.TaggedWriteLoaner<R,T> loaner,
                             R requestTag,
                             PixelDimension requiredImageSize) {
    // Only one retry is made. A second OutOfMemoryError propagates to the caller.
    try {
      _loanWriteImage(loaner, requestTag, requiredImageSize);
    } catch (OutOfMemoryError error) {
      //Back off and retry.
      System.gc();
      try {
        // An interrupt during the wait is re-asserted and the retry still goes ahead.
        Thread.sleep(OOM_RETRY_DELAY_MS);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      System.gc();
      _loanWriteImage(loaner, requestTag, requiredImageSize);
    }
  }

  private void _loanWriteImage(WritableTaggedImageBox.TaggedWriteLoaner<R,T> loaner,
                              R requestTag,
                              PixelDimension requiredImageSize) {
    T tag = null;
    boolean swapped = false;
    // previousTag is the tag of the pixels already in the image about to be drawn into. It is
    // defaultPreviousTag when no such image exists, as on the first two calls.
    I _prevWriteImage = writeImage;
    T previousTag = _prevWriteImage != null ? _prevWriteImage.getTag() : defaultPreviousTag;

    try {
      swapLock.lock();

      // See if we can reuse the writeImage - otherwise create a new one.
      if (_prevWriteImage != null
          && _prevWriteImage.getWidth() == requiredImageSize.getWidth()
          && _prevWriteImage.getHeight() == requiredImageSize.getHeight()) {
        // The old image matches the size we want - just re-use that one.
        writeImage = boxedImageGenerator.generateBoxedImage(_prevWriteImage.getImage());
      } else {
        // The old image doesn't match the size we need, so we'll
        // recreate the writeImage.
        if (writeImage != null) {
          writeImage.destroy();
        }
        // A width or height of zero or less leaves writeImage null, so nothing is drawn and no
        // swap happens.
        writeImage = null;
        // No writeImage is created when the required image size is 0.
        if (requiredImageSize.getWidth() > 0
            && requiredImageSize.getHeight() > 0) {

          // We create a new writeImage.
          writeImage = boxedImageGenerator.generateBoxedImage(requiredImageSize.getWidth(),
              requiredImageSize.getHeight());
        }
      }

      if (writeImage != null) {
        tag = loaner.withLoanedWriteImage(writeImage.getImage(), requestTag, previousTag);
        // The tag returned by the loaner, not requestTag, is stored on the image.
        writeImage.setTag(tag);

        // Swap the writeImage and readImage.
        final I tmp = readImage;
        readImage = writeImage;
        writeImage = tmp;
        swapped = true;
      }
    } finally {
      swapLock.unlock();
    }

    // Notify that we've generated a new read image.
    if (swapped) {
      notifier.notifyImageSwapObservers(tag);
    }
  }

  public I getReadImage() {
    return readImage;
  }

  /**
   * Dropping both images makes the next loan allocate a fresh image and pass defaultPreviousTag.
   */
  public void reset() {
    try {
      swapLock.lock();
      writeImage = null;
      readImage = null;
    } finally {
      swapLock.unlock();
    }
  }

  public void suspend() {
    reset();
  }

  public void destroy() {
    try {
      swapLock.lock();
      writeImage = null;
      readImage = null;
    } finally {
      swapLock.unlock();
    }
  }
}
