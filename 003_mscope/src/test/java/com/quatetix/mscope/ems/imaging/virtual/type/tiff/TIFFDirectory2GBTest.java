/*
 * Lays out TIFF files byte by byte in a ByteBuffer, writes them to temporary files and reads them
 * back. The first test reads a chain of two big-endian directories through TIFFDirectory2GB and
 * readTiffDirectories. The second reads a little-endian directory through HamamatsuTiffDirectory,
 * where each offset has a 32-bit high part stored after the directory.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif.HamamatsuTiffDirectory;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.SeekableStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Reads hand-made directories: values inline and out of line, in both byte orders, and the 64-bit
 * offsets of Hamamatsu's directories.
 */
public class TIFFDirectory2GBTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SeekableStream open(ByteBuffer bytes) throws IOException {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        // Only the bytes put so far are written, not the whole allocated buffer.
        out.write(bytes.array(), 0, bytes.position());
        out.close();
        return new FileSeekableStream(file);
    }

    private static void entry(ByteBuffer b, int tag, int type, int count, int value) {
        // Writes one 12-byte directory entry (tag, type, count and a 4-byte value or offset) in
        // the buffer's byte order.
        b.putShort((short) tag).putShort((short) type).putInt(count).putInt(value);
    }

    @Test
    public void readsValuesOfEachDirectoryOfTheChain() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(200).order(ByteOrder.BIG_ENDIAN);
        b.putShort((short) 0x4d4d).putShort((short) 42).putInt(8);
        b.putShort((short) 4);
        // The SHORT 300 fits inline, left-justified: its two bytes come first, then two zero
        // bytes.
        b.putShort((short) 256).putShort((short) 3).putInt(1).putShort((short) 300).putShort((short) 0);
        // The offsets follow from the layout. The 8-byte header, 2-byte count and four 12-byte
        // entries end at 58, and the next-directory offset takes 58 to 61. So the 8 ASCII bytes
        // sit at 62, the two LONGs at 70, the RATIONAL at 78 and the second directory at 86.
        entry(b, 270, 2, 8, 62);
        entry(b, 273, 4, 2, 70);
        entry(b, 282, 5, 1, 78);
        b.putInt(86);
        // These are two NUL-terminated strings in one ASCII field, and index 1 is "cdef".
        b.put("ab\0cdef\0".getBytes("ASCII"));
        b.putInt(1000).putInt(2000);
        b.putInt(72).putInt(1);
        b.putShort((short) 1);
        entry(b, 257, 4, 1, 123);
        // A next offset of 0 ends the chain, so the iterator below stops after two directories.
        b.putInt(0);
        SeekableStream stream = open(b);
        try {
            TIFFDirectory2GB first = new TIFFDirectory2GB(stream, 0);
            assertEquals(300, first.getField(256).getAsInt(0));
            assertEquals("cdef", first.getField(270).getAsString(1));
            assertArrayEquals(new long[] { 1000, 2000 }, first.getField(273).getAsLongs());
            assertEquals(72.0, first.getFieldAsDouble(282), 0.0);
            assertEquals(86, first.getNextIFDOffset());
            assertFalse(first.isTagPresent(257));
            // The second argument picks a directory by its place in the chain, so index 1 is the
            // directory at 86 that holds tag 257.
            assertEquals(123, new TIFFDirectory2GB(stream, 1).getFieldAsLong(257));

            Iterator<TIFFDirectory2GB> chain = TIFFVirtualImage.readTiffDirectories(stream).iterator();
            assertEquals(8, chain.next().getIFDOffset());
            assertEquals(86, chain.next().getIFDOffset());
            assertFalse(chain.hasNext());
        } finally {
            stream.close();
        }
    }

    @Test
    public void hamamatsuDirectoryAddsTheHighPartsOfItsOffsets() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x4949).putShort((short) 42).putInt(8);
        b.putShort((short) 2);
        // The count sits at 8 and the two entries end at 34. The next offset's low part 16 is at
        // 34 and its high part 1 at 38. The entries' high parts are at 42 and 46. Tag 273's two
        // LONGs are at 50.
        entry(b, 256, 4, 1, 640);
        entry(b, 273, 4, 2, 50);
        // next offset: low part, then high part
        b.putInt(16).putInt(1);
        // the high parts of the two entries' offsets
        b.putInt(0).putInt(0);
        // Values 7 and 9 sit at offset 50, the low part in entry 273, joined with its high part 0.
        b.putInt(7).putInt(9);
        SeekableStream stream = open(b);
        try {
            HamamatsuTiffDirectory dir = new HamamatsuTiffDirectory(stream, 0);
            assertEquals(640, dir.getFieldAsLong(256));
            assertArrayEquals(new long[] { 7, 9 }, dir.getField(273).getAsLongs());
            // The high part 1 shifted by 32 bits plus the low part 16.
            assertEquals((1L << 32) + 16, dir.getNextIFDOffset());
        } finally {
            stream.close();
        }
    }
}
