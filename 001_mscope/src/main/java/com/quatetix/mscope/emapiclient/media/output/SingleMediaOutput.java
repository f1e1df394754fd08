package com.quatetix.mscope.emapiclient.media.output;

import com.quatetix.mscope.common.util.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 
 * A MediaOutput implementation that wraps an array of bytes. 
 * 
 * @see MultiMediaOutput for a scenario where to return a single media output composed of multiple
 * media outputs. 
 * 
 *
 */
public class SingleMediaOutput extends OutputImpl implements MediaOutput {

	/**
	 * The bytes for this media output
	 */
	private byte[] mediaBytes;
	
	private String identifier;

    public static String TILE_WIDTH = "tileWidth";
    public static String TILE_HEIGHT = "tileHeight";

	
	/**
	 * Creates a SingleMediaOutput with the specified parameters
	 */
	public SingleMediaOutput(
			final List<NameValuePair> mediaHeaders,
			final byte[] mediaBytes
			) {
		// The two-argument form sets the identifier to "".
		this(mediaHeaders, mediaBytes, "");
	}

	/**
	 * Creates a SingleMediaOutput with the specified parameters
	 */
	public SingleMediaOutput(
			final List<NameValuePair> mediaHeaders,
			final byte[] mediaBytes,
			final String identifier
			) {
		super(mediaHeaders);
		this.mediaBytes = mediaBytes;
		this.identifier = identifier;
	}
	
	@Override
	public int getContentLength() {
		// The length is taken from the wrapped array itself, so it always matches getMediaBytes().
		return mediaBytes.length;
	}
	
	@Override
	public byte[] getMediaBytes() {
		// The wrapped array is returned, not a copy. A caller that changes it also changes what
		// writeMediaBytes writes.
		return mediaBytes;
	}
	
	@Override
	public void writeMediaBytes(OutputStream outputStream) throws IOException {
		outputStream.write(mediaBytes);
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

}
