package com.quatetix.mscope.ems.imaging.virtual.type.isyntax;

import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Inputstream that enables to read a portion of a {@link FileChannel} thanks to a start and a end index.
 */
public class PartialFileInputStream extends InputStream {

    /**
     * Field DEFAULT_BUFFER
     */
    private static final int DEFAULT_BUFFER = 4096;

    /**
     * Field fileChannel
     */
    private final FileChannel fileChannel;

    /**
     * Field indexPosition
     */
    private long indexPosition;

    /**
     * Field indexEnd
     */
    private final long indexEnd;

    /**
     * Field byteBuffer
     */
    private final ByteBuffer byteBuffer;

    /**
     * Constructor PartialFileInputStream
     *
     * @param fileChannel FileChannel
     * @param indexStart long
     * @param indexEnd long
     * @throws IOException
     */
    public PartialFileInputStream(FileChannel fileChannel, long indexStart, long indexEnd) throws IOException { // NOSONAR
        this(fileChannel, indexStart, indexEnd, DEFAULT_BUFFER);
    }

    /**
     * Constructor PartialFileInputStream
     *
     * @param fileChannel FileChannel
     * @param indexStart long
     * @param indexEnd long
     * @param buffer int
     * @throws IOException
     */
    public PartialFileInputStream(FileChannel fileChannel, long indexStart, long indexEnd, int buffer) throws IOException { // NOSONAR

        // Equal indexes give an empty stream. The first chunk is read here, so I/O errors show up
        // at construction.
        if (indexStart > indexEnd) {
            throw new IllegalArgumentException("Cannot read file backward: index start(" + indexStart + ") is greater than the ending index(" + indexEnd + ")");
        }

        this.fileChannel = fileChannel;
        indexPosition = indexStart;
        this.indexEnd = indexEnd;
        this.byteBuffer = ByteBuffer.allocateDirect(buffer);

        fillByteBuffer(indexEnd - indexStart);
    }

    /**
     * Method fillByteBuffer
     *
     * @param byteToRead long
     * @throws IOException
     */
    private void fillByteBuffer(long byteToRead) throws IOException {
        // The limit shrinks only for the last chunk, so nothing past indexEnd is read: 10,000
        // bytes with a 4096-byte buffer come as 4096, 4096, 1808.
        if (byteToRead < byteBuffer.limit()) {
            byteBuffer.limit((int) byteToRead);
        }

        fileChannel.read(byteBuffer, indexPosition);

        byteBuffer.flip();
    }

    /**
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException {
        long byteToRead = indexEnd - indexPosition;

        if (byteToRead <= 0) {
            return -1;
        }

        if (!byteBuffer.hasRemaining()) {
            // The buffer is used up, so flip resets position to 0 and keeps the limit for the next
            // fill.
            byteBuffer.flip();
            fillByteBuffer(byteToRead);
        }

        try {
            indexPosition++;
            // Masking maps the signed byte to 0..255 and keeps -1 free for end of stream; byte -1
            // returns 255.
            return byteBuffer.get() & 0xFF;
        } catch (final BufferUnderflowException e) {
            // If the file ends before indexEnd, the fill yields nothing and get underflows. The
            // stream then ends early and stays ended.
            indexPosition = indexEnd;
            return -1;
        }
    }
}
