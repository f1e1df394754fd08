package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One image file directory (IFD) of a TIFF file, read with offsets kept as long so that files
 * beyond 2 GB can be read. All values are read when the directory is built, so the stream may be
 * closed afterwards. Subclasses change how the offsets of a directory are stored by overriding
 * {@link #readNextIFDOffset} and {@link #readValuePosition}.
 */
public class TIFFDirectory2GB {

    /** Size in bytes of one value of each TIFF field type. Fields of other types are skipped. */
    protected static final Map<Integer, Integer> sizesOfTypes = new HashMap<Integer, Integer>();

    static {
        sizesOfTypes.put(TIFFField.TIFF_BYTE, 1);
        sizesOfTypes.put(TIFFField.TIFF_ASCII, 1);
        sizesOfTypes.put(TIFFField.TIFF_SHORT, 2);
        sizesOfTypes.put(TIFFField.TIFF_LONG, 4);
        sizesOfTypes.put(TIFFField.TIFF_RATIONAL, 8);
        sizesOfTypes.put(TIFFField.TIFF_SBYTE, 1);
        sizesOfTypes.put(TIFFField.TIFF_UNDEFINED, 1);
        sizesOfTypes.put(TIFFField.TIFF_SSHORT, 2);
        sizesOfTypes.put(TIFFField.TIFF_SLONG, 4);
        sizesOfTypes.put(TIFFField.TIFF_SRATIONAL, 8);
        sizesOfTypes.put(TIFFField.TIFF_FLOAT, 4);
        sizesOfTypes.put(TIFFField.TIFF_DOUBLE, 8);
    }

    /** Whether the file stores numbers most significant byte first ("MM"). */
    protected boolean isBigEndian;

    /** Fields by tag, in tag order. */
    protected final Map<Integer, TIFFField> fieldIndex = new TreeMap<Integer, TIFFField>();

    protected long IFDOffset;

    protected long nextIFDOffset;

    /**
     * Reads the directory with the given index (0: the first) of the file.
     */
    public TIFFDirectory2GB(SeekableStream stream, int directory) throws IOException {
        long savedPosition = stream.getFilePointer();
        long ifdOffset = readHeader(stream);
        for (int i = 0; i < directory; i++) {
            ifdOffset = skipDirectory(stream, ifdOffset);
            if (ifdOffset == 0) {
                throw new IllegalArgumentException("The TIFF file has no directory " + directory);
            }
        }
        initialize(stream, ifdOffset);
        stream.seek(savedPosition);
    }

    /**
     * Reads the directory that comes the given number of directories after the one at ifdOffset.
     */
    public TIFFDirectory2GB(SeekableStream stream, long ifdOffset, int directory) throws IOException {
        long savedPosition = stream.getFilePointer();
        readHeader(stream);
        long offset = ifdOffset;
        for (int i = 0; i < directory; i++) {
            offset = skipDirectory(stream, offset);
            if (offset == 0) {
                throw new IllegalArgumentException("The TIFF file has no directory " + directory + " after offset " + ifdOffset);
            }
        }
        initialize(stream, offset);
        stream.seek(savedPosition);
    }

    /** Reads the byte order and the magic number; returns the offset of the first directory. */
    private long readHeader(SeekableStream stream) throws IOException {
        stream.seek(0);
        int byteOrder = stream.readUnsignedShort();
        if (byteOrder == 0x4d4d) {
            isBigEndian = true;
        } else if (byteOrder == 0x4949) {
            isBigEndian = false;
        } else {
            throw new IOException("Not a TIFF file: bad byte order mark");
        }
        if (readUnsignedShort(stream) != 42) {
            throw new IOException("Not a TIFF file: bad magic number");
        }
        return readUnsignedInt(stream);
    }

    private long skipDirectory(SeekableStream stream, long ifdOffset) throws IOException {
        stream.seek(ifdOffset);
        int entries = readUnsignedShort(stream);
        stream.seek(ifdOffset + 2 + 12L * entries);
        return readNextIFDOffset(stream);
    }

    private void initialize(SeekableStream stream, long ifdOffset) throws IOException {
        IFDOffset = ifdOffset;
        stream.seek(ifdOffset);
        int entries = readUnsignedShort(stream);
        for (int i = 0; i < entries; i++) {
            long entryPosition = ifdOffset + 2 + 12L * i;
            stream.seek(entryPosition);
            int tag = readUnsignedShort(stream);
            int type = readUnsignedShort(stream);
            long count = readUnsignedInt(stream);
            Integer size = sizesOfTypes.get(type);
            if (size == null || count > Integer.MAX_VALUE) {
                continue;
            }
            if (count * size > 4) {
                stream.seek(readValuePosition(stream, i + 1, entries));
            }
            fieldIndex.put(tag, new TIFFField(tag, type, (int) count, readValues(stream, type, (int) count)));
        }
        stream.seek(ifdOffset + 2 + 12L * entries);
        nextIFDOffset = readNextIFDOffset(stream);
    }

    private Object readValues(SeekableStream stream, int type, int count) throws IOException {
        switch (type) {
        case TIFFField.TIFF_BYTE:
        case TIFFField.TIFF_SBYTE:
        case TIFFField.TIFF_UNDEFINED: {
            byte[] bytes = new byte[count];
            stream.readFully(bytes);
            return bytes;
        }
        case TIFFField.TIFF_ASCII: {
            byte[] bytes = new byte[count];
            stream.readFully(bytes);
            // One string per NUL-terminated run; a last run without NUL counts too.
            List<String> strings = new ArrayList<String>();
            int start = 0;
            for (int i = 0; i <= count; i++) {
                if (i == count || bytes[i] == 0) {
                    if (i > start || i < count) {
                        strings.add(new String(bytes, start, i - start, "ISO-8859-1"));
                    }
                    start = i + 1;
                }
            }
            return strings.toArray(new String[strings.size()]);
        }
        case TIFFField.TIFF_SHORT: {
            char[] values = new char[count];
            for (int i = 0; i < count; i++) {
                values[i] = (char) readUnsignedShort(stream);
            }
            return values;
        }
        case TIFFField.TIFF_SSHORT: {
            short[] values = new short[count];
            for (int i = 0; i < count; i++) {
                values[i] = (short) readUnsignedShort(stream);
            }
            return values;
        }
        case TIFFField.TIFF_LONG: {
            long[] values = new long[count];
            for (int i = 0; i < count; i++) {
                values[i] = readUnsignedInt(stream);
            }
            return values;
        }
        case TIFFField.TIFF_SLONG: {
            int[] values = new int[count];
            for (int i = 0; i < count; i++) {
                values[i] = (int) readUnsignedInt(stream);
            }
            return values;
        }
        case TIFFField.TIFF_RATIONAL: {
            long[][] values = new long[count][2];
            for (int i = 0; i < count; i++) {
                values[i][0] = readUnsignedInt(stream);
                values[i][1] = readUnsignedInt(stream);
            }
            return values;
        }
        case TIFFField.TIFF_SRATIONAL: {
            int[][] values = new int[count][2];
            for (int i = 0; i < count; i++) {
                values[i][0] = (int) readUnsignedInt(stream);
                values[i][1] = (int) readUnsignedInt(stream);
            }
            return values;
        }
        case TIFFField.TIFF_FLOAT: {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = Float.intBitsToFloat((int) readUnsignedInt(stream));
            }
            return values;
        }
        default: {
            double[] values = new double[count];
            for (int i = 0; i < count; i++) {
                long high = readUnsignedInt(stream);
                long low = readUnsignedInt(stream);
                values[i] = Double.longBitsToDouble(isBigEndian ? (high << 32) | low : (low << 32) | high);
            }
            return values;
        }
        }
    }

    /**
     * Reads the offset of the next directory; the stream stands just after the last entry.
     */
    protected long readNextIFDOffset(final SeekableStream stream) throws IOException {
        return readUnsignedInt(stream);
    }

    /**
     * Reads the offset of the values of an entry whose values don't fit into it; the stream stands
     * at the entry's value field.
     *
     * @param currentEntry the entry's number, counted from 1
     * @param entryCount   the number of entries of the directory
     */
    protected long readValuePosition(final SeekableStream stream, final int currentEntry, final long entryCount) throws IOException {
        return readUnsignedInt(stream);
    }

    protected int readUnsignedShort(SeekableStream stream) throws IOException {
        return isBigEndian ? stream.readUnsignedShort() : stream.readUnsignedShortLE();
    }

    protected long readUnsignedInt(SeekableStream stream) throws IOException {
        return isBigEndian ? stream.readUnsignedInt() : stream.readUnsignedIntLE();
    }

    /** The field of the given tag, or null when the directory has none. */
    public TIFFField getField(int tag) {
        return fieldIndex.get(tag);
    }

    public boolean isTagPresent(int tag) {
        return fieldIndex.containsKey(tag);
    }

    public TIFFField[] getFields() {
        return fieldIndex.values().toArray(new TIFFField[fieldIndex.size()]);
    }

    public long getFieldAsLong(int tag) {
        return fieldIndex.get(tag).getAsLong(0);
    }

    public float getFieldAsFloat(int tag) {
        return fieldIndex.get(tag).getAsFloat(0);
    }

    public double getFieldAsDouble(int tag) {
        return fieldIndex.get(tag).getAsDouble(0);
    }

    public long getIFDOffset() {
        return IFDOffset;
    }

    public long getNextIFDOffset() {
        return nextIFDOffset;
    }
}
