/*
 * Turns a painted snapshot into a report image and stores it in the shared report model before
 * uploading it. The incoming image is fitted onto a canvas of the configured size and given a
 * temporary id from a counter shared by every instance. The image record, the fitted image and a
 * thumbnail are written into the model under that id in one write access. Only then is the upload
 * started with the same id and model. Progress goes to the tracker as preparing, then uploading,
 * then finished.
 */
package com.quatetix.mscope.viewer.component.report.snapshot;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.media.comm.client.service.report.ReportImageImpl;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;
import com.quatetix.mscope.viewer.component.export.common.snapshot.SnapshotTarget;
import com.quatetix.mscope.viewer.component.report.ReportApiClient;
import com.quatetix.mscope.viewer.component.report.ReportComponent;
import com.quatetix.mscope.viewer.component.report.ReportImageUtils;
import com.quatetix.mscope.viewer.component.report.ReportImagesParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportImageTarget implements SnapshotTarget {

    /**
     * Shared by all instances and only ever decremented from 0, so the ids handed out run -1, -2,
     * -3 and so on, each one distinct within the process.
     */
    private static final AtomicInteger lastTempId = new AtomicInteger(0);

    /**
     * Target canvas size that each snapshot is fitted to before it goes into the model.
     */
    private final PixelDimension size;
    private final ReportApiClient apiClient;
    private final MediaReference mediaReference;
    private final MutableModelNG<ReportImagesParameter> model;

    public ReportImageTarget(
            PixelDimension size, ReportApiClient apiClient, MediaReference mediaReference,
            MutableModelNG<ReportImagesParameter> model) {
        this.size = size;
        this.apiClient = apiClient;
        this.mediaReference = mediaReference;
        this.model = model;
    }

    @Override
    public PreparedSnapshotTarget prepare(
            RequestedImagePosition request, final ExportProcedureTracker tracker) {
        return new PreparedSnapshotTarget() {
            @Override
            public void handle(
                    final BufferedImage image, final PaintedImagePosition imagePosition,
                    ExportProcedureTracker tracker) {
                // The handle call reports progress through its own tracker argument, not the one
                // passed to prepare.
                tracker.working(TranslationUtil.getMessage("viewer.report.upload.preparing"));
                
                // The model keeps this fitted copy, while the upload below is given the original
                // image as passed in.
                final BufferedImage snapshot = ReportImageTarget.prepareImage(image, size);
                final int tempId = getNextTempId();
                // The thumbnail is scaled from the fitted snapshot, so any white border added by
                // prepareImage also appears in it.
                final BufferedImage thumbnail = PainterUtil.scaleDown(ReportComponent.THUMBNAIL_SIZE, ReportComponent.THUMBNAIL_SIZE, snapshot);
                
                // All three entries use the same tempId as key, so the record, the full image and
                // the thumbnail can be looked up together.
                model.giveWriteAccessTo(new ModelNGWriteClient<ReportImagesParameter> () {

                    @Override
                    public void accessMutableModel(
                            ModelNGWriteAccess<ReportImagesParameter> modelAccess) {
                        // The record holds the temp id, the media's global identifier and the
                        // painted position converted to its DTO form.
                        modelAccess.putElement(ReportImagesParameter.REPORT_IMAGES_PARAMETER, tempId, 
                                new ReportImageImpl(tempId, mediaReference.getGlobalMediaIdentifier(), 
                                        ReportImageUtils.toDto(imagePosition)));
                        modelAccess.putElement(ReportImagesParameter.REPORT_IMAGES_DATA_PARAMETER, tempId, snapshot);
                        modelAccess.putElement(ReportImagesParameter.REPORT_IMAGES_THUMBNAIL_DATA_PARAMETER, tempId, thumbnail);
                    }
                    
                });
                
                tracker.working(TranslationUtil.getMessage("viewer.report.upload.uploading"));
                // By this point the model already holds all entries for tempId, and the client
                // gets that same id and model.
                apiClient.uploadReportImage(tempId, image, imagePosition, mediaReference, model);
                // Finished is reported with an empty message as soon as the upload call returns.
                tracker.finished("");
            }
        };
    }

    protected int getNextTempId() {
        // The atomic decrement gives each caller, on any thread, a fresh id one below the previous
        // one.
        return lastTempId.decrementAndGet();
    }

    public int getLastTempId() {
        // Most recent id handed out by any instance, or 0 if none has been issued yet.
        return lastTempId.get();
    }

    /**
     * Bring the provided rawImage to the appropriate size, adding border as necessary.
     */
    private static BufferedImage prepareImage(BufferedImage rawImage, PixelDimension snapshotSize) {
        // An image that already has exactly the target size is returned as the same object, with
        // no copy.
        if (rawImage.getWidth() == snapshotSize.getWidth() && rawImage.getHeight() == snapshotSize.getHeight()) {
            return rawImage;
        }
        // Otherwise a new RGB canvas is made, so any alpha in the source is dropped. It is filled
        // white and the source is drawn centred on it.
        BufferedImage image = new BufferedImage(snapshotSize.getWidth(), snapshotSize.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, snapshotSize.getWidth(), snapshotSize.getHeight());
        // Example: a 300x200 image on a 400x400 canvas is drawn at (50,100). A 500 wide image on a
        // 400 wide canvas gets x = -50, so 50 pixels are cut from each side. With an odd gap, such
        // as 101, integer division gives 50 and the extra column falls on the right.
        graphics.drawImage(rawImage, (snapshotSize.getWidth() - rawImage.getWidth())/2, (snapshotSize.getHeight() - rawImage.getHeight())/2, null);
        // Disposing releases the graphics context. The returned canvas stays valid.
        graphics.dispose();
        return image;
    }
}
