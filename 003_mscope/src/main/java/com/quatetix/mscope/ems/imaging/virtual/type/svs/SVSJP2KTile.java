/*
 * Turns a tile's raw JPEG 2000 data, as read by the base TIFF tile, into a standalone JP2 file.
 * Fixed signature, file-type and header boxes come first, carrying the tile rectangle's height and
 * width and the colour tag of the layer's type. The codestream is then appended from its start
 * marker onward.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.svs;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class SVSJP2KTile extends TIFFTile {

    private static byte FF = (byte) 0xFF;
    private static final int JP2_CODESTREAM_MAX_OFFSET = 16;

    private final SVSJP2Type type;

    public SVSJP2KTile(Rectangle rect, List<Long> stripOffsets, List<Long> stripByteCounts, TileId tileId, byte[] jpegTables, TIFFDirectory2GB tiffDir, SeekableStream ss, SVSJP2Type type) {
        super(rect, stripOffsets, stripByteCounts, tileId, jpegTables, tiffDir, ss);
        this.type = type;
    }

    @Override
    public byte[] getImageAsBytes() throws IOException {
        byte[] image = super.getImageAsBytes();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.write(new byte[]{0x00, 0x00, 0x00, 0x0C});     // size
        baos.write(VirtualImageUtils.intToDWord(0x6A502020));   // jP\040\040
        baos.write(new byte[]{0xD, 0xA, (byte) VirtualImageUtils.intToPseudoUnsignedByte(0x87), 0xA});

        // The file-type box is 20 bytes: 8 for size and type, 4 for the brand, 4 for the minor
        // version and 4 for the single compatibility entry.
        baos.write(new byte[]{0x00, 0x00, 0x00, 0x14});     // size
        baos.write(VirtualImageUtils.intToDWord(0x66747970));   // [f]typ
        baos.write("jp2 ".getBytes());
        baos.write(new byte[]{0x00, 0x00, 0x00, 0x00});

        baos.write("jp2 ".getBytes());                      // copy of fType brand

        // 45 bytes cover this box's own 8-byte size and type, the 22-byte image header box and the
        // 15-byte colour box that follow.
        baos.write(new byte[]{0x00, 0x00, 0x00, 0x2D});     // size
        baos.write(VirtualImageUtils.intToDWord(0x6A703268));   // [j]p2[h] - JP2 header

        baos.write(new byte[]{0x00, 0x00, 0x00, 0x16});     // size
        baos.write(VirtualImageUtils.intToDWord(0x69686472));   // [i]hdr - Image Header Box

        baos.write(VirtualImageUtils.intToDWord(m_rect.height));   // height
        baos.write(VirtualImageUtils.intToDWord(m_rect.width));   // width

        baos.write(new byte[]{0x00, 0x03, 0x07, 0x07, 0x00, 0x00});

        baos.write(new byte[]{0x00, 0x00, 0x00, 0x0F});     // size
        baos.write(VirtualImageUtils.intToDWord(0x636F6C72));   // colr

        baos.write(new byte[]{0x01, 0x00, 0x00});
        baos.write(new byte[]{0x00, 0x00, 0x00, type.getJp2Tag()});  // 0x12 (ycc), 0x10 (rgb)
        // The colour box ended with the previous four bytes (8 + 3 + 4 = 15); these zeros are the
        // length of the codestream box, and in JP2 a zero length means the box runs to the end of
        // the file, so the codestream size need not be known.
        baos.write(new byte[]{0x00, 0x00, 0x00, 0x00});

        baos.write(VirtualImageUtils.intToDWord(0x6A703263));   // [j]p2[c] - Contiguous Codestream Box

        // A JPEG 2000 codestream starts with the FF 4F marker; if the data does not, offsets 1 to
        // 16 are searched and everything before the marker is dropped, e.g. a marker at offset 3
        // copies image.length - 3 bytes.
        if (image[0] != FF || image[1] != 0x4F) {
            int off = 1;
            for (; off <= JP2_CODESTREAM_MAX_OFFSET; ++off) {
                if (image[off] == FF && image[off + 1] == 0x4F) {
                    // we found the codestream
                    baos.write(image, off, image.length - off);
                    break;
                }
            }
            // The loop only ends with off at 17, past the limit, when no marker was found.
            if (off > JP2_CODESTREAM_MAX_OFFSET) {
                throw new IOException("Cannot find JPEG2000 codestream in image data.");
            }

        } else {
            baos.write(image);

        }

        return baos.toByteArray();
    }
}
