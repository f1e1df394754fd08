/*
 * Keeps two images: decoding writes into one while readers holding getReadLock() see the other.
 * After each decode the two are swapped under the write lock, and observers get the tag of the
 * newly published image.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.RequestedImagePosition;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>An {@link J2KImageManager} that double-buffers images for passing them between threads.</p>
 *
 */
public class BufferingJ2KImageManager extends AbstractJ2KImageManager {

  /**
   * After a swap, the old read image becomes the write target, and the base method repaints or
   * replaces it.
   */
  private volatile JpipBoxedImage writeImage = null;
  private volatile JpipBoxedImage readImage = null;
  private final ReadWriteLock lock = new ReentrantReadWriteLock();

  @Override
  public void loanImageRaster(RequestedImagePosition imagePosition,
                              PixelDimension decodingDimension,
                              DecompDestinationLoaner loaner, boolean isDownloadComplete) {
    // Empty or negative dimensions skip the decode and send no notification.
    if (decodingDimension.getWidth() > 0 && decodingDimension.getHeight() > 0) {
      writeImage = loanImageRaster(imagePosition, decodingDimension, writeImage, loaner, isDownloadComplete);
      JpipBoxedImage published;
      // Decoding happens before the lock, on the image readers cannot see; only the swap waits for
      // readers to finish.
      lock.writeLock().lock();
      try {
        JpipBoxedImage tmp = readImage;
        readImage = writeImage;
        writeImage = tmp;
        // Captured inside the lock, so the notification carries the tag of the image this call
        // published.
        published = readImage;
      }
      finally {
        lock.writeLock().unlock();
      }
      notifyObservers(published.getTag());
    }
  }

  @Override
  protected JpipBoxedImage getImageForReading() {
    return readImage;
  }

  @Override
  protected Lock getReadLock() {
    return lock.readLock();
  }

  @Override
  public void suspend() {
    // Drops both images, so the next loan allocates a fresh one.
    writeImage = null;
    readImage = null;
  }

  @Override
  public void destroy() {
    try {
      writeImage = null;
      readImage = null;
    }
    finally {
      super.destroy();
    }
  }


}
