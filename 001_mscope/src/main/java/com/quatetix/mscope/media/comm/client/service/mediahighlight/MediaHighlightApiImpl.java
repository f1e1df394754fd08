/*
 * Implements the media highlight calls as requests to the "MediaHighlight" service through one
 * MediaCommClient. Each request carries the "mediaId" taken from the media reference's parameters.
 * Image extraction is posted with both areas and the rotation as string parameters. The two yes/no
 * queries are sent as GET requests, and their reply is parsed as JSON and read as a boolean.
 */
package com.quatetix.mscope.media.comm.client.service.mediahighlight;

import com.quatetix.mscope.common.media.JSONUtil;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a {@link MediaHighlightApi} implementation based on MediaCommClient.
 */
public class MediaHighlightApiImpl implements MediaHighlightApi
{

	private final MediaCommClient mediaCommClient;

	public MediaHighlightApiImpl(MediaCommClient mediaCommClient)
	{
		this.mediaCommClient = mediaCommClient;
	}

	@Override
	public MediaCommResponse extractImage(MediaReference mediaReference, RelativeArea roi,
			RelativeArea bbRoi, Rotation rotation) throws Exception
	{
		// The response is returned as is, without checking its status or payload.
		return mediaCommClient.postRequest("MediaHighlight", "CreateKeyMedia",
				getCreateKeyMediaParameters(mediaReference, roi, bbRoi, rotation));
	}

	@Override
	public boolean isEnabled(MediaReference mediaReference) throws Exception
	{
		MediaCommResponse response = mediaCommClient.getRequest("MediaHighlight", "isEnabled",
				getServiceEnabledParameters(mediaReference));
		// Whatever the JSON parse yields is turned into text, and only "true" in any letter case
		// gives true, so a JSON false, null or any other value reports false.
		return Boolean.parseBoolean(String.valueOf(JSONUtil.parse(response.getAsString())));
	}

	@Override
	public boolean isExtractedImage(MediaReference mediaReference) throws Exception
	{
		MediaCommResponse response = mediaCommClient.getRequest("MediaHighlight", "isKeyMedia",
				getServiceEnabledParameters(mediaReference));
		return Boolean.parseBoolean(String.valueOf(JSONUtil.parse(response.getAsString())));
	}

	/**
	 * Each area is sent as four separate x, y, width and height values, prefixed roi or bbRoi. A
	 * null area or rotation throws NullPointerException here, before any request is sent.
	 */
	private static Map<String, String> getCreateKeyMediaParameters(MediaReference mediaReference,
			RelativeArea roi, RelativeArea bbRoi, Rotation rotation)
	{
		Map<String, String> parameters = new HashMap<>();
		parameters.put("mediaId", String.valueOf(getMediaId(mediaReference)));
		parameters.put("roiX", String.valueOf(roi.getX()));
		parameters.put("roiY", String.valueOf(roi.getY()));
		parameters.put("roiWidth", String.valueOf(roi.getWidth()));
		parameters.put("roiHeight", String.valueOf(roi.getHeight()));
		parameters.put("bbRoiX", String.valueOf(bbRoi.getX()));
		parameters.put("bbRoiY", String.valueOf(bbRoi.getY()));
		parameters.put("bbRoiWidth", String.valueOf(bbRoi.getWidth()));
		parameters.put("bbRoiHeight", String.valueOf(bbRoi.getHeight()));
		parameters.put("rotation", String.valueOf(rotation.theta));
		return parameters;
	}

	private static Map<String, String> getServiceEnabledParameters(MediaReference mediaReference)
	{
		Map<String, String> parameters = new HashMap<>();
		parameters.put("mediaId", String.valueOf(getMediaId(mediaReference)));
		return parameters;
	}

	private static String getMediaId(MediaReference mediaReference)
	{
		// If the parameters hold no "mediaId", null is returned, and String.valueOf in the callers
		// then sends the text "null".
		return mediaReference.getMediaParameters().get("mediaId");
	}

}
