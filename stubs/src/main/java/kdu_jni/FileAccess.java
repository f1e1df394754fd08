// Part of the kdu_jni stand-in (the Kakadu JNI library is served by no registry): reads files by
// position and turns I/O failures into Kakadu errors.
package kdu_jni;

import java.io.IOException;
import java.io.RandomAccessFile;

final class FileAccess {

    private FileAccess() {
    }

    static RandomAccessFile open(String fileName) throws KduException {
        try {
            return new RandomAccessFile(fileName, "r");
        } catch (IOException e) {
            throw Kdu_global.error("Unable to open input file \"" + fileName + "\"", e);
        }
    }

    static void close(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
    }

    static int readAt(RandomAccessFile file, long pos, byte[] buf, int off, int len) throws KduException {
        if (file == null) {
            throw Kdu_global.error("The source is not open", null);
        }
        try {
            synchronized (file) {
                file.seek(pos);
                int n = file.read(buf, off, len);
                return Math.max(n, 0);
            }
        } catch (IOException e) {
            throw Kdu_global.error("Unable to read the input file", e);
        }
    }

    static long length(RandomAccessFile file) throws KduException {
        if (file == null) {
            throw Kdu_global.error("The source is not open", null);
        }
        try {
            return file.length();
        } catch (IOException e) {
            throw Kdu_global.error("Unable to read the input file", e);
        }
    }
}
