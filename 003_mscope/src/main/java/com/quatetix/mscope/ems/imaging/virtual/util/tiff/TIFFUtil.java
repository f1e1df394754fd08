/*
 * Walks a TIFF file's chain of image file directories through the JAI codec and reads numeric tag
 * values with type-aware conversion. readTIFFDirectories follows next-directory offsets from the
 * first directory, and getPageOfMacroImage scans that list for the first directory lacking the tag
 * in OLYMPUS_PRIMARY_IMAGE_TAG. The getInt and getDouble families return null, or a caller's
 * default, when a tag is absent, empty or of an unconvertible type, logging why at debug level.
 */
package com.quatetix.mscope.ems.imaging.virtual.util.tiff;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.TIFFIfd;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDirectory;
import com.sun.media.jai.codec.TIFFField;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * TIFF Utilities
 */
public class TIFFUtil {

    private static final Logger LOGGER = Logger.getLogger(TIFFUtil.class);

    /**
     * Tag whose presence makes getPageOfMacroImage skip a directory.
     */
    private static final int OLYMPUS_PRIMARY_IMAGE_TAG = 33560;

    /**
     * Reads TIFF directories
     */
    public static TIFFIfd[] readTIFFDirectories(SeekableStream inputStream) throws IOException {
        List<TIFFIfd> ifds = new LinkedList<>();
        Set<Long> visitedOffsets = new HashSet<>();
        // Zero means both "read the first directory" before the loop and "end of chain" after it,
        // since a next-directory offset of 0 ends a TIFF list.
        long nextOffset = 0;
        do {
            TIFFDirectory dir;
            // The first directory is opened by index 0, later ones by byte offset.
            if (nextOffset == 0) {
                dir = new TIFFDirectory(inputStream, 0);
            } else {
                dir = new TIFFDirectory(inputStream, nextOffset, 0);
            }
            nextOffset = dir.getNextIFDOffset();
            ifds.add(new TIFFIfd(dir));
            // Stops a file whose offsets loop from being read forever; the first directory's
            // offset is never recorded, so a loop back to it is caught one lap later, when its
            // successor's offset repeats.
            if (nextOffset != 0 && !visitedOffsets.add(nextOffset)) {
                throw new IOException("Cyclic TIFF directory chain at offset " + nextOffset);
            }
        } while (nextOffset != 0);
        TIFFIfd[] result = new TIFFIfd[ifds.size()];
        ifds.toArray(result);
        return result;
    }

    /**
     * Tries to extract page in which macro image is located. Supports only
     * Olympus.
     */
    public static int getPageOfMacroImage(SeekableStream inputStream) throws IOException {
        // Returns the index of the first directory without the tag, e.g. 2 for [tag, tag, none];
        // when every directory has the tag the result is 0, the same as when the first one lacks
        // it.
        TIFFIfd[] fds = readTIFFDirectories(inputStream);
        int index = 0;
        for (TIFFIfd fd : fds) {
            TIFFField field = fd.getDirectory().getField(OLYMPUS_PRIMARY_IMAGE_TAG);
            if (field == null) {
                return index;
            }
            index++;
        }
        return 0;
    }

    public static Integer getInt(TIFFDirectory2GB dir, int tag) {
        TIFFField field = dir.getField(tag);
        // A field with count 0 has no first element to read, so it is treated like a missing tag.
        if (field != null && field.getCount() != 0) {
            try {
                switch (field.getType()) {
                case TIFFField.TIFF_BYTE:
                    // The mask reads BYTE as unsigned, e.g. 0xF0 gives 240, while SBYTE below
                    // keeps the sign and gives -16.
                    return Integer.valueOf(field.getAsBytes()[0] & 0xFF);
                case TIFFField.TIFF_ASCII:
                case TIFFField.TIFF_SHORT:
                    // SHORT is unsigned 16-bit, and char holds it as 0 to 65535; ASCII shares this
                    // branch, and if its data is not stored as chars the ClassCastException
                    // handler returns null.
                    return Integer.valueOf(field.getAsChars()[0]);
                case TIFFField.TIFF_LONG:
                    // getAsLong reads the first value as long and the cast keeps only its low 32
                    // bits.
                    return Integer.valueOf((int) field.getAsLong(0));
                case TIFFField.TIFF_SBYTE:
                    return Integer.valueOf(field.getAsBytes()[0]);
                case TIFFField.TIFF_SSHORT:
                    return Integer.valueOf(field.getAsShorts()[0]);
                case TIFFField.TIFF_SLONG:
                    return field.getAsInt(0);
                default:
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Unknown field type " + field.getType() + ", cannot convert to int");
                    }
                    break;
                }
            } catch (ClassCastException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Class cast exception while trying to convert field of type " + field.getType() + " to int", e);
                }
            }
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Empty field for tag " + tag + ", cannot convert to int");
            }
        }
        return null;
    }

    /**
     * Falls back to defaultValue in every case where the single-argument form returns null.
     */
    public static int getInt(TIFFDirectory2GB dir, int tag, int defaultValue) {
        Integer value = getInt(dir, tag);
        return value != null ? value : defaultValue;
    }

    public static Double getDouble(TIFFDirectory2GB dir, int tag) {
        TIFFField field = dir.getField(tag);
        if (field != null && field.getCount() != 0) {
            switch (field.getType()) {
            case TIFFField.TIFF_RATIONAL:
                long[] rsl = field.getAsRational(0);
                // A rational is numerator over denominator, e.g. 72/1 gives 72.0; a zero
                // denominator yields null rather than Infinity or NaN.
                return rsl[1] != 0 ? rsl[0] / ((double) rsl[1]) : null;
            case TIFFField.TIFF_SRATIONAL:
                int[] rsi = field.getAsSRational(0);
                return rsi[1] != 0 ? rsi[0] / ((double) rsi[1]) : null;
            case TIFFField.TIFF_FLOAT:
                // The float is widened to double without rounding.
                return new Double(field.getAsFloat(0));
            case TIFFField.TIFF_DOUBLE:
                return field.getAsDouble(0);
            default:
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Unknown field type " + field.getType() + ", cannot convert to double");
                }
                break;
            }
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Empty field for tag " + tag + ", cannot convert to double");
            }
        }
        return null;
    }

    /**
     * Falls back to defaultValue whenever the single-argument form returns null, including a zero
     * denominator.
     */
    public static double getDouble(TIFFDirectory2GB dir, int tag, double defaultValue) {
        Double value = getDouble(dir, tag);
        return value != null ? value.doubleValue() : defaultValue;
    }

}
