/*
 * Pairs a sub-image type with the slide's media reference, so each downloaded image can be matched
 * back to the sub-image it belongs to.
 */
package com.quatetix.mscope.viewer.component.subimages.provider;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.identifier.MediaReference;

public class SubImageTag {

	private final SubImageType subImageType;
	private final MediaReference mediaReference;

	public SubImageTag(final SubImageType subImageType, final MediaReference mediaReference) {
		this.subImageType = subImageType;
		this.mediaReference = mediaReference;
	}

	public SubImageType getSubImageType() {
		return subImageType;
	}

	public MediaReference getMediaReference() {
		return mediaReference;
	}

}
