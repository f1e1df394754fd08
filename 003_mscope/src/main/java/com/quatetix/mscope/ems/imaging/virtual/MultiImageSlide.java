package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;

import java.util.Collection;

/**
 * Holds secondary images keyed by SubImageType. Only the types listed by
 * getAvailableSecondaryImages are accepted by getSecondaryImage.
 */
public interface MultiImageSlide {
	/**
	 * Returns the requested secondary image.
	 * 
	 * @param type the requested type
	 * @return the image
	 * @throws IllegalArgumentException if the given subimage does
	 * not exist
	 * @throws MScopeException if the underlying medium could not
	 * be read from
	 */
	public VirtualImage getSecondaryImage(SubImageType type) 
	throws IllegalArgumentException, MScopeException;

	/**
	 * Returns the types of the secondary images held by this multi-image.
	 */
	public Collection<SubImageType> getAvailableSecondaryImages();
}
