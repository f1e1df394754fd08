/*
 * Parses a multipart response that carries many tiles, producing one RawImage per tile as the
 * incremental download framework asks for the next one. For each tile the stream holds a boundary
 * line, then a text/plain part of key=value tile fields, then an image part whose Content-Length
 * gives its byte count. The parser shares the current request with MultiTileDownloader through a
 * provider and stops as soon as its own request is no longer the current one. Each tile whose
 * fields are parsed is reported to the progress tracker as started. Any read or format error ends
 * the stream.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.common.util.StringUtil;
import com.quatetix.mscope.imaging.download.incremental.IncrementalStreamParser;
import com.quatetix.mscope.imaging.idd.support.RawImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

class MultiTileDownloadParser implements IncrementalStreamParser<MultiTileRequest, RawImage<DownloadedTileTag>> {
    private static final Logger LOGGER = Logger.getLogger(MultiTileDownloadParser.class);

    /**
     * Holds the request most recently issued by the downloader. Before each tile it is compared
     * with this parser's own request, so reading of a superseded response is abandoned.
     */
    private final Provider<MultiTileRequest> currentRequestProvider;
    /**
     * Told about a tile once its fields have been read, before its image bytes arrive.
     */
    private final TileDownloadProgressTracker tileDownloadProgressCallback;

    MultiTileDownloadParser(Provider<MultiTileRequest> currentRequestProvider, TileDownloadProgressTracker tileDownloadProgressCallback) {
        this.currentRequestProvider = currentRequestProvider;
        this.tileDownloadProgressCallback = tileDownloadProgressCallback;
    }

    @Override
    public Parser<RawImage<DownloadedTileTag>> getParser(InputStream inputStream, MultiTileRequest input) {
        // A new TileParser is made for each response, so the eof flag belongs to one stream.
        return new TileParser(inputStream, input);
    }

    private class TileParser implements Parser<RawImage<DownloadedTileTag>> {
        private final InputStream is;
        private final MultiTileRequest input;

        /**
         * Once set, by the closing boundary, by a superseded request or by any parse failure, it
         * stays set and no further reads happen on this stream.
         */
        private boolean eof = false;

        private TileParser(InputStream is, MultiTileRequest input) {
            this.is = is;
            this.input = input;
        }

        private boolean hasMoreInputIncrements() {
            if (eof) return false;
            boolean hasMore = false;

            // When another request has replaced this one, nothing is read. The parser reports end
            // of input and the rest of the response is left unread.
            if (ObjectUtil.isEqual(input, currentRequestProvider.getValue())) {
                try {
                    // Reads at most 23 characters, the 13-character boundary plus 10. That is
                    // enough to tell an opening boundary from the closing one with its two extra
                    // dashes.
                    String line = readLine(is, "--abracadabra".length() + 10);
                    // A line that starts with the boundary followed by two dashes is the closing
                    // marker and means there are no more tiles.
                    hasMore = line.startsWith("--abracadabra") && !line.startsWith("--abracadabra--");
                } catch (IOException | RuntimeException e) {
                    if (LOGGER.isDebugEnabled()) LOGGER.warn(e);
                }
            }

            if (!hasMore) eof = true;
            return hasMore;
        }

        /**
         * Reads one whole tile in this order: the text part's headers, the tile fields up to the
         * next boundary line, the image part's headers, then Content-Length bytes. It returns null
         * at end of stream or on any exception, and eof is then set so later calls also return
         * null.
         */
        public RawImage<DownloadedTileTag> parseNextInputIncrementIfAny() {
            if (!hasMoreInputIncrements()) return null;

            try {
                validateSegmentHeaders("text/plain");

                DownloadedTileTag tag = readTileHeaders();
                // The tile is marked as in progress as soon as its id is known. This keeps
                // MultiTileDownloader from requesting it again while its bytes are still arriving.
                tileDownloadProgressCallback.started(tag.getTileId());

                // readTileHeaders has already consumed the boundary between the text part and the
                // image part, so the next lines here are the image part's headers.
                int contentLength = validateSegmentHeaders("image/");
                byte[] imageData = readContentBytes(contentLength);

                return new RawImage<DownloadedTileTag>(imageData, tag);
            } catch (Exception e) {
                LOGGER.warn(e.getMessage());
                eof = true;
                return null;
            }
        }

        /**
         * Reads header lines up to the blank line that ends a part's headers. It throws when
         * Content-Type does not start with the expected prefix, compared case-insensitively. It
         * returns Content-Length, or 0 when no such header appears. Lines that splitKeyValue does
         * not split into two pieces are ignored.
         */
        private int validateSegmentHeaders(String contentType) throws IOException {
            int length = 0;
            while (true) {
                String line = readLine(is);
                if (line.length() > 0) {
                    String[] parts = StringUtil.splitKeyValue(line, ':');
                    if (parts.length == 2) {
                        String name = parts[0];
                        String value = parts[1];
                        if ("Content-Type".equalsIgnoreCase(name)) {
                            if (!value.toLowerCase().startsWith(contentType.toLowerCase())) {
                                throw new RuntimeException("Expected Content-Type of " + contentType +
                                                           ", got " + value);
                            }
                        } else if ("Content-Length".equalsIgnoreCase(name)) {
                            // A non-numeric value throws NumberFormatException, which
                            // parseNextInputIncrementIfAny turns into end of stream.
                            length = Integer.valueOf(value);
                        } else {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("Received unknown header: " + line);
                            }
                        }
                    }
                }
                if (line.length() == 0) break;
            }
            return length;
        }

        /**
         * Reads length image bytes, then discards the rest of that line. This leaves the stream at
         * the next boundary line, which hasMoreInputIncrements expects.
         */
        private byte[] readContentBytes(int length) throws IOException {
            byte[] imageData = FileUtil.getBytesFromStream(is, length);
            dropLine(is);
            return imageData;
        }

        /**
         * Collects tile fields from key=value lines until a line starting with two dashes, the
         * boundary before the image part, which is consumed here. Keys are matched by prefix in
         * the order shown, and any field not sent stays -1. For example, x=3, y=4, image=0,
         * layer=1, zlevel=2 give tile (3,4) of image 0, layer 1, z-level 2, with absX and absY of
         * -1.
         */
        private DownloadedTileTag readTileHeaders() throws IOException {
            int x = -1;
            int y = -1;
            int image = -1;
            int layer = -1;
            int zLevel = -1;
            int absX = -1;
            int absY = -1;
            while (true) {
                String line = readLine(is);
                boolean isSeparator = line.startsWith("--");
                if (!StringUtils.isEmpty(line) && !isSeparator) {
                    // Takes everything after the first '='. With no '=', indexOf gives -1, so the
                    // whole trimmed line becomes the value.
                    String value = line.substring(line.indexOf('=') + 1).trim();
                    if (line.startsWith("x")) {
                        x = Integer.valueOf(value);
                    } else if (line.startsWith("y")) {
                        y = Integer.valueOf(value);
                    } else if (line.startsWith("image")) {
                        image = Integer.valueOf(value);
                    } else if (line.startsWith("layer")) {
                        layer = Integer.valueOf(value);
                    } else if (line.startsWith("zlevel")) {
                        zLevel = Integer.valueOf(value);
                    } else if (line.startsWith("absX")) {
                        absX = Integer.valueOf(value);
                    } else if (line.startsWith("absY")) {
                        absY = Integer.valueOf(value);
                    }
                }
                if (isSeparator) break;
            }
            TileId id = new TileId(
                    TileSourceId.createForImageAndLayerAndZlevel(image, layer, zLevel),
                    new TileCoordinate(x, y));
            TileTag tag = new TileTag(id, getVirtualSegment(image, layer, zLevel));
            return new DownloadedTileTag(absX, absY, tag);
        }

        /**
         * Searches the requested layer's segments in order for the first one whose physical layer
         * index, image index and z-level index all match. Returns null when none matches.
         */
        private VirtualSegment getVirtualSegment(int image, int layer, int zLevel) {
            for (VirtualSegment segment : input.getRequestedPosition().getLayer().getSegments()) {
                PhysicalLayer pLayer = segment.getPhysicalLayer();
                if (pLayer.getIndex() == layer && pLayer.getImage().getIndex() == image &&
                    segment.getLayer().getZLevel().getZLevelIndex() == zLevel) {
                    return segment;
                }
            }
            return null;
        }

        private String readLine(InputStream is) throws IOException {
            return readLine(is, -1);
        }

        /**
         * Reads characters up to a carriage return, taking each byte as one char, and stops after
         * readMax characters when readMax is not negative. The character after the carriage return
         * is read and dropped, which consumes the line feed of a CRLF ending. Reaching end of
         * stream anywhere, even right after the carriage return, throws instead of returning a
         * partial line.
         */
        private String readLine(InputStream is, final int readMax) throws IOException {
            StringBuilder builder = new StringBuilder(32);
            int ch = is.read();
            while (ch != '\r' && ch >= 0 && (readMax < 0 || builder.length() < readMax)) {
                builder.append((char) ch);
                ch = is.read();
            }
            if (ch == '\r') ch = is.read();
            if (ch < 0) {
                throw new RuntimeException("Unexpected end of input stream");
            }
            return builder.toString();
        }

        /**
         * Discards the rest of a line in the same way readLine does, including the character after
         * the carriage return, and also throws at end of stream.
         */
        private void dropLine(InputStream is) throws IOException {
            int ch = is.read();
            while (ch != '\r' && ch >= 0) {
                ch = is.read();
            }
            if (ch == '\r') ch = is.read();
            if (ch < 0) {
                throw new RuntimeException("Unexpected end of input stream");
            }
        }
    }
}
