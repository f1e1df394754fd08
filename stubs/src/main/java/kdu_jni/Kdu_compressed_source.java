// Stand-in for Kakadu's kdu_jni.Kdu_compressed_source (the Kakadu JNI library is served by no
// registry), written from the project's calls: the common type of every compressed data source.
// Each subclass offers its bytes by position to the stand-in's codestream and box readers.
package kdu_jni;

public class Kdu_compressed_source {

    public boolean Close() throws KduException {
        return true;
    }

    /**
     * Reads up to len bytes at pos of this source; returns the number read, 0 at the end.
     */
    int readAt(long pos, byte[] buf, int off, int len) throws KduException {
        throw Kdu_global.error("This compressed source cannot be read", null);
    }

    /** The number of bytes in this source, or -1 if it is not known. */
    long length() throws KduException {
        return -1;
    }
}
