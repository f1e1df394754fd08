/*
 * Builds a DICOM Part 10 stream in memory, parses it into a PacsImage and converts that with
 * MediaUtil.toMedia. dcm4che writes the meta information and the data set is made of hand-encoded
 * elements. The test then checks the instance UID and number read by PacsImage. It also checks the
 * series number, Rows and Manufacturer attributes on the Media; the last two are the names passed
 * in the attribute list.
 */
package com.quatetix.mscope.emapiclient.media;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.attribute.NumberAttributeIdentifier;
import com.quatetix.mscope.common.mediaset.attribute.StringAttributeIdentifier;
import com.quatetix.mscope.emapiclient.pacs.PacsImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.DicomOutputStream;
import org.junit.Test;

public class MediaUtilTest {

    @Test
    public void receivedInstanceGivesNumberAndTextAttributes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BasicDicomObject fmi = new BasicDicomObject();
        // The instance UID given to the meta information matches the one written in the data set
        // below.
        fmi.initFileMetaInformation("1.2.840.10008.5.1.4.1.1.77.1.6", "1.2.3.9", "1.2.840.10008.1.2");
        DicomOutputStream dos = new DicomOutputStream(bytes);
        dos.writeFileMetaInformation(fmi);
        // the data set in implicit VR little endian, as a PACS sends it
        element(dos, 0x00080018, "1.2.3.9\0");
        element(dos, 0x00080070, "ACME");
        element(dos, 0x0020000D, "1.2.3\0");
        element(dos, 0x0020000E, "1.2.3.4\0");
        element(dos, 0x00200011, "3 ");
        element(dos, 0x00200013, "7 ");
        // The two bytes 0, 2 read little endian give 2 * 256 = 512, the Rows value asserted later.
        element(dos, 0x00280010, new byte[] { 0, 2 });
        byte[] raw = bytes.toByteArray();

        PacsImage image = new PacsImage("http://127.0.0.1/pacs",
                new DicomInputStream(new ByteArrayInputStream(raw)).readDicomObject(), raw);
        Media media = MediaUtil.toMedia(image, Arrays.asList("Rows", "Manufacturer"), new URL("http://127.0.0.1"), 0);

        assertEquals("1.2.3.9", image.getInstanceUID());
        assertEquals(7, image.getInstanceNumber());
        assertEquals(Integer.valueOf(3), media.getAttribute(MediaUtil.DICOM_SERIES_NUMBER_ATTRIBUTE).getValue());
        assertEquals(Integer.valueOf(512), media.getAttribute(new NumberAttributeIdentifier("attribute.dicom.rows", "Rows", true, true)).getValue());
        assertEquals("ACME", media.getAttribute(
                new StringAttributeIdentifier("attribute.dicom.manufacturer", "Manufacturer", true, true)).getValue());
    }

    private static void element(DicomOutputStream out, int tag, String value) throws IOException {
        element(out, tag, value.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Writes one implicit VR little endian element: group and element each as two little-endian
     * bytes, so 0x00200013 becomes 20 00 13 00, then a four-byte little-endian length. Only the
     * low two bytes of the length are filled, so values must be shorter than 65536 bytes. Callers
     * pad values to even length (NUL after UIDs, a space after numbers) and write tags in
     * ascending order.
     */
    private static void element(DicomOutputStream out, int tag, byte[] value) throws IOException {
        out.write(new byte[] { (byte) (tag >>> 16), (byte) (tag >>> 24), (byte) tag, (byte) (tag >>> 8),
                (byte) value.length, (byte) (value.length >> 8), 0, 0 });
        out.write(value);
    }
}
