package org.dcm4che2.util;

/**
 * Stand-in for dcm4che2's TagUtils, which no registry serves; written from the project's calls.
 * Writes a tag as "(gggg,eeee)" in upper-case hex.
 */
public class TagUtils {

    private TagUtils() {
    }

    public static String toString(int tag) {
        return toStringBuffer(tag, new StringBuffer(11)).toString();
    }

    public static StringBuffer toStringBuffer(int tag, StringBuffer sb) {
        return sb.append(String.format("(%04X,%04X)", tag >>> 16, tag & 0xFFFF));
    }
}
