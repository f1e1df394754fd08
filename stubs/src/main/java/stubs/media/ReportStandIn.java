/*
 * Stand-in for the media server's report service (media-comm s=report), kept in memory for the one
 * case that the stand-in's slides form (as they form its one media set): the report images the
 * viewer sends from any of its media, each with its metadata (the media identifier and image
 * position it was taken at) and a thumbnail the stand-in scales from it.
 *   list            ReportImageListMsg (id and metadata of each image of the case)
 *   new             NewReportImageMsg body -> the stored ReportImageMsg with a new id
 *   listThumbnails  ReportImageThumbnailDataListMsg (JPEG thumbnails, 128 pixels at most)
 *   getReportImage  reportImageId= -> ReportImageDataMsg (the bytes as sent)
 *   delete          reportImageId=
 * An unknown id answers 404, a body that is no image 400.
 */
package stubs.media;

import com.quatetix.mscope.media.comm.service.report.ReportProtos.NewReportImageMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageDataMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageListMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageThumbnailDataListMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageThumbnailDataMsg;
import com.google.protobuf.ByteString;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ReportStandIn implements MediaCommStandIn.Service {

    static final int THUMBNAIL_BOUND = 128;

    private final List<ReportImage> list = new ArrayList<ReportImage>();
    private int nextId = 1;

    private static class ReportImage {
        final int id;
        final ByteString metaData;
        final ByteString image;
        final ByteString thumbnail;

        ReportImage(int id, ByteString metaData, ByteString image, ByteString thumbnail) {
            this.id = id;
            this.metaData = metaData;
            this.image = image;
            this.thumbnail = thumbnail;
        }
    }

    @Override
    public synchronized byte[] answer(String operation, Map<String, String> query, byte[] body, HttpExchange exchange) throws Exception {
        if ("list".equals(operation)) {
            ReportImageListMsg.Builder answer = ReportImageListMsg.newBuilder();
            for (ReportImage image : list) {
                answer.addReportImages(ReportImageMsg.newBuilder().setId(image.id).setMetaData(image.metaData));
            }
            return answer.build().toByteArray();
        } else if ("new".equals(operation)) {
            NewReportImageMsg request = NewReportImageMsg.parseFrom(body);
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(request.getImageData().toByteArray()));
            if (decoded == null) {
                throw new MediaCommStandIn.StatusException(400, "The report image is no image");
            }
            ReportImage image = new ReportImage(nextId++, request.getMetaData(), request.getImageData(), ByteString.copyFrom(thumbnail(decoded)));
            list.add(image);
            return ReportImageMsg.newBuilder().setId(image.id).setMetaData(image.metaData).build().toByteArray();
        } else if ("listThumbnails".equals(operation)) {
            ReportImageThumbnailDataListMsg.Builder answer = ReportImageThumbnailDataListMsg.newBuilder();
            for (ReportImage image : list) {
                answer.addThumbnailDatas(ReportImageThumbnailDataMsg.newBuilder().setId(image.id).setThumbnailData(image.thumbnail));
            }
            return answer.build().toByteArray();
        } else if ("getReportImage".equals(operation) || "delete".equals(operation)) {
            ReportImage image = find(list, query.get("reportImageId"));
            if (image == null) {
                throw new MediaCommStandIn.StatusException(404, "No report image " + query.get("reportImageId"));
            } else if ("delete".equals(operation)) {
                list.remove(image);
                return null;
            }
            return ReportImageDataMsg.newBuilder().setId(image.id).setImageData(image.image).build().toByteArray();
        }
        throw new MediaCommStandIn.StatusException(400, "Unknown operation report/" + operation);
    }

    /** Whether the report image is held (the image server's downloadReportSourceImageThumbnail). */
    public synchronized boolean contains(String reportImageId) {
        return find(list, reportImageId) != null;
    }

    private static ReportImage find(List<ReportImage> list, String id) {
        for (ReportImage image : list) {
            if (String.valueOf(image.id).equals(id)) {
                return image;
            }
        }
        return null;
    }

    /** The image scaled to fit the thumbnail bound, as a JPEG. */
    private static byte[] thumbnail(BufferedImage image) throws Exception {
        return MediaServerStandIn.jpeg(PainterUtil.scaleDown(THUMBNAIL_BOUND, THUMBNAIL_BOUND, image));
    }
}
