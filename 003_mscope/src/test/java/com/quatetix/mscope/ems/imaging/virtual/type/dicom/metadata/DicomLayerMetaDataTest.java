/*
 * Builds a one-level whole-slide DICOM file by hand and checks what DicomLayerMetaData reads from
 * it: series UID, image type, pixel spacing, tile counts, layer number and each frame's position.
 * A second test checks that compareTo keeps two distinct layers of equal size apart in a TreeSet.
 * The helpers write explicit VR little endian. text pads a string to an even length, element
 * writes a header and then the value, sequence and end open and close an undefined-length sequence
 * with one item, and header encodes the tag, the VR and the length.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomImageType.ImageFlavor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.io.DicomOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DicomLayerMetaDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wsiLevelHeaderIsRead() throws Exception {
        File file = folder.newFile("level.dcm");
        try (OutputStream out = new FileOutputStream(file)) {
            BasicDicomObject fmi = new BasicDicomObject();
            fmi.initFileMetaInformation("1.2.840.10008.5.1.4.1.1.77.1.6", "1.2.3.5", "1.2.840.10008.1.2.4.50");
            DicomOutputStream dos = new DicomOutputStream(out);
            dos.writeFileMetaInformation(fmi);
            // Backslashes separate the values, and VOLUME, the third value, is the flavour
            // asserted below.
            text(dos, 0x00080008, "CS", "DERIVED\\PRIMARY\\VOLUME\\NONE");
            text(dos, 0x00080016, "UI", "1.2.840.10008.5.1.4.1.1.77.1.6");
            text(dos, 0x00080070, "LO", "ACME");
            text(dos, 0x0020000E, "UI", "1.2.3.4");
            text(dos, 0x00200013, "IS", "2");
            text(dos, 0x00200052, "UI", "1.2.3.9");
            text(dos, 0x00280008, "IS", "2");
            // Rows and columns are 256 each (bytes 0, 1 little endian). The total matrix of 512 x
            // 256 below gives 2 x 1 tiles, as asserted.
            element(dos, 0x00280010, "US", new byte[] { 0, 1 });
            element(dos, 0x00280011, "US", new byte[] { 0, 1 });
            element(dos, 0x00480006, "UL", new byte[] { 0, 2, 0, 0 });
            element(dos, 0x00480007, "UL", new byte[] { 0, 1, 0, 0 });
            // The shared group's nested sequence holds a spacing of 0.00025 mm per pixel, which
            // comes out as the 0.25 microns per pixel asserted.
            sequence(dos, 0x52009229);
            sequence(dos, 0x00289110);
            text(dos, 0x00280030, "DS", "0.00025\\0.00025");
            end(dos);
            end(dos);
            // One per-frame item for each of the two frames, each with its dimension index value i
            // + 1 and its position on the slide.
            header(dos, 0x52009230, "SQ", -1);
            for (int i = 0; i < 2; i++) {
                header(dos, 0xFFFEE000, null, -1);
                sequence(dos, 0x00209111);
                element(dos, 0x00209157, "UL", new byte[] { (byte) (i + 1), 0, 0, 0 });
                end(dos);
                sequence(dos, 0x0048021A);
                text(dos, 0x0040072A, "DS", "1.5");
                text(dos, 0x0040073A, "DS", "2.5");
                text(dos, 0x0040074A, "DS", "0");
                // The column position is SL little endian. With i = 0 the bytes are 1, 0, which is
                // 1. With i = 1, (byte) 257 is 1 and the next byte is 1, so the value is 0x0101 =
                // 257.
                element(dos, 0x0048021E, "SL", new byte[] { (byte) (1 + 256 * i), (byte) i, 0, 0 });
                element(dos, 0x0048021F, "SL", new byte[] { 1, 0, 0, 0 });
                end(dos);
                // This closes the frame's item; the inner end calls only closed the nested
                // sequences.
                header(dos, 0xFFFEE00D, null, 0);
            }
            header(dos, 0xFFFEE0DD, null, 0);
            // Pixel data of undefined length is closed at once by a sequence delimiter, so it has
            // no items; the assertions only use header values.
            header(dos, 0x7FE00010, "OB", -1);
            header(dos, 0xFFFEE0DD, null, 0);
        }

        assertTrue(DicomMetaDataUtil.isWsiFile(file));
        DicomLayerMetaData layer = new DicomLayerMetaData(file);
        assertEquals("1.2.3.4", layer.getSeriesInstanceUid());
        assertEquals(ImageFlavor.VOLUME, layer.getImageType().getImageFlavor());
        assertEquals(0.25, layer.getMicronsPerPixel(), 1e-9);
        assertEquals(2, layer.getXTileCount());
        assertEquals(1, layer.getYTileCount());
        assertEquals(2, layer.getLayerNumber());
        assertEquals(2, layer.getTilesdata().size());
        // The second frame's index 2 is the dimension index value i + 1 written for i = 1.
        assertEquals(2, layer.getTilesdata().get(1).getIndexInSequence());
        assertEquals(257, layer.getTilesdata().get(1).getPixelMatrixColumnPosition());
        assertEquals(1.5, layer.getTilesdata().get(1).getXOffset(), 0);
    }

    @Test
    public void layersOfEqualSizeAreBothKeptAndFoundInASortedSet() {
        DicomLayerMetaData a = layer("a.dcm", 4000L * 3000);
        DicomLayerMetaData b = layer("b.dcm", 4000L * 3000);
        // The two signs must be opposite, so comparing two layers with the same size gives
        // consistent answers in both directions.
        assertEquals(Integer.signum(a.compareTo(b)), -Integer.signum(b.compareTo(a)));
        TreeSet<DicomLayerMetaData> set = new TreeSet<>();
        set.add(a);
        set.add(b);
        // A compareTo of 0 would make TreeSet drop b as a duplicate, so a size of 2 shows the tie
        // between equal sizes is broken.
        assertEquals(2, set.size());
        assertTrue(set.contains(a));
        assertTrue(set.remove(b));
        assertEquals(1, set.size());
    }

    @SuppressWarnings("deprecation")
    private static DicomLayerMetaData layer(String file, long size) {
        DicomLayerMetaData layer = new DicomLayerMetaData();
        layer.setFile(new File(file));
        layer.setTotalPixelMatrixSize(size);
        return layer;
    }

    private static void text(OutputStream out, int tag, String vr, String value) throws IOException {
        if (value.length() % 2 == 1) {
            value += "UI".equals(vr) ? "\0" : " ";
        }
        element(out, tag, vr, value.getBytes(StandardCharsets.US_ASCII));
    }

    private static void element(OutputStream out, int tag, String vr, byte[] value) throws IOException {
        header(out, tag, vr, value.length);
        out.write(value);
    }

    /** A sequence of undefined length and its one item. */
    private static void sequence(OutputStream out, int tag) throws IOException {
        header(out, tag, "SQ", -1);
        header(out, 0xFFFEE000, null, -1);
    }

    /** Ends the item and the sequence. */
    private static void end(OutputStream out) throws IOException {
        header(out, 0xFFFEE00D, null, 0);
        header(out, 0xFFFEE0DD, null, 0);
    }

    /** Explicit VR little endian; items and delimiters (vr null) have no VR. */
    private static void header(OutputStream out, int tag, String vr, int length) throws IOException {
        // The group comes first and then the element, each little endian: the item tag 0xFFFEE000
        // becomes FE FF 00 E0.
        out.write(new byte[] { (byte) (tag >>> 16), (byte) (tag >>> 24), (byte) tag, (byte) (tag >>> 8) });
        // Items and delimiters (null VR), SQ and OB have a 4-byte length, and SQ and OB also take
        // two reserved zero bytes after the VR.
        boolean longLength = vr == null || "SQ".equals(vr) || "OB".equals(vr);
        if (vr != null) {
            out.write(vr.charAt(0));
            out.write(vr.charAt(1));
            if (longLength) {
                out.write(new byte[2]);
            }
        }
        // A length of -1 writes FF FF FF FF, the undefined length. Short-length VRs keep only the
        // low two bytes, so their values must stay under 65536 bytes.
        out.write(new byte[] { (byte) length, (byte) (length >> 8) });
        if (longLength) {
            out.write(new byte[] { (byte) (length >> 16), (byte) (length >> 24) });
        }
    }
}
