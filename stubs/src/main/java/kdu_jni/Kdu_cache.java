// Stand-in for Kakadu's kdu_jni.Kdu_cache (the Kakadu JNI library is served by no registry),
// written from the project's calls: keeps the JPIP data-bins added to it and, as a compressed
// source, reads the data-bin that the read scope names (e.g. the main header). For decoding it
// assembles the main header and the tile data-bins of a tile-based stream (jpt-stream) into a
// codestream; precinct data-bins are not assembled.
package kdu_jni;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class Kdu_cache extends Kdu_compressed_source {

    private final Map<String, ByteArrayOutputStream> databins = new HashMap<String, ByteArrayOutputStream>();
    private String scope;
    private static final int TILE = 2;
    private static final int MAIN_HEADER = 3;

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

    /**
     * The codestream of what the cache holds: the main header, each tile data-bin (its tile-parts)
     * and an empty tile-part for every tile not held yet, then EOC.
     */
    synchronized byte[] codestream() {
        ByteArrayOutputStream main = databins.get(key(MAIN_HEADER, 0, 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (main == null) {
            return out.toByteArray();
        }
        byte[] header = main.toByteArray();
        out.write(header, 0, header.length);
        for (int tile = 0; tile < tileCount(header); tile++) {
            ByteArrayOutputStream bin = databins.get(key(TILE, 0, tile));
            if (bin != null) {
                byte[] data = bin.toByteArray();
                out.write(data, 0, data.length);
            } else {
                // SOT (Lsot 10, tile, Psot 14, part 0 of 1) and SOD: a tile-part without packets
                out.write(new byte[] {(byte) 0xff, (byte) 0x90, 0, 10, (byte) (tile >> 8), (byte) tile,
                        0, 0, 0, 14, 0, 1, (byte) 0xff, (byte) 0x93}, 0, 14);
            }
        }
        out.write(0xff);
        out.write(0xd9);
        return out.toByteArray();
    }

    /** The number of tiles that the SIZ marker of a main header gives. */
    private static int tileCount(byte[] header) {
        for (int pos = 2; pos + 38 <= header.length; pos += 2 + u16(header, pos + 2)) {
            if (u16(header, pos) == 0xff51) {
                long width = u32(header, pos + 6), height = u32(header, pos + 10);
                long tileWidth = u32(header, pos + 22), tileHeight = u32(header, pos + 26);
                long tileX = u32(header, pos + 30), tileY = u32(header, pos + 34);
                return (int) (((width - tileX + tileWidth - 1) / tileWidth) * ((height - tileY + tileHeight - 1) / tileHeight));
            }
        }
        return 0;
    }

    private static int u16(byte[] data, int pos) {
        return ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
    }

    private static long u32(byte[] data, int pos) {
        return ((long) u16(data, pos) << 16) | u16(data, pos + 2);
    }

    private static String key(int databinClass, long codestreamId, long databinId) {
        return databinClass + "/" + codestreamId + "/" + databinId;
    }
}
