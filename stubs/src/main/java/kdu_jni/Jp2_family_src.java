// Stand-in for Kakadu's kdu_jni.Jp2_family_src (the Kakadu JNI library is served by no registry),
// written from the project's calls: the bytes of a JP2-family file, from a file or from another
// compressed source.
package kdu_jni;

import java.io.RandomAccessFile;

public class Jp2_family_src {

    private RandomAccessFile file;
    private Kdu_compressed_source source;

    public void Open(String fileName, boolean allowSeeks) throws KduException {
        Close();
        file = FileAccess.open(fileName);
    }

    public void Open(Kdu_compressed_source source) throws KduException {
        Close();
        this.source = source;
    }

    public void Close() throws KduException {
        FileAccess.close(file);
        file = null;
        source = null;
    }

    int readAt(long pos, byte[] buf, int off, int len) throws KduException {
        if (source != null) {
            return source.readAt(pos, buf, off, len);
        }
        return FileAccess.readAt(file, pos, buf, off, len);
    }

    long length() throws KduException {
        if (source != null) {
            return source.length();
        }
        return FileAccess.length(file);
    }
}
