/*
 * Tests the report protobuf codec without a server. storeAndList stands in for the report service:
 * it parses the bytes that writeNewReportImage produced and copies their metadata under a chosen
 * id into a ReportImageListMsg. readReportImages must then return an equal ReportImage. Other
 * tests check that no-value constants come back as the same shared objects, and that the data and
 * thumbnail readers pair each id with its bytes in message order.
 */
package com.quatetix.mscope.media.comm.service.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.protobuf.ByteString;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifierFactory;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.media.comm.client.service.report.ReportImageImpl;
import com.quatetix.mscope.media.comm.service.general.ImagePosition;
import com.quatetix.mscope.media.comm.service.general.ImagePositionImpl;
import java.util.Iterator;
import org.junit.Test;

public class ReportClientReaderWriterTest {

    /**
     * One fixed global media identifier shared by all tests, used both when writing and when
     * building the expected ReportImage.
     */
    private static final GlobalMediaIdentifier MEDIA =
            GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForMedia(12, 34, 0);

    /** Stores a new report image the way the report service does and lists it back. */
    private static ReportImage storeAndList(int id, byte[] newReportImage) throws Exception {
        // Only the metadata goes into the listing, as in the service's list reply. The image bytes
        // therefore have to be checked on the posted message instead.
        ReportProtos.NewReportImageMsg posted = ReportProtos.NewReportImageMsg.parseFrom(newReportImage);
        byte[] list = ReportProtos.ReportImageListMsg.newBuilder()
                .addReportImages(ReportProtos.ReportImageMsg.newBuilder().setId(id).setMetaData(posted.getMetaData()))
                .build().toByteArray();
        Iterator<ReportImage> images = ReportClientReaderWriter.readReportImages(list).iterator();
        ReportImage image = images.next();
        // The listing holds exactly one image, so the caller can compare that single entry.
        assertEquals(false, images.hasNext());
        return image;
    }

    @Test
    public void newReportImageComesBackWithItsMediaAndPosition() throws Exception {
        // All six position fields are non-default here, including the last two, so the equality
        // check covers each of them.
        ImagePosition position = new ImagePositionImpl(2.5, new RelativeLocation(0.25, 0.75),
                new RelativeArea(0.1, 0.2, 0.3, 0.4), new PixelDimension(800, 600), 3, 1.5);
        byte[] posted = ReportClientReaderWriter.writeNewReportImage(new byte[] {1, 2, 3}, MEDIA, position);

        // The id 5 comes from the listing, not from the posted message. Media and position must
        // survive the write and read unchanged.
        assertEquals(new ReportImageImpl(5, MEDIA, position), storeAndList(5, posted));
        // The posted message carries the image bytes exactly as given.
        assertArrayEquals(new byte[] {1, 2, 3},
                ReportProtos.NewReportImageMsg.parseFrom(posted).getImageData().toByteArray());
    }

    @Test
    public void missingCenterAndViewportComeBackAsTheirNoValueConstants() throws Exception {
        // Each of the three no-value constants is used as a position field, so the test can check
        // that each one comes back identical.
        ImagePosition position = new ImagePositionImpl(1, RelativeLocation.NO_RELATIVE_LOCATION,
                RelativeArea.COMPLETE_RELATIVE_AREA, PixelDimension.NO_PIXEL_DIMENSION, 0, 0);

        ImagePosition back = storeAndList(1,
                ReportClientReaderWriter.writeNewReportImage(new byte[0], MEDIA, position)).getImagePosition();

        // The reader returns the shared constants themselves, not new equal objects, so identity
        // comparisons against them hold after the round trip.
        assertSame(RelativeLocation.NO_RELATIVE_LOCATION, back.getCenter());
        assertSame(PixelDimension.NO_PIXEL_DIMENSION, back.getViewport());
        assertSame(RelativeArea.COMPLETE_RELATIVE_AREA, back.getCanvasArea());
    }

    @Test
    public void imageDataAndThumbnailsAreReadWithTheirIds() throws Exception {
        // readReportImageData gives the id as the first tuple element and the raw image bytes as
        // the second.
        Tuple2<Integer, byte[]> data = ReportClientReaderWriter.readReportImageData(
                ReportProtos.ReportImageDataMsg.newBuilder().setId(4)
                        .setImageData(ByteString.copyFrom(new byte[] {7, 8})).build().toByteArray());
        assertEquals(Integer.valueOf(4), data._1);
        assertArrayEquals(new byte[] {7, 8}, data._2);

        Iterator<Tuple2<Integer, byte[]>> thumbnails = ReportClientReaderWriter.readReportImageThumbnailData(
                ReportProtos.ReportImageThumbnailDataListMsg.newBuilder()
                        .addThumbnailDatas(ReportProtos.ReportImageThumbnailDataMsg.newBuilder()
                                .setId(1).setThumbnailData(ByteString.copyFrom(new byte[] {1})))
                        .addThumbnailDatas(ReportProtos.ReportImageThumbnailDataMsg.newBuilder()
                                .setId(2).setThumbnailData(ByteString.copyFrom(new byte[] {2})))
                        .build().toByteArray()).iterator();
        // Thumbnails come back in message order, each paired with its own id.
        assertEquals(Integer.valueOf(1), thumbnails.next()._1);
        Tuple2<Integer, byte[]> second = thumbnails.next();
        assertEquals(Integer.valueOf(2), second._1);
        assertArrayEquals(new byte[] {2}, second._2);
        assertEquals(false, thumbnails.hasNext());
    }
}
