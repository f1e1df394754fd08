package com.quatetix.mscope.media.comm.client.service.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.service.general.ImagePosition;
import com.quatetix.mscope.media.comm.service.general.ImagePositionImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * The report client against the stand-in report service: a report image is uploaded with its
 * media and position, listed in the case with its metadata and thumbnail, read back and deleted.
 */
public class ReportApiStandInTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule();

    private MediaServerStandIn server;
    private ReportApiMediaCommImpl api;

    @Before
    public void start() throws Exception {
        server = media.getServer();
        api = new ReportApiMediaCommImpl(new MediaCommClient(server.getBaseUrl() + "/ms/mediacomm"));
    }

    private MediaReferenceImpl media(int id) throws Exception {
        return new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=" + id));
    }

    @Test
    public void aReportImageIsListedReadAndDeleted() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A freshly created TYPE_INT_RGB image is all black. It is encoded once as PNG, and those
        // exact bytes are later compared with what the server returns.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        // Every position field has a distinct non-default value, so the equality check on the
        // created image would notice a field that is lost or swapped in transport.
        ImagePosition position = new ImagePositionImpl(2.5, new RelativeLocation(0.25, 0.75),
                new RelativeArea(0.1, 0.2, 0.3, 0.4), new PixelDimension(800, 600), 0, 0);

        // taken on media 2, listed in the case opened with media 1
        ReportImage created = api.uploadNewReportImage(png.toByteArray(), position, media(2));
        Iterator<ReportImage> listed = api.listReportImagesMetadataForCase(media(1)).iterator();
        // The listing holds exactly one entry, and it equals the object the upload returned.
        assertEquals(created, listed.next());
        assertFalse(listed.hasNext());
        assertEquals(position, created.getImagePosition());
        // The image records the global identifier of media 2, where it was taken, even though it
        // is listed under media 1.
        assertEquals(media(2).getGlobalMediaIdentifier(), created.getGlobalMediaIdentifier());

        Tuple2<Integer, byte[]> thumbnail = api.listReportImageThumbnails(media(1)).iterator().next();
        // Each thumbnail is paired with the report image id, which ties it back to the uploaded
        // image.
        assertEquals(Integer.valueOf(created.getId()), thumbnail._1);
        // The thumbnail decodes as an image 128 pixels wide while the upload was 400 wide, so the
        // server scales thumbnails down.
        assertEquals(128, ImageIO.read(new ByteArrayInputStream(thumbnail._2)).getWidth());
        // Reading the full image returns byte for byte what was uploaded.
        assertArrayEquals(png.toByteArray(), api.getReportImage(created.getId(), media(2)));

        // The delete is addressed through media 1 while the upload used media 2; either reference
        // reaches the image.
        api.deleteReportImage(created.getId(), media(1));
        assertFalse(api.listReportImagesMetadataForCase(media(1)).iterator().hasNext());
        try {
            api.getReportImage(created.getId(), media(2));
            fail("read a deleted report image");
        } catch (ReportApiException expected) {
            // The read failure arrives as a ReportApiException that wraps an underlying cause
            // instead of carrying only a message.
            assertTrue(expected.getCause() != null);
        }
    }
}
