package com.quatetix.mscope.emapiclient.media.output;

import com.quatetix.mscope.common.util.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * 
 * A MediaOutput implementation that wraps a list of MediaOutput objects. It can be used to return a single
 * byte array that is the sum total of several MediaOutputs.
 * 
 * @see SingleMediaOutput to wrap a single array of bytes.
 * 
 *
 */
public class MultiMediaOutput extends OutputImpl implements MediaOutput {

	/**
	 * The wrapped media outputs
	 */
	private List<MediaOutput> mediaOutputs;
	
	/**
	 * Starts as "" rather than null, so getIdentifier returns "" until setIdentifier is called.
	 */
	private String identifier = "";
	
	/**
	 * Creates a MultiMediaOutput with the specified parameters
	 */
	public MultiMediaOutput(
			final List<NameValuePair> headers,
			final List<MediaOutput> mediaOutputs
			) {
		super(headers);
		this.mediaOutputs = mediaOutputs;
	}
	
	
	
	/**
	 * @return an unmodifiable view of the mediaOutputs
	 */
	public List<MediaOutput> getMediaOutputs() {
		return Collections.unmodifiableList(mediaOutputs);
	}



	@Override
	public byte[] getMediaBytes() throws IOException {
	    // The parts' bytes are concatenated in list order; an empty list gives a zero-length
	    // array.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    for (MediaOutput mediaOutput : mediaOutputs) {
	        baos.write(mediaOutput.getMediaBytes());
	    }
		
		return baos.toByteArray();
	}
	
	@Override
	public int getContentLength() {
		// The sum of the parts' lengths. It equals getMediaBytes().length only while each part
		// reports the length of its own bytes.
		int contentLength = 0;
	    for (MediaOutput mediaOutput : mediaOutputs) {
	        contentLength +=  mediaOutput.getContentLength();
	    }
		
		return contentLength;
	}
	
	@Override
	public void writeMediaBytes(OutputStream outputStream) throws IOException {
		// Writes each part in list order straight to the stream, without building the combined
		// array first.
		for (MediaOutput mediaOutput : mediaOutputs) {
			outputStream.write(mediaOutput.getMediaBytes());
		}
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

}
