/*
 * Builds the download URL for a sub-image tag from the media reference given at construction. It
 * appends a src parameter naming the sub-image type and, when a size identifier is set, a size
 * parameter. The tag's own media reference is not used.
 */
package com.quatetix.mscope.viewer.component.subimages.provider;

import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.download.SimpleTaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;

import java.net.URL;

/**
 * This class is a {@link TaggedURLProvider} that creates {@link URL}s for
 * sub-images according to a media reference.
 */
public class SubImageTaggedURLProvider implements TaggedURLProvider<SubImageTag> {

	private final MediaReference mediaReference;
	private final String subImageSizeIdentifier;

	public SubImageTaggedURLProvider(final MediaReference mediaReference, final String subImageSizeIdentifier) {
		this.mediaReference = mediaReference;
		this.subImageSizeIdentifier = subImageSizeIdentifier;
	}

	@Override
	public TaggedURL<SubImageTag> getTaggedURL(SubImageTag tag) {
		// For a type whose toString gives T, the media URL gets src=subimage-T appended.
		URL url = URLUtil.appendParameter(mediaReference.getMediaURL(), "src", "subimage-" + tag.getSubImageType()
				.toString());
		// A null or empty identifier leaves the URL without any size parameter.
		if (!StringUtils.isEmpty(subImageSizeIdentifier)) {
			url = URLUtil.appendParameter(url, "size", subImageSizeIdentifier);
		}

		return new SimpleTaggedURL<SubImageTag>(tag, url);
	}

}
