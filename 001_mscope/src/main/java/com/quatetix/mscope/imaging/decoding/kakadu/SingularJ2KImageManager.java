package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.RequestedImagePosition;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Manages a single image
 */
public class SingularJ2KImageManager extends AbstractJ2KImageManager {

	/**
	 * The image associated with the downloaded box
	 */
	private volatile JpipBoxedImage image = null;
	
	/**
	 * The lock used for synchronization of {@link #image}. Its read lock can be accessed via {@link #getReadLock()}
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	@Override
	public void loanImageRaster(RequestedImagePosition imagePosition, PixelDimension decodingDimension, DecompDestinationLoaner loaner, boolean isDownloadComplete) {
		// The write lock keeps readers holding getReadLock() out while the image is replaced, so
		// no read overlaps the swap.
		JpipBoxedImage loadedImage;
		this.lock.writeLock().lock();
		try {
			loadedImage = loanImageRaster(imagePosition, decodingDimension, this.image ,loaner, isDownloadComplete);
			this.image = loadedImage;
		} finally {
			this.lock.writeLock().unlock();
		}
		
		// Observers are notified after the write lock is released, so observer code never runs
		// while holding it.
		this.notifyObservers(loadedImage.getTag());	
	}

	@Override
	protected JpipBoxedImage getImageForReading() {
		return this.image;
	}

	@Override
	protected Lock getReadLock() {
		return this.lock.readLock();
	}

	@Override
	public void suspend() {
		// Drops the image reference, so the next loanImageRaster call passes null as the previous
		// image.
		this.image = null;
	}
	
	@Override
	public void destroy() {
		// The finally block makes super.destroy() run even if clearing the image throws.
		try {
			this.image = null;
		} finally {
			super.destroy();
		}
	}
}
