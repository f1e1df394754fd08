// Part of the JAI codec stand-in (JAI is served by no registry): shows a SeekableStream to the
// jai-imageio TIFF reader as an ImageInputStream. Closing it leaves the SeekableStream open.
package com.sun.media.jai.codec;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

class SeekableImageInputStream extends ImageInputStreamImpl {

    private final SeekableStream stream;

    SeekableImageInputStream(SeekableStream stream) {
        this.stream = stream;
    }

    @Override
    public int read() throws IOException {
        stream.seek(streamPos);
        bitOffset = 0;
        int b = stream.read();
        if (b >= 0) {
            streamPos++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        stream.seek(streamPos);
        bitOffset = 0;
        int n = stream.read(b, off, len);
        if (n > 0) {
            streamPos += n;
        }
        return n;
    }
}
