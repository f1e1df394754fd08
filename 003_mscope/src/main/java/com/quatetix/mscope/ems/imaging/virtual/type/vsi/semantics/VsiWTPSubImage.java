/*
 * Wraps the WTP data file of one stack of a VSI image as an Olympus sub-image. The constructor
 * builds a WTPVirtualImage from the rounded magnification, the averaged x/y pixel scaling and the
 * data file, then hands it to the superclass; getDataFile finds that file from the stack number.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics;

import com.quatetix.mscope.ems.imaging.virtual.type.olympus.OlympusDataFile;
import com.quatetix.mscope.ems.imaging.virtual.type.olympus.wtp.WTPVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSIFileUtils;

import java.io.File;

class VsiWTPSubImage extends VsiOlympusSubImage {

	static final String SUBFILE_FILENAME_SUFFIX = ".wtp";

	protected VsiWTPSubImage(final VsiImageCoordinates coordinates, final int stackNumber,
						  final double magnification, final File dataFile) {

		super(coordinates, stackNumber, magnification);

		OlympusDataFile virtualImage = new WTPVirtualImage();

		// Magnification is rounded to the nearest whole number, e.g. 19.6 becomes 20.
		virtualImage.setApparentMagnification((int) Math.round(magnification));
		// The image takes one scale, so the x and y scalings are averaged, matching
		// getAveragePixelScaling.
		virtualImage.setMicronsPerPixel((getCoordinates().getXPixelScaling() + getCoordinates().getYPixelScaling()) / 2);
		virtualImage.setSlideFile(dataFile);

		setVirtualImage(virtualImage);
	}

	/**
	 * Builds "<subfiles dir>/stack<N>/frame_t.wtp", e.g. stack 3 gives ".../stack3/frame_t.wtp";
	 * returns null when that file does not exist, so callers must check.
	 */
	protected static File getDataFile(final File vsiFile, final int stackNumber) {

		StringBuffer buf = new StringBuffer(VSIFileUtils.extractSubfilesDirectoryPath(vsiFile));
		buf.append("/").append("stack");
		buf.append(stackNumber).append("/");
		buf.append("frame_t.wtp");

		File result = new File(buf.toString());
		return result.exists() ? result : null;
	}
}
