/*
 * Writes small DICOM files byte by byte into a temporary folder and checks how they open as flat
 * virtual images. One file has file meta information and a manufacturer. One is a bare data set.
 * One carries a third of the pixel bytes that its rows, columns and samples call for. The element
 * helper lays out every data set element itself, so each test controls the exact bytes that follow
 * the meta group, or the lack of a meta group.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.io.DicomOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DicomFlatVirtualImageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void flatDicomOpensWithItsSizeAndManufacturer() throws Exception {
        File file = folder.newFile("photo.dcm");
        try (OutputStream out = new FileOutputStream(file)) {
            BasicDicomObject fmi = new BasicDicomObject();
            fmi.initFileMetaInformation("1.2.840.10008.5.1.4.1.1.7", "1.2.3.5", "1.2.840.10008.1.2.1");
            // The meta information goes through the dcm4che stream, and the data set elements are
            // then written through element onto the same stream in ascending tag order.
            DicomOutputStream dos = new DicomOutputStream(out);
            dos.writeFileMetaInformation(fmi);
            // The manufacturer value is an even four bytes, so it needs no padding; "RGB " below
            // is padded with a space to keep its length even.
            element(dos, 0x00080070, "LO", "ACME".getBytes("US-ASCII"));
            element(dos, 0x00280002, "US", new byte[] { 3, 0 });
            element(dos, 0x00280004, "CS", "RGB ".getBytes("US-ASCII"));
            element(dos, 0x00280010, "US", new byte[] { 2, 0 });
            element(dos, 0x00280011, "US", new byte[] { 3, 0 });
            element(dos, 0x00280100, "US", new byte[] { 8, 0 });
            // 3 columns x 2 rows x 3 samples of 8 bits make 3 x 2 x 3 = 18 bytes, exactly the
            // pixel data given here.
            element(dos, 0x7FE00010, "OB", new byte[18]);
        }

        VirtualImage image = VirtualImageUtils.getVirtualImage(file, true);

        assertEquals("ACME", image.getManufacturer());
        // The width of 3 comes from the columns value (0x00280011) and the height of 2 from the
        // rows value (0x00280010).
        assertEquals(3, image.getPhysicalSlide().getSlideSize().getWidth());
        assertEquals(2, image.getPhysicalSlide().getSlideSize().getHeight());
    }

    @Test
    public void dicomWithoutFileMetaInformationOpensFlat() throws Exception {
        // The same picture with no preamble and no meta group still has to open, with its 18 full
        // pixel bytes.
        File file = bareRgbDicom("bare.dcm", 18);

        VirtualImage image = VirtualImageUtils.getVirtualImage(file, true);

        assertEquals(3, image.getPhysicalSlide().getSlideSize().getWidth());
    }

    @Test(expected = MScopeException.class)
    public void pixelsThatNoReaderDecodesFailTheRead() throws Exception {
        // 6 of the 18 bytes that 3 x 2 RGB pixels take
        File file = bareRgbDicom("short.dcm", 6);
        // With expected set, the test passes if any of these four lines throws MScopeException.
        DicomFlatVirtualImage image = new DicomFlatVirtualImage();
        image.setSlideFile(file);
        image.open();
        image.readImage();
    }

    /** A 3 x 2 RGB picture without file meta information, with pixelBytes bytes of pixel data. */
    private File bareRgbDicom(String name, int pixelBytes) throws IOException {
        File file = folder.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            element(out, 0x00280002, "US", new byte[] { 3, 0 });
            element(out, 0x00280004, "CS", "RGB ".getBytes("US-ASCII"));
            element(out, 0x00280010, "US", new byte[] { 2, 0 });
            element(out, 0x00280011, "US", new byte[] { 3, 0 });
            element(out, 0x00280100, "US", new byte[] { 8, 0 });
            element(out, 0x7FE00010, "OB", new byte[pixelBytes]);
        }
        return file;
    }

    /** Explicit VR little endian. */
    private static void element(OutputStream out, int tag, String vr, byte[] value) throws IOException {
        // The group comes first and then the element, each little endian: 0x00280010 becomes the
        // bytes 28 00 10 00, followed by the two VR letters.
        out.write(new byte[] { (byte) (tag >>> 16), (byte) (tag >>> 24), (byte) tag, (byte) (tag >>> 8),
                (byte) vr.charAt(0), (byte) vr.charAt(1) });
        if ("OB".equals(vr)) {
            // OB takes two reserved zero bytes and then a 4-byte length, of which only the low
            // byte is written, so values here must stay under 256 bytes.
            out.write(new byte[] { 0, 0, (byte) value.length, 0, 0, 0 });
        } else {
            // Other VRs take a 2-byte length, again with only its low byte set.
            out.write(new byte[] { (byte) value.length, 0 });
        }
        out.write(value);
    }
}
