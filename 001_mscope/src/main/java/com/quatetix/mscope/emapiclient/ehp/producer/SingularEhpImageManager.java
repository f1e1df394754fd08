/*
 * Keeps one image for one-shot production. It is reused while the requested outer size stays the
 * same and replaced when that size changes. Painting into it happens under the lock from
 * getReadLock, and observers get the new tag afterwards. suspend and destroy drop the image, so
 * readers find none.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

import com.quatetix.mscope.emapiclient.imagebox.WritableTaggedImageBox;

class SingularEhpImageManager
		extends AbstractEhpImageManager {
	private volatile EhpBoxedImage image = null;

	public SingularEhpImageManager() {
		super();
	}

	public void loanWriteImage(WritableTaggedImageBox.TaggedWriteLoaner<EhpRequestedImagePosition, EhpPaintedImagePosition> loaner,
							   EhpRequestedImagePosition requestTag) {
		int width = requestTag.getOuterPixelArea().getWidth();
		int height = requestTag.getOuterPixelArea().getHeight();
		EhpPaintedImagePosition tag = EhpPaintedImagePosition.NO_EHP_PAINTED_IMAGE_POSITION;
		getReadLock().lock();
		try {
			// For example, a 512x512 image is kept for another 512x512 request but replaced for a
			// 512x600 one.
			if (image == null || image.getWidth() != width || image.getHeight() != height) {
				image = new EhpBoxedImage(width, height);
			}
			tag = loaner.withLoanedWriteImage(image.getImage(), requestTag,
											  EhpPaintedImagePosition.NO_EHP_PAINTED_IMAGE_POSITION);
			image.setTag(tag);
		} finally {
			getReadLock().unlock();
		}
		notifyObservers(tag);
	}

	@Override
	protected EhpBoxedImage getImageForReading() {
		return image;
	}

	public void suspend() {
		image = null;
	}

	public void destroy() {
		try {
			image = null;
		} finally {
			super.destroy();
		}
	}

}
