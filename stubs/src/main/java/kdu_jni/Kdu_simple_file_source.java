// Stand-in for Kakadu's kdu_jni.Kdu_simple_file_source (the Kakadu JNI library is served by no
// registry), written from the project's calls: a raw codestream (.j2k/.j2c) read from a file.
package kdu_jni;

import java.io.RandomAccessFile;

public class Kdu_simple_file_source extends Kdu_compressed_source {

    private RandomAccessFile file;

    public void Open(String fileName, boolean allowSeeks) throws KduException {
        file = FileAccess.open(fileName);
    }

    @Override
    public boolean Close() throws KduException {
        FileAccess.close(file);
        file = null;
        return true;
    }

    @Override
    int readAt(long pos, byte[] buf, int off, int len) throws KduException {
        return FileAccess.readAt(file, pos, buf, off, len);
    }

    @Override
    long length() throws KduException {
        return FileAccess.length(file);
    }
}
