package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.multipart.PartSource;

/**
 * A special version of {@link org.apache.commons.httpclient.methods.multipart.FilePartSource} that only *partially* sends the file bytes.
 *
 * This {@link PartSource} creates an input stream at a specified offset and for the given length. It is used for multi part http upload.
 */
public class
        PartialFilePartSource implements PartSource
{
    protected File file;
    protected long offset;
    protected long length;

    public
    PartialFilePartSource (File file, long offset, long length)
    {
        this.file =file;
        this.offset =offset;
        this.length =length;
    }

    public long
    getLength ()
    {
        return (length);
    }

    public String getFileName ()
    {
        return (file.getName ());
    }

    public InputStream
    createInputStream ()
        throws IOException
    {
        return (new PartialFileInputStream (file,offset,length));
    }
}
