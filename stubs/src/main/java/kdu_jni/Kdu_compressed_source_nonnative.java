// Stand-in for Kakadu's kdu_jni.Kdu_compressed_source_nonnative (the Kakadu JNI library is served
// by no registry), written from the project's calls: a source implemented in Java. Data is pulled
// by Seek and Post_read, and the subclass hands it over with Push_data.
package kdu_jni;

public class Kdu_compressed_source_nonnative extends Kdu_compressed_source {

    private byte[] target;
    private int targetOffset;
    private int pushed;
    private long knownLength = -1;

    public int Get_capabilities() {
        return 0;
    }

    public boolean Seek(long offset) throws KduException {
        return false;
    }

    public long Get_pos() throws KduException {
        return -1;
    }

    public boolean Set_tileheader_scope(int tnum, int numTiles) throws KduException {
        return false;
    }

    public boolean Set_precinct_scope(long uniqueId) throws KduException {
        return false;
    }

    public int Post_read(int numBytes) throws KduException {
        return 0;
    }

    public void Push_data(byte[] data, int offset, int numBytes) throws KduException {
        if (target == null) {
            throw Kdu_global.error("Push_data called outside a read", null);
        }
        int n = Math.min(numBytes, target.length - targetOffset - pushed);
        System.arraycopy(data, offset, target, targetOffset + pushed, n);
        pushed += n;
    }

    @Override
    synchronized int readAt(long pos, byte[] buf, int off, int len) throws KduException {
        if (knownLength >= 0 && pos >= knownLength) {
            return 0;
        }
        // Every read seeks first and fails when Seek returns false, so a subclass must override
        // Seek; Kakadu also reads sources that offer only sequential access.
        if (!Seek(pos)) {
            throw Kdu_global.error("The compressed source cannot seek", null);
        }
        target = buf;
        targetOffset = off;
        pushed = 0;
        try {
            Post_read(len);
            return pushed;
        } finally {
            target = null;
        }
    }

    @Override
    synchronized long length() throws KduException {
        if (knownLength < 0) {
            byte[] chunk = new byte[65536];
            long pos = 0;
            int n;
            while ((n = readAt(pos, chunk, 0, chunk.length)) > 0) {
                pos += n;
            }
            knownLength = pos;
        }
        return knownLength;
    }
}
