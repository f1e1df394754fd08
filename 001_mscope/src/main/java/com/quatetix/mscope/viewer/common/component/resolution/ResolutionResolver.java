package com.quatetix.mscope.viewer.common.component.resolution;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

/**
 * Decides which magnification levels a region of interest may be rendered at; each level in the
 * returned iterable comes paired with its pixel dimension.
 */
public interface ResolutionResolver {

	/**
	 * For a given region of interest, resolves the resolutions available on a slide.
	 * @param dimension The region of interest to calculate the available resolutions from.
	 * @param displayedPosition Details of the position of the image area in the display.
	 * @return An iterable that resolves the available resolutions and the magnification for each of these resolutions.
	 */
	Iterable<Tuple2<MagnificationLevel, PixelDimension>> getAvailableMagnificationLevels(RelativeArea dimension, PaintedImagePosition displayedPosition);
}
