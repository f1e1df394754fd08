/*
 * Writable side of SlideModel, filled step by step while slide metadata is read, for example as
 * the seed result in the slide model download. The setters mirror the getters. Sub-images grow
 * through addSubImage rather than a setter, and this interface offers a way to set the modified
 * flag but none to clear it.
 */
package com.quatetix.mscope.emapiclient.ehp.slidemodel;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.slides.MediaType;
import com.quatetix.mscope.imaging.slides.virtual.DestroyableVirtualImage;

import java.net.URL;

public interface MutableSlideModel extends SlideModel {

	public void setFilename(String filename);

	public void setTransportProtocol(String transportProtocol);

	public void setMediaFormat(String mediaFormat);

	public void setThumbnailUrl(URL thumbnailUrl);

	public void setSlideAttributes(Iterable<NameValuePair> slideAttributes);

	/**
	 * Takes a DestroyableVirtualImage, while the read side exposes a ClientVirtualImage.
	 */
	public void setVirtualImage(DestroyableVirtualImage virtualImage);

	public void setClippingROI(RelativeArea clippingROI);

	public void setBbClippingROI(RelativeArea bbClippingROI);

	public void setClippingCorners(Tuple2<RelativeLocation, RelativeLocation> clippingCorners);

	public void setInitialRotation(Rotation initialRotation);

	public void addSubImage(SubImageType subImage);

	/**
	 * Mirrors getSlideDataURL on the read side.
	 */
	public void setSlideDataReference(URL slideDataReference);

	public void setSlideDescription(String slideDescription);

	public void setManufacturer(String manufacturer);

	public void setMediaType(MediaType mediaType);

	public void setNativeExportSupported(boolean nativeExportSupported);

	public void setImageExtractionSupported(boolean imageExtractionSupported);

    public void setModifiedImage();
}
