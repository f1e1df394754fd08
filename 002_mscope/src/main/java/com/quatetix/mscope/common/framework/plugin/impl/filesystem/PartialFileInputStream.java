package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Subclass of {@link java.io.FileInputStream} that starts reading from the specified offset up to length specified
 * when instantiated.
 */
public class PartialFileInputStream extends FileInputStream 
{
    private final long length;
    private long numReadBytes =0;

    /**
     * Creates partial file input stream given file, offset and length to read.
     *
     * @param file the file.
     * @param offset the offset to start reading.
     * @param length the length of data (from offset) to read.
     *
     * @throws IOException when IO errors happen.
     */
    public
    PartialFileInputStream (File file, long offset, long length)
        throws IOException 
    {
        super (file);
        long skipped =skip (offset);
        if (skipped != offset)
            throw (new RuntimeException ("Skip did not work as expected: " +skipped));

        this.length =length;
    }

    @Override
    public int
    read ()
        throws IOException 
    {
        if (numReadBytes >= length) 
            return -1;

        int i =super.read ();
        numReadBytes++;
        return i;
    }

    @Override
    public int
    read (byte[] b)
        throws IOException 
    {
        if (numReadBytes >= length) 
            return -1;

        int reallyReadBytes =super.read (b);
        int limitedBytes =(int)Math.min (length -numReadBytes, reallyReadBytes);
        numReadBytes +=limitedBytes;
        return limitedBytes;
    }

    @Override
    public int
    read (byte[] b, int off, int len)
        throws IOException 
    {
        if (numReadBytes >= length) 
            return -1;

        int reallyReadBytes =super.read (b, off, len);
        int limitedBytes =(int)Math.min (length -numReadBytes, reallyReadBytes);
        numReadBytes +=limitedBytes;
        return limitedBytes;
    }

    public long getNumReadBytes() {
		return numReadBytes;
	}

	public long getLength() {
		return length;
	}
}
