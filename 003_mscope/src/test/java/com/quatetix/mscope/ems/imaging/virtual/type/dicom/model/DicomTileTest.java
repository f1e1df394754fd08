/*
 * Writes a whole-slide DICOM level whose encapsulated pixel data holds two 8 x 8 JPEG frames, red
 * then blue. It checks that DicomTile numbers 1 and 2 return exactly those frames' bytes, once
 * with an empty basic offset table and once with a filled one. header builds each explicit VR
 * little endian header in a buffer and writes it in one call, and element adds the value after it.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.io.DicomOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DicomTileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tilesAreTheFramesOfTheEncapsulatedPixelData() throws Exception {
        tilesAreFrames(false);
    }

    @Test
    public void tilesAreFoundThroughTheBasicOffsetTable() throws Exception {
        tilesAreFrames(true);
    }

    private void tilesAreFrames(boolean offsetTable) throws Exception {
        byte[] red = jpeg(0xFF0000);
        byte[] blue = jpeg(0x0000FF);
        File file = folder.newFile("level.dcm");
        try (OutputStream out = new FileOutputStream(file)) {
            BasicDicomObject fmi = new BasicDicomObject();
            fmi.initFileMetaInformation("1.2.840.10008.5.1.4.1.1.77.1.6", "1.2.3.4", "1.2.840.10008.1.2.4.50");
            DicomOutputStream dos = new DicomOutputStream(out);
            dos.writeFileMetaInformation(fmi);
            // The value "2 " is the frame count padded to an even length, and rows and columns of
            // 8 match the JPEG frames.
            element(dos, 0x00280008, "IS", "2 ".getBytes("US-ASCII"));
            element(dos, 0x00280010, "US", new byte[] { 8, 0 });
            element(dos, 0x00280011, "US", new byte[] { 8, 0 });
            header(dos, 0x7FE00010, "OB", -1);
            if (offsetTable) {
                header(dos, 0xFFFEE000, null, 8);
                // Offsets count from the first fragment item: 0 for red, then red.length + 8,
                // because red's own item header takes 8 bytes. Only the low two bytes are written,
                // so red must stay under 65528 bytes.
                dos.write(new byte[] { 0, 0, 0, 0, (byte) (red.length + 8), (byte) ((red.length + 8) >> 8), 0, 0 });
            } else {
                // An empty first item is a basic offset table with no entries, so the frames can
                // only be found by walking the fragments.
                header(dos, 0xFFFEE000, null, 0);
            }
            header(dos, 0xFFFEE000, null, red.length);
            dos.write(red);
            header(dos, 0xFFFEE000, null, blue.length);
            dos.write(blue);
            // The sequence delimiter ends the fragments.
            header(dos, 0xFFFEE0DD, null, 0);
        }

        // Tile numbers count from 1: tile 2 returns blue and tile 1 returns red.
        DicomTile second = new DicomTile(2, file, new Point(8, 0));
        // The compared bytes include any pad byte jpeg added, so the tile returns its whole
        // fragment.
        assertArrayEquals(blue, second.getImageAsBytes());
        assertArrayEquals(red, new DicomTile(1, file, new Point(0, 0)).getImageAsBytes());
        // Decoding shows the returned fragment is a complete JPEG of the frame's 8-pixel width.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(second.getImageAsBytes()));
        assertEquals(8, image.getWidth());
    }

    private static byte[] jpeg(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, rgb);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", bytes);
        // DICOM values have even lengths
        if (bytes.size() % 2 == 1) {
            bytes.write(0);
        }
        return bytes.toByteArray();
    }

    /** An explicit VR little endian element with a 2-byte length. */
    private static void element(OutputStream out, int tag, String vr, byte[] value) throws IOException {
        header(out, tag, vr, value.length);
        out.write(value);
    }

    private static void header(OutputStream out, int tag, String vr, int length) throws IOException {
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        // The group comes first and then the element, each little endian.
        // ByteArrayOutputStream.write keeps only the low 8 bits, so the unmasked shifts are
        // enough.
        h.write(tag >>> 16 & 0xFF);
        h.write(tag >>> 24);
        h.write(tag & 0xFF);
        h.write(tag >>> 8 & 0xFF);
        if (vr != null) {
            h.write(vr.charAt(0));
            h.write(vr.charAt(1));
        }
        // OB takes two reserved zero bytes after its VR.
        if ("OB".equals(vr)) {
            h.write(0);
            h.write(0);
        }
        // Items and delimiters (null VR) and OB take a 4-byte length, where -1 gives FF FF FF FF.
        // Other VRs take two bytes.
        if (vr == null || "OB".equals(vr)) {
            h.write(new byte[] { (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24) });
        } else {
            h.write(length & 0xFF);
            h.write(length >> 8);
        }
        out.write(h.toByteArray());
    }
}
