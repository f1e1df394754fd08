package com.quatetix.mscope.imaging.decoding.kakadu;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;

public interface J2KImageManager extends TaggedImageBox<PaintedImagePosition> {

	/**
	 * Loans a decomp destination for the requested position to the provided loaner.
	 * 
	 * @param position
	 * 		a requested area of interest, including target size and requested orientation
	 * @param availableRenderSpace
	 * 		the space available for rendering
	 * @param loaner
	 * 		a destination that can return an image for this particular image frame, zoom level, and orientation.
	 * @param isDownloadComplete
	 * 		true if the download has finished and the decoded image is the final image of the requested area
	 */
	void loanImageRaster(
		final RequestedImagePosition position,
		final PixelDimension availableRenderSpace,
		final DecompDestinationLoaner loaner,
		final boolean isDownloadComplete);

	/**
	 * Callback style: the destination is handed to withLoanedDecompDestination instead of being
	 * returned from loanImageRaster, so the manager decides when the callback runs.
	 */
	public interface DecompDestinationLoaner {
		/**
		 * Rather than return a value, we loan the destination raster out for manipulations.
		 * 
		 * @param loanedDestination
		 * 		the loaned destination
		 */
		void withLoanedDecompDestination(DecompDestination loanedDestination);
	}

}
