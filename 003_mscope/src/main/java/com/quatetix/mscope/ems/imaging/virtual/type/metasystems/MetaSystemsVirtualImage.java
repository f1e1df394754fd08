/*
 * Recognizes MetaSystems TIFF slides and adapts the generic TIFF virtual image to them. The
 * multiplex handler claims a set of TIFF directories when the first one's Artist tag contains
 * "MetaSystems", then supplies a new instance through createEmptyVirtualImage. Each layer is built
 * as a MetaSystemsTiffLayer. Once directory traversal ends, the bottom layer's microns per pixel
 * set the apparent magnification.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.metasystems;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFMultiplexer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTagConstants;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Defines an object to track local information about MetaSystems TIFF virtual
 * images.
 * 
 */
public class MetaSystemsVirtualImage extends TIFFVirtualImage implements
        FileSlide, TIFFMultiplexer.MultiplexableVirtualImage {
    private static final Pattern ARTIST_PATTERN = Pattern.compile(
            "MetaSystems", Pattern.CASE_INSENSITIVE);
    /* Factor divided by microns per pixel to derive the apparent magnification */
    private static final double CCD_PIXEL_FACTOR = 6.45;

    /**
     * MetaSystemsTiffLayer takes microns per pixel from the XResolution tag and also accepts one
     * extra row of tile sizes.
     */
    @Override
    public TIFFLayer createTIFFLayer(final TIFFDirectory2GB dir,
            final int index, final int layerType,
            final ParameterBlock pb, final SeekableStream seekableStream) {
        return new MetaSystemsTiffLayer(seekableStream, index, layerType,
                dir, pb);
    }

    @Override
    protected void endTIFFDirectoryTraversal() throws MScopeException,
            IOException {
        super.endTIFFDirectoryTraversal();
        final VirtualImageLayer firstLayer = getBottomLayer();
        // A missing layer, or a non-positive value (XResolution defaults to 0.0), skips the
        // setting. For example, 0.645 microns per pixel gives 6.45 / 0.645 = 10, so the
        // magnification is 10.
        if ((firstLayer != null) && (firstLayer.getMicronsPerPixel() > 0)) {
            setApparentMagnification((int) Math.round(CCD_PIXEL_FACTOR
                    / firstLayer.getMicronsPerPixel()));
        }
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.METASYSTEMS.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.METASYSTEMS.getManufacturer();
    }

    public static final TIFFMultiplexer.MultiplexableVirtualImageHandler METASYSTEMS_TIFF_MULTIPLEX_HANDLER = new TIFFMultiplexer.AbstractTIFFMultiplexableVirtualImageHandler() {
        @Override
        public boolean canHandle(final Iterable<TIFFDirectory2GB> directories) {
            // Only the first directory is inspected, so the iterable must not be empty. An empty
            // iterable makes next() throw NoSuchElementException.
            final TIFFDirectory2GB firstDir = directories.iterator().next();
            // 315 is the TIFF Artist tag
            final TIFFField authorTag = firstDir
                    .getField(TIFFTagConstants.Artist);
            if (authorTag != null) {
                // find() matches anywhere in the tag's first string value, ignoring case, so
                // "scanned by metasystems" is accepted.
                final Matcher m = ARTIST_PATTERN.matcher(authorTag
                        .getAsString(0));
                return m.find();
            }

            return false;
        }

        @Override
        protected TIFFVirtualImage createEmptyVirtualImage() {
            return new MetaSystemsVirtualImage();
        }
    };
}
