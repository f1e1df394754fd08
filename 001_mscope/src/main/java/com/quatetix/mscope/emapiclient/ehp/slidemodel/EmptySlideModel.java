/*
 * Null-object slide model, exposed as SlideModel.NO_SLIDE_MODEL. Each getter returns an empty or
 * neutral value: empty strings, empty lists, the complete relative area, no rotation, OTHER media
 * type and false for each capability flag. Callers can use it in place of null, but they still
 * have to handle the null URLs and the null attribute lookup.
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
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

import java.net.URL;
import java.util.Collections;

class EmptySlideModel implements SlideModel {

	public String getFilename() {
		return "";
	}

	public MediaReference getMediaReference() {
		return MediaReference.NO_MEDIA_REFERENCE;
	}

	public String getTransportProtocol() {
		return "";
	}

	public String getMediaFormat() {
		return "";
	}

	/**
	 * Null here, unlike the empty strings returned for text values.
	 */
	public URL getThumbnailUrl() {
		return null;
	}

	public Iterable<NameValuePair> getSlideAttributes() {
		return Collections.emptyList();
	}

	public boolean isRulerSupported() {
		return false;
	}

	public ClientVirtualImage getVirtualImage() {
		return VirtualImageBuilder.getEmptyVirtualImage();
	}

	/**
	 * The complete area means no clipping; both ROI getters return it.
	 */
	public RelativeArea getClippingROI() {
		return RelativeArea.COMPLETE_RELATIVE_AREA;
	}

	public RelativeArea getBbClippingROI() {
		return RelativeArea.COMPLETE_RELATIVE_AREA;
	}

	public Tuple2<RelativeLocation, RelativeLocation> getClippingCorners() {
		return NO_CLIPPING_CORNERS;
	}

	public Rotation getInitialRotation() {
		return Rotation.NO_ROTATION;
	}

	public Iterable<SubImageType> getSubImages() {
		return Collections.emptyList();
	}


	public URL getSlideDataURL() {
		return null;
	}

	/**
	 * Null for every name, consistent with hasAttributes returning false.
	 */
	public NameValuePair getAttributeByName(String name) {
		return null;
	}

	public boolean hasAttributes() {
		return false;
	}

	public String getSlideDescription() {
		return "";
	}

	public String getManufacturer() {
		return "";
	}

	/**
	 * OTHER rather than null, so the empty model still yields a media type.
	 */
	public MediaType getMediaType() {
		return MediaType.OTHER;
	}

	public boolean isNativeExportSupported() {
		return false;
	}

	public boolean isImageExtractionSupported() {
		return false;
	}

    public boolean isModifiedImage() {
        return false;
    }


}
