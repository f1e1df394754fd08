/*
 * Declares the client calls for media highlight work: extracting an image region from a referenced
 * media item, and asking whether the service is enabled for it or whether it is an extracted
 * image.
 */
package com.quatetix.mscope.media.comm.client.service.mediahighlight;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;

/**
 * Api for the media highlight requests.
 */
public interface MediaHighlightApi
{


	MediaCommResponse extractImage(MediaReference mediaReference, RelativeArea roi,
			RelativeArea bbRoi, Rotation rotation) throws Exception;

	boolean isEnabled(MediaReference mediaReference) throws Exception;

	boolean isExtractedImage(MediaReference mediaReference) throws Exception;

}
