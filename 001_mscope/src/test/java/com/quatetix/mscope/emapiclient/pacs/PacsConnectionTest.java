/*
 * Exercises PacsConnection against PacsStandIn, a DICOM peer on a loopback port that serves the
 * studies TestSlides writes to a temporary folder. One test walks the query levels from patient
 * down to images and fetches one image, comparing its pixel data with the file on disk. Another
 * lists series with and without a study filter, and another expects a refused connection. The last
 * feeds a received instance straight into cstore and reads it back with fetchImage.
 */
package com.quatetix.mscope.emapiclient.pacs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.PDVInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.pacs.PacsStandIn;

public class PacsConnectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void queriesDownToTheImagesAndFetchesOneFromThePacs() throws Exception {
        File served = TestSlides.writeDicomStudies(folder.getRoot());
        int pacsPort = freePort();
        int viewerPort = freePort();
        PacsStandIn pacs = new PacsStandIn(pacsPort, "PACS", served, Collections.singletonMap("VIEWER", viewerPort));
        PacsConnection connection = new PacsConnection(
                new PacsURL("pacs://PACS@127.0.0.1:" + pacsPort + "!VIEWER@127.0.0.1:" + viewerPort), true);
        connection.start();
        try {
            assertEquals(1, connection.queryPatient("P1").size());
            assertEquals(1, connection.queryStudy(1).size());
            // The counts follow the data TestSlides writes: one patient P1, one study 1, two
            // series in it and three images for the image request.
            assertEquals(2, connection.listSeriesForStudy(new PacsRequest("listSeriesForStudy?StudyID=1")).size());
            List<PacsImage> images = connection.queryImages(new PacsRequest("listImagesForSeries?StudyID=1"),
                    Collections.<String>emptyList());
            assertEquals(3, images.size());
            // The second image is chosen; its instance UID is the one asserted after the fetch and
            // names the served file compared against.
            PacsImage found = images.get(1);

            PacsImage image = connection.fetchImage(found.getStudyUID(), found.getSeriesInstanceUID(), found.getInstanceUID());

            assertEquals("1.2.3.1.1.2", image.getInstanceUID());
            DicomObject fetched = new DicomInputStream(new ByteArrayInputStream(image.getActualImage())).readDicomObject();
            DicomObject file = new DicomInputStream(new File(served, "1.2.3.1.1.2.dcm")).readDicomObject();
            // The pixel data of the fetched bytes must equal that of the served file byte for
            // byte.
            assertArrayEquals(file.get(Tag.PixelData).getBytes(), fetched.get(Tag.PixelData).getBytes());
        } finally {
            connection.stop();
            pacs.stop();
        }
    }

    @Test
    public void listsAllSeriesOrThoseOfTheStudyTheRequestNames() throws Exception {
        int pacsPort = freePort();
        PacsStandIn pacs = new PacsStandIn(pacsPort, "PACS", TestSlides.writeDicomStudies(folder.getRoot()),
                Collections.<String, Integer>emptyMap());
        try {
            PacsConnection connection = new PacsConnection(new PacsURL("pacs://PACS@127.0.0.1:" + pacsPort), false);
            // Without a study parameter all three series of the test data are listed; with
            // StudyIUID only the one series of that study is listed.
            assertEquals(3, connection.listSeriesForStudy(new PacsRequest("listSeriesForStudy")).size());
            assertEquals(1, connection.listSeriesForStudy(new PacsRequest("listSeriesForStudy?StudyIUID=1.2.3.2")).size());
        } finally {
            pacs.stop();
        }
    }

    @Test(expected = ConnectException.class)
    public void aPacsThatIsNotListeningRefusesTheConnection() throws Exception {
        // freePort closes its socket before returning, so nothing listens on either port and the
        // first query fails with ConnectException.
        new PacsConnection(new PacsURL("pacs://PACS@127.0.0.1:" + freePort() + "!VIEWER@127.0.0.1:" + freePort()), false).queryPatient("P1");
    }

    /**
     * Finds an unused loopback port by binding port 0 and reading the assigned number. The socket
     * is closed on return, so the port is only free, not reserved, until the test uses it.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void receivedInstanceIsKeptAsPart10FileAndFetchedFromTheCache() throws Exception {
        PacsConnection connection = new PacsConnection(new PacsURL("pacs://PACS@127.0.0.1:11112!VIEWER@127.0.0.1:11113"), true);
        // the data set as a PACS sends it, implicit VR little endian
        ByteArrayOutputStream dataset = new ByteArrayOutputStream();
        element(dataset, 0x00080018, "1.2.3.9\0");
        element(dataset, 0x0020000D, "1.2.3\0");
        element(dataset, 0x0020000E, "1.2.3.4\0");
        element(dataset, 0x00200013, "7 ");
        BasicDicomObject rq = new BasicDicomObject();
        rq.putString(Tag.AffectedSOPClassUID, "UI", "1.2.840.10008.5.1.4.1.1.77.1.6");
        rq.putString(Tag.AffectedSOPInstanceUID, "UI", "1.2.3.9");

        // The request carries the affected SOP class and instance UIDs, the data set arrives as a
        // PDV stream, and the last argument is the transfer syntax the data set is encoded in.
        DicomObject rsp = connection.cstore(new Association(), 1, rq,
                new PDVInputStream(new ByteArrayInputStream(dataset.toByteArray())), "1.2.840.10008.1.2");

        // A status of 0 is DICOM success.
        assertEquals(0, rsp.getInt(Tag.Status));
        PacsImage image = connection.fetchImage("1.2.3", "1.2.3.4", "1.2.3.9");
        assertNotNull(image);
        assertEquals(7, image.getInstanceNumber());
        DicomObject file = new DicomInputStream(new ByteArrayInputStream(image.getActualImage())).readDicomObject();
        // The stored bytes carry file meta information whose media storage SOP class is the
        // request's affected SOP class, and the series UID comes from the data set.
        assertEquals("1.2.840.10008.5.1.4.1.1.77.1.6", file.getString(Tag.MediaStorageSOPClassUID));
        assertEquals("1.2.3.4", file.getString(Tag.SeriesInstanceUID));
    }

    /**
     * Uses the same element layout as a PACS sends in implicit VR little endian, so 0x0020000E
     * becomes 20 00 0E 00. Only the low length byte is written, so values must be under 256 bytes.
     */
    private static void element(ByteArrayOutputStream out, int tag, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] { (byte) (tag >>> 16), (byte) (tag >>> 24), (byte) tag, (byte) (tag >>> 8),
                (byte) bytes.length, 0, 0, 0 }, 0, 8);
        out.write(bytes, 0, bytes.length);
    }
}
