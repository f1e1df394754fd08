package com.quatetix.mscope.ehpclient.data;

import com.quatetix.mscope.ehpclient.data.attachment.Rfc5987Util;

import java.io.ByteArrayInputStream;
import java.text.Normalizer;

/**
 * This class is used for downloading the file
 *
 */
public class FileDownloadInfo {
	private String url;
	private ByteArrayInputStream inputStream;
	private String contentType;
	private String filename;

	public FileDownloadInfo(String url) {
		this.url = url;
	}

	public FileDownloadInfo(ByteArrayInputStream inputStream, String contentType, String filename) {
		this.inputStream = inputStream;
		this.contentType = contentType;
		this.filename = filename;
	}

	public String getUrl() {
		return url;
	}

	public ByteArrayInputStream getInputStream() {
		return inputStream;
	}

	public String getContentType() {
		return contentType;
	}

	public long getFileSize() {
		// For a ByteArrayInputStream this is the number of unread bytes, so it shrinks as the
		// stream is read. It throws when built from a URL, since the stream is then null.
		return inputStream.available();
	}

	public String getFilename() {
		return filename;
	}

	public String getNormalizedNfcFilename() {
		// Throws on a null filename, which is the case after the URL-only constructor.
		return Normalizer.normalize(filename, Normalizer.Form.NFC);
	}

	/**
	 * This function encodes the NFC normalized filename with RFC 5987,
	 * falling back to the unencoded name if encoding fails.
	 * 
	 */
	public String getNormalizedNfcFilenameEncoded() {
		String normalizedString = getNormalizedNfcFilename();
		try {
			return Rfc5987Util.encode(normalizedString);
		} catch (Exception e) {
			return normalizedString;
		}
	}
}
