// Stand-in for JAI's com.sun.media.jai.codec.TIFFDirectory (JAI is served by no registry), written
// from the project's calls: one image file directory (IFD) of a classic TIFF file, its fields read
// by jai-imageio's TIFF directory reader.
package com.sun.media.jai.codec;

import com.github.jaiimageio.impl.plugins.tiff.TIFFIFD;
import com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

public class TIFFDirectory {

    private final long ifdOffset;
    private final long nextIFDOffset;
    private final Map<Integer, TIFFField> fields = new HashMap<Integer, TIFFField>();

    /** Reads the directory with the given index (0: the first) of the file. */
    public TIFFDirectory(SeekableStream stream, int directory) throws IOException {
        this(stream, firstIFDOffset(stream), directory);
    }

    /** Reads the directory that comes the given number of directories after the one at ifdOffset. */
    public TIFFDirectory(SeekableStream stream, long ifdOffset, int directory) throws IOException {
        ImageInputStream in = open(stream);
        for (int i = 0; i < directory; i++) {
            ifdOffset = nextOffset(in, ifdOffset);
            if (ifdOffset == 0) {
                throw new IllegalArgumentException("The TIFF file has no directory " + directory);
            }
        }
        this.ifdOffset = ifdOffset;
        in.seek(ifdOffset);
        TIFFIFD ifd = new TIFFIFD(Collections.singletonList(BaselineTIFFTagSet.getInstance()));
        ifd.initialize(in, false);
        for (Iterator<?> it = ifd.iterator(); it.hasNext();) {
            com.github.jaiimageio.plugins.tiff.TIFFField f = (com.github.jaiimageio.plugins.tiff.TIFFField) it.next();
            fields.put(f.getTagNumber(), new TIFFField(f.getTagNumber(), f.getType(), f.getCount(), f.getData()));
        }
        this.nextIFDOffset = nextOffset(in, ifdOffset);
    }

    public TIFFField getField(int tag) {
        return fields.get(tag);
    }

    public long getIFDOffset() {
        return ifdOffset;
    }

    public long getNextIFDOffset() {
        return nextIFDOffset;
    }

    private static long firstIFDOffset(SeekableStream stream) throws IOException {
        ImageInputStream in = open(stream);
        in.seek(4);
        return in.readUnsignedInt();
    }

    /** A view of the stream in the byte order that the TIFF header names. */
    static ImageInputStream open(SeekableStream stream) throws IOException {
        ImageInputStream in = new SeekableImageInputStream(stream);
        int order = in.readUnsignedShort();
        if (order == 0x4949) {
            in.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        } else if (order != 0x4d4d) {
            throw new IOException("Not a TIFF file: bad byte order mark");
        }
        if (in.readUnsignedShort() != 42) {
            throw new IOException("Not a classic TIFF file: bad magic number");
        }
        return in;
    }

    private static long nextOffset(ImageInputStream in, long ifdOffset) throws IOException {
        in.seek(ifdOffset);
        int entries = in.readUnsignedShort();
        in.seek(ifdOffset + 2 + 12L * entries);
        return in.readUnsignedInt();
    }
}
