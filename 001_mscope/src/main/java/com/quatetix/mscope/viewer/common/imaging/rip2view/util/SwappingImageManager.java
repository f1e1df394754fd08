/*
 * An image box for painted positions that hands its double-buffered read and write images over to
 * SwappingImageBoxSupport. This object gives that support three things: itself as the factory for
 * BoxedDisplayImage, itself as the notifier for image swaps, and the same lock that it returns
 * from getReadLock. After destroy the support reference is null, so writing, resetting and
 * suspending do nothing and getImageForReading returns null.
 */
package com.quatetix.mscope.viewer.common.imaging.rip2view.util;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.emapiclient.imagebox.AbstractLockingBoxedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.BoxedImage;
import com.quatetix.mscope.emapiclient.imagebox.SwappingImageBoxSupport;
import com.quatetix.mscope.emapiclient.imagebox.WritableTaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.viewer.common.imaging.rendering.ImageManager;

import java.awt.image.BufferedImage;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SwappingImageManager
		extends AbstractLockingBoxedImageBox<PaintedImagePosition, PaintedImagePosition>
		implements SwappingImageBoxSupport.BoxedImageGenerator<SwappingImageManager.BoxedDisplayImage>,
		SwappingImageBoxSupport.Notifier<PaintedImagePosition>, ImageManager {
	
	/**
	 * A BoxedImage generated for SwappingImageBox.
	 */
	public static class BoxedDisplayImage extends BoxedImage<PaintedImagePosition> {
		/**
		 * Create a blank image of a specific dimension.
		 * 
		 * @param width
		 *            the image width.
		 * @param height
		 *            the image height.
		 */
		public BoxedDisplayImage(int width, int height) {
			super(width, height);
		}

		/**
		 * Create a buffered image by wrapping an existing image.
		 * 
		 * @param image
		 *            the image to wrap.
		 */
		public BoxedDisplayImage(BufferedImage image) {
			super(image);
		}
	}
	
	
	private SwappingImageBoxSupport<RequestedImagePosition, PaintedImagePosition, BoxedDisplayImage> swappingImageBoxSupport;
	/**
	 * One lock shared with the support object and returned to the base class as the read lock, so
	 * both work under the same lock.
	 */
	private final Lock lock = new ReentrantLock();


	public SwappingImageManager() {
		super(PaintedImagePosition.NO_PAINTED_IMAGE_POSITION);
		// The lock field is initialized after super returns and before this line, so getReadLock
		// already returns a real lock here.
		swappingImageBoxSupport = new SwappingImageBoxSupport<RequestedImagePosition, PaintedImagePosition, BoxedDisplayImage>(
				this, getReadLock(), this,
				PaintedImagePosition.NO_PAINTED_IMAGE_POSITION);
	}


	@Override
	public void destroy() {
		try {
			SwappingImageBoxSupport<RequestedImagePosition, PaintedImagePosition, BoxedDisplayImage> _swappingImageBoxSupport = swappingImageBoxSupport;
			// The null check and the nulling below make a second destroy harmless.
			if (_swappingImageBoxSupport != null) _swappingImageBoxSupport.destroy();
			swappingImageBoxSupport = null;
		} finally {
			// Runs in finally so the base box is still destroyed if destroying the support throws.
			super.destroy();
		}
	}


	@Override
	protected Lock getReadLock() {
		return lock;
	}


	@Override
	public BoxedDisplayImage generateBoxedImage(BufferedImage image) {
		return new BoxedDisplayImage(image);
	}


	@Override
	public BoxedDisplayImage generateBoxedImage(int width, int height) {
		// A size with no area yields null instead of an image, for example 0 by 480 or 640 by -1.
		return (width > 0 && height > 0) ? new BoxedDisplayImage(width, height) : null;
	}


	public void loanWriteImage(WritableTaggedImageBox.TaggedWriteLoaner<RequestedImagePosition, PaintedImagePosition> loaner,
			RequestedImagePosition requestTag, PixelDimension requiredImageSize) {
		SwappingImageBoxSupport<RequestedImagePosition, PaintedImagePosition, BoxedDisplayImage> _swappingImageBoxSupport = swappingImageBoxSupport;
		// The writer is simply not served once destroy has cleared the support.
		if (_swappingImageBoxSupport != null)
			_swappingImageBoxSupport.loanWriteImage(loaner, requestTag, requiredImageSize);
	}


	@Override
	protected BoxedImage<PaintedImagePosition> getImageForReading() {
		SwappingImageBoxSupport<RequestedImagePosition, PaintedImagePosition, BoxedDisplayImage> _swappingImageBoxSupport = swappingImageBoxSupport;
		// Returns null after destroy, which means there is no image to read.
		return (_swappingImageBoxSupport != null) ? _swappingImageBoxSupport.getReadImage() : null;
	}


	public void reset() {
		SwappingImageBoxSupport<RequestedImagePosition, PaintedImagePosition, BoxedDisplayImage> _swappingImageBoxSupport = swappingImageBoxSupport;
		if (_swappingImageBoxSupport != null)
			_swappingImageBoxSupport.reset();
	}


	@Override
	public void suspend() {
		SwappingImageBoxSupport<RequestedImagePosition, PaintedImagePosition, BoxedDisplayImage> _swappingImageBoxSupport = swappingImageBoxSupport;
		if (_swappingImageBoxSupport != null)
			_swappingImageBoxSupport.suspend();
	}


	@Override
	public void notifyImageSwapObservers(PaintedImagePosition tag) {
		// Called by the support after a swap, so box observers get the tag of the image that has
		// just become readable.
		super.notifyObservers(tag);
	}


	@Override
	protected PaintedImagePosition convertTag(PaintedImagePosition tag) {
		// The stored tag and the exposed tag are the same PaintedImagePosition type, so it is
		// passed through unchanged.
		return tag;
	}
	
}
