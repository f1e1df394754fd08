/*
 * Downloads slide metadata for a media reference and builds a SlideModel from it, following
 * redirects. Each round fetches the media URL with an info parameter in the marshalling format,
 * reads the bytes with a metadata reader, and appends the result to a model seeded from the
 * reference. A redirect status yields the next info URL to fetch; otherwise NO_URL is returned.
 */
package com.quatetix.mscope.emapiclient.ehp.slidemodel;

import com.quatetix.mscope.common.http.AbstractCollectingHttpDownloadProcess;
import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.emapiclient.metadata.MediaMetadataReader;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

public class SlideModelDownloadProcess
		extends AbstractCollectingHttpDownloadProcess<MediaReference, SlideModel, MutableSlideModel> {

	/**
	 * Sixty seconds in milliseconds, handed to the superclass as the HTTP GET timeout.
	 */
	public final static int DOWNLOAD_HTTP_GET_TIMEOUT = 60 * 1000;

	private final String marshallingFormat;
	private final ImageProductionConfiguration imageProductionConfiguration;

	public SlideModelDownloadProcess(ImageProductionConfiguration imageProductionConfiguration,
									 String marshallingFormat) {
		super(DOWNLOAD_HTTP_GET_TIMEOUT);
		this.imageProductionConfiguration = imageProductionConfiguration;
		this.marshallingFormat = marshallingFormat;
	}

	@Override
	protected MutableSlideModel getSeed(MediaReference input) {
		return new SlideModelImpl(input);
	}

	@Override
	public URL provideUrl(MediaReference input) {
		// A null reference gives a null URL.
		return input != null ? makeInfoUrl(input.getMediaURL()) : null;
	}

	private URL makeInfoUrl(URL input) {
		return URLUtil.appendParameter(input, "info", marshallingFormat);
	}

	@Override
	protected URL processAndAppendDownloadedData(byte[] data, MutableSlideModel resultSoFar) throws Exception {
		InputStream is = new ByteArrayInputStream(data);
		MediaMetadataReader metadataReader = new MediaMetadataReader(marshallingFormat, is);
		SlideModelGenerator.ProtocolStatus status;
		try {
			status =
					SlideModelGenerator.appendToSlideModel(metadataReader, imageProductionConfiguration, resultSoFar);
		} finally {
			metadataReader.close();
		}
		if (status.isRedirected()) {
			// The redirect target gets the same info parameter appended as the first URL did.
			return makeInfoUrl(status.getRedirectedTo());
		} else {
			return NO_URL;
		}
	}

}
