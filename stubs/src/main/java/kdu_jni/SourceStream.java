// Part of the kdu_jni stand-in (the Kakadu JNI library is served by no registry): an
// ImageInputStream over a compressed source, for the jai-imageio JPEG 2000 reader.
package kdu_jni;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

class SourceStream extends ImageInputStreamImpl {

    private final Kdu_compressed_source source;
    /** Bytes read ahead, so that the decoder's small reads do not each reach the source. */
    private final byte[] buffer = new byte[65536];
    private long bufferStart;
    private int bufferLength;

    SourceStream(Kdu_compressed_source source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        bitOffset = 0;
        try {
            if (streamPos < bufferStart || streamPos >= bufferStart + bufferLength) {
                if (len >= buffer.length) {
                    int n = source.readAt(streamPos, b, off, len);
                    if (n <= 0) {
                        return -1;
                    }
                    streamPos += n;
                    return n;
                }
                bufferStart = streamPos;
                bufferLength = Math.max(0, source.readAt(streamPos, buffer, 0, buffer.length));
                if (bufferLength == 0) {
                    return -1;
                }
            }
            int n = (int) Math.min(len, bufferStart + bufferLength - streamPos);
            System.arraycopy(buffer, (int) (streamPos - bufferStart), b, off, n);
            streamPos += n;
            return n;
        } catch (KduException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public long length() {
        try {
            return source.length();
        } catch (KduException e) {
            return -1;
        }
    }
}
