/*
 * Read-only description of a slide: its names, URLs, attributes, virtual image, clipping regions,
 * rotation, sub-images and capability flags. NO_SLIDE_MODEL and NO_CLIPPING_CORNERS are shared
 * empty values that callers can compare against instead of using null.
 */
package com.quatetix.mscope.emapiclient.ehp.slidemodel;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.slides.MediaType;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;

import java.net.URL;

public interface SlideModel {

	/**
	 * Both corners are NO_RELATIVE_LOCATION; EmptySlideModel returns this pair from
	 * getClippingCorners.
	 */
	public final static Tuple2<RelativeLocation, RelativeLocation> NO_CLIPPING_CORNERS =
			new Tuple2<RelativeLocation, RelativeLocation>(RelativeLocation.NO_RELATIVE_LOCATION,
														   RelativeLocation.NO_RELATIVE_LOCATION);

	/**
	 * Shared instance of the empty model, whose getters return empty strings, empty lists, false
	 * flags and null URLs.
	 */
	public final static SlideModel NO_SLIDE_MODEL = new EmptySlideModel();

	public String getFilename();

	public MediaReference getMediaReference();

	public String getTransportProtocol();

	public String getMediaFormat();

	public URL getThumbnailUrl();

	public Iterable<NameValuePair> getSlideAttributes();

	public ClientVirtualImage getVirtualImage();

	public RelativeArea getClippingROI();

	public RelativeArea getBbClippingROI();

	public Rotation getInitialRotation();

	public Tuple2<RelativeLocation, RelativeLocation> getClippingCorners();

	public Iterable<SubImageType> getSubImages();

	public URL getSlideDataURL();

	/**
	 * The empty model returns null here for every key.
	 */
	public NameValuePair getAttributeByName(String key);

	public boolean hasAttributes();

	public String getSlideDescription();

	public String getManufacturer();

	public MediaType getMediaType();

	public boolean isRulerSupported();

	public boolean isNativeExportSupported();

	public boolean isImageExtractionSupported();

	public boolean isModifiedImage();

}
