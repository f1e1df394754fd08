package com.quatetix.mscope.emapiclient.media.output;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * An interface that can be used to write Media based tasks to the client.
 *
 */
public interface MediaOutput extends Output {

    /**
     * 
     * @return bytes for this media output.
     */
    public byte[] getMediaBytes() throws IOException;
    
    /**
     * Write the media bytes to the specified OutputStream
     * @param outputStream the stream to write to
     * @throws IOException if writing fails
     */
    public void writeMediaBytes(OutputStream outputStream) throws IOException;
    
    /**
     * Return the content length for this media output e.g. the length of the byte array returned by getMediaBytes().
     * @return the content length
     */
    public int getContentLength();
	
	/**
	 * 
	 * @return the identifier for this media output
	 */
    public String getIdentifier();
	
}
