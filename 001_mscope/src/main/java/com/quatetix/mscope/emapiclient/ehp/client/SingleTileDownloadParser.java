/*
 * Turns a single-tile response into a RawImage. The whole body is read as the image, and the
 * tile's absolute position is taken from the absX and absY response headers.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.imaging.download.ConnectionHeaders;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;
import com.quatetix.mscope.imaging.idd.support.RawImage;

import java.io.IOException;
import java.io.InputStream;

class SingleTileDownloadParser implements ExhaustiveDownloadParser<TileTag, RawImage<DownloadedTileTag>> {
    public RawImage<DownloadedTileTag> parseInputExhaustively(InputStream inputStream, ConnectionHeaders headers, TileTag input) throws IOException {
        String rawAbsX = headers.getHeader("absX");
        String rawAbsY = headers.getHeader("absY");
        // A missing or empty header gives -1. A non-numeric one throws NumberFormatException out
        // of the parser.
        int absX = !StringUtils.isEmpty(rawAbsX) ? Integer.valueOf(rawAbsX) : -1;
        int absY = !StringUtils.isEmpty(rawAbsY) ? Integer.valueOf(rawAbsY) : -1;
        return new RawImage<DownloadedTileTag>(IOUtil.readCompletely(inputStream), new DownloadedTileTag(absX, absY, input));
    }
}
