/*
 * Reads the whole input stream into memory through IOUtil.readCompletely and wraps the bytes in a
 * RawImage tagged with the page value passed in, the form that DecodingProcess accepts; read
 * failures surface as IOException.
 */
package com.quatetix.mscope.imaging.idd.support;

import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.imaging.download.ConnectionHeaders;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the input stream completely.
 *
 * @param <T>
 *            the tag type
 */
public class SimpleExhaustiveImageDownloadParser<T> implements ExhaustiveDownloadParser<T, RawImage<T>>
{
    @Override
    public RawImage<T> parseInputExhaustively(InputStream inputStream, ConnectionHeaders connectionHeaders, T pageURL)
            throws IOException
    {
        return new RawImage<>(IOUtil.readCompletely(inputStream), pageURL);
    }
}
