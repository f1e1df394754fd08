// Stand-in for JAI's com.sun.media.jai.codec.TIFFField (JAI is served by no registry), written from
// the project's calls: one field of a TIFF directory, handed on to jai-imageio's TIFFField (which
// uses the same type codes and value arrays).
package com.sun.media.jai.codec;

import com.github.jaiimageio.plugins.tiff.TIFFTag;

public class TIFFField {

    public static final int TIFF_BYTE = TIFFTag.TIFF_BYTE;
    public static final int TIFF_ASCII = TIFFTag.TIFF_ASCII;
    public static final int TIFF_SHORT = TIFFTag.TIFF_SHORT;
    public static final int TIFF_LONG = TIFFTag.TIFF_LONG;
    public static final int TIFF_RATIONAL = TIFFTag.TIFF_RATIONAL;
    public static final int TIFF_SBYTE = TIFFTag.TIFF_SBYTE;
    public static final int TIFF_UNDEFINED = TIFFTag.TIFF_UNDEFINED;
    public static final int TIFF_SSHORT = TIFFTag.TIFF_SSHORT;
    public static final int TIFF_SLONG = TIFFTag.TIFF_SLONG;
    public static final int TIFF_SRATIONAL = TIFFTag.TIFF_SRATIONAL;
    public static final int TIFF_FLOAT = TIFFTag.TIFF_FLOAT;
    public static final int TIFF_DOUBLE = TIFFTag.TIFF_DOUBLE;

    private final com.github.jaiimageio.plugins.tiff.TIFFField field;

    /**
     * A field of the given tag and type holding count values: byte[] for the byte types, String[]
     * for ASCII, char[] for SHORT, short[] for SSHORT, long[] for LONG, int[] for SLONG, long[][]
     * for RATIONAL, int[][] for SRATIONAL, float[] for FLOAT and double[] for DOUBLE.
     */
    public TIFFField(int tag, int type, int count, Object data) {
        field = new com.github.jaiimageio.plugins.tiff.TIFFField(
                new TIFFTag("Tag" + tag, tag, 1 << type), type, count, data);
    }

    public int getTag() {
        return field.getTagNumber();
    }

    public int getType() {
        return field.getType();
    }

    public int getCount() {
        return field.getCount();
    }

    public byte[] getAsBytes() {
        return field.getAsBytes();
    }

    public char[] getAsChars() {
        return field.getAsChars();
    }

    public short[] getAsShorts() {
        return field.getAsShorts();
    }

    public long[] getAsLongs() {
        return field.getAsLongs();
    }

    public long[][] getAsRationals() {
        return field.getAsRationals();
    }

    public int getAsInt(int index) {
        return field.getAsInt(index);
    }

    public long getAsLong(int index) {
        return field.getAsLong(index);
    }

    public float getAsFloat(int index) {
        return field.getAsFloat(index);
    }

    public double getAsDouble(int index) {
        return field.getAsDouble(index);
    }

    public String getAsString(int index) {
        return field.getAsString(index);
    }

    public long[] getAsRational(int index) {
        return field.getAsRational(index);
    }

    public int[] getAsSRational(int index) {
        return field.getAsSRational(index);
    }
}
