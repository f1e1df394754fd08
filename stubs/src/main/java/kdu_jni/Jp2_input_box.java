// Stand-in for Kakadu's kdu_jni.Jp2_input_box (the Kakadu JNI library is served by no registry),
// written from the project's calls: reads a box of a JP2-family file (ISO/IEC 15444-1 annex I):
// its type, its contents, its sub-boxes and the boxes after it.
package kdu_jni;

public class Jp2_input_box extends Kdu_compressed_source {

    private Jp2_family_src family;
    /** The file area the box lies in: the whole file, or the contents of its super-box. */
    private long containerEnd;
    private long nextBoxStart = -1;
    private boolean open;
    private long boxType;
    /** Where the open box's header starts in the file. */
    long boxStart;
    private long contentStart;
    private long contentEnd;
    private long readPos;

    public boolean Open(Jp2_family_src family, Jp2_locator locator) throws KduException {
        return openAt(family, locator.position, family.length());
    }

    public boolean Open(Jp2_input_box parent) throws KduException {
        if (!parent.open) {
            throw Kdu_global.error("The super-box is not open", null);
        }
        return openAt(parent.family, parent.contentStart, parent.contentEnd);
    }

    /** Opens the box that follows the last one this object opened. */
    public boolean Open_next() throws KduException {
        if (family == null || nextBoxStart < 0) {
            return false;
        }
        open = false;
        return openAt(family, nextBoxStart, containerEnd);
    }

    public long Get_box_type() {
        return open ? boxType : 0;
    }

    public long Get_remaining_bytes() {
        return open ? contentEnd - readPos : -1;
    }

    public int Read(byte[] buf) throws KduException {
        int n = (int) Math.min(buf.length, Math.max(0, contentEnd - readPos));
        int done = 0;
        while (done < n) {
            int r = family.readAt(readPos, buf, done, n - done);
            if (r <= 0) {
                break;
            }
            done += r;
            readPos += r;
        }
        return done;
    }

    /** Reads big-endian 16-bit values. */
    public int Read(short[] buf) throws KduException {
        byte[] b = new byte[2];
        for (int i = 0; i < buf.length; i++) {
            if (Read(b) < 2) {
                return i;
            }
            buf[i] = (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
        }
        return buf.length;
    }

    @Override
    public boolean Close() {
        boolean wasOpen = open;
        open = false;
        return wasOpen;
    }

    @Override
    int readAt(long pos, byte[] buf, int off, int len) throws KduException {
        long start = contentStart + pos;
        if (!open || start >= contentEnd) {
            return 0;
        }
        return family.readAt(start, buf, off, (int) Math.min(len, contentEnd - start));
    }

    Jp2_family_src family() {
        return family;
    }

    @Override
    long length() {
        return contentEnd - contentStart;
    }

    private boolean openAt(Jp2_family_src family, long start, long end) throws KduException {
        this.family = family;
        this.containerEnd = end;
        this.nextBoxStart = -1;
        this.open = false;
        if (end >= 0 && start + 8 > end) {
            return false;
        }
        byte[] header = new byte[16];
        if (readFully(family, start, header, 8) < 8) {
            return false;
        }
        long length = readUnsigned(header, 0, 4);
        long headerLength = 8;
        if (length == 1) {
            if (readFully(family, start + 8, header, 8) < 8) {
                return false;
            }
            length = readUnsigned(header, 0, 8);
            headerLength = 16;
        }
        boxType = readUnsigned(header, 4, 4);
        boxStart = start;
        contentStart = start + headerLength;
        if (length == 0) {
            contentEnd = end >= 0 ? end : family.length();
        } else {
            contentEnd = start + length;
            if (length < headerLength || (end >= 0 && contentEnd > end)) {
                throw Kdu_global.error("Illegal box length in the JP2-family data source", null);
            }
        }
        nextBoxStart = contentEnd;
        readPos = contentStart;
        open = true;
        return true;
    }

    private static int readFully(Jp2_family_src family, long pos, byte[] buf, int len) throws KduException {
        int done = 0;
        while (done < len) {
            int r = family.readAt(pos + done, buf, done, len - done);
            if (r <= 0) {
                break;
            }
            done += r;
        }
        return done;
    }

    /** Big-endian unsigned value from an array. */
    static long readUnsigned(byte[] b, int off, int len) {
        long v = 0;
        for (int i = 0; i < len; i++) {
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }
}
