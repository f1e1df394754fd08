package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Provides a freshly opened input stream on each call, so that the
 * content can be read several times.
 */
public interface InputStreamProvider {

    /**
     * Each call opens a new stream, which the caller must close. FileNotFoundException is thrown
     * when the source is absent.
     */
    public InputStream getNewInputStream() throws FileNotFoundException;
}
