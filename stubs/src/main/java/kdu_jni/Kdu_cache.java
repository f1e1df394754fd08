// Stand-in for Kakadu's kdu_jni.Kdu_cache (the Kakadu JNI library is served by no registry),
// written from the project's calls: keeps the JPIP data-bins added to it and, as a compressed
// source, reads the data-bin that the read scope names (e.g. the main header). Decoding image data
// from the cache is not done here: a codestream created on it reports an error when asked to
// decompress.
package kdu_jni;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class Kdu_cache extends Kdu_compressed_source {

    private final Map<String, ByteArrayOutputStream> databins = new HashMap<String, ByteArrayOutputStream>();
    private String scope;

    /** Writes bytes into a data-bin, starting at the given offset of the data-bin. */
    public synchronized void Add_to_databin(int databinClass, long codestreamId, long databinId, byte[] data,
                                            int offset, int numBytes, boolean isFinal) throws KduException {
        String key = key(databinClass, codestreamId, databinId);
        ByteArrayOutputStream bin = databins.get(key);
        if (bin == null) {
            bin = new ByteArrayOutputStream();
            databins.put(key, bin);
        }
        if (offset > bin.size()) {
            // the cache keeps the contiguous prefix only
            return;
        }
        byte[] old = bin.toByteArray();
        bin.reset();
        bin.write(old, 0, offset);
        bin.write(data, 0, numBytes);
        if (offset + numBytes < old.length) {
            bin.write(old, offset + numBytes, old.length - offset - numBytes);
        }
    }

    /** Chooses the data-bin that reading from this source returns. */
    public synchronized void Set_read_scope(int databinClass, long codestreamId, long databinId) throws KduException {
        scope = key(databinClass, codestreamId, databinId);
    }

    @Override
    public synchronized boolean Close() throws KduException {
        databins.clear();
        scope = null;
        return true;
    }

    @Override
    synchronized int readAt(long pos, byte[] buf, int off, int len) throws KduException {
        ByteArrayOutputStream bin = scope == null ? null : databins.get(scope);
        if (bin == null || pos >= bin.size()) {
            return 0;
        }
        int n = (int) Math.min(len, bin.size() - pos);
        System.arraycopy(bin.toByteArray(), (int) pos, buf, off, n);
        return n;
    }

    @Override
    synchronized long length() {
        ByteArrayOutputStream bin = scope == null ? null : databins.get(scope);
        return bin == null ? 0 : bin.size();
    }

    private static String key(int databinClass, long codestreamId, long databinId) {
        return databinClass + "/" + codestreamId + "/" + databinId;
    }
}
