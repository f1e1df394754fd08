/*
 * Runs a snapshot export for a region of interest. The superclass hands the bounding box and
 * current image position to doWithRoi, which asks the request generator for an image request and
 * asks the target to prepare for it. It then builds a process in which the one-shot producer
 * renders the image and passes it to the prepared target. The producer is built once in the
 * constructor from the context's slide model, renderers and producer factory, and is released in
 * destroy. Cancellation, progress and failure are reported through the tracker, which is closed
 * once the image is handled, production fails or the tracker is aborted.
 */
package com.quatetix.mscope.viewer.component.export.common.snapshot;

import com.quatetix.mscope.common.execution.AbstractNoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.NoInputNoOutputProcess;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlaysRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageRenderer;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.component.export.common.OneShotImageProducer;
import com.quatetix.mscope.viewer.component.export.common.RoiProvider;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;

import java.awt.image.BufferedImage;

/** Procedure to produce a snapshot. */
public class SnapshotExportProcedure extends AbstractRoiExportProcedure {

    private final OneShotImageProducer producer;
    private final SnapshotTarget target;
    private final ImageRequestGenerator imageRequestGenerator;
    private final Context context;

    /**
     * @param target the snapshot target.
     * @param imageRequestGenerator the image request generator.
     * @param roiProvider the ROI provider.
     * @param context the context holding the aggregated objects.
     */
    public SnapshotExportProcedure(SnapshotTarget target, ImageRequestGenerator imageRequestGenerator,
                                   RoiProvider roiProvider, Context context) {
        super(roiProvider, false, context);
        this.target = target;
        this.imageRequestGenerator = imageRequestGenerator;
        this.context = context;
        // The slide model is read once here, so the producer keeps the slide that was active when
        // this procedure was built.
        producer = new OneShotImageProducer(context.getMediaDescriptionProvider().getValue().getSlideModel(),
                                            context.getImageRenderer(),
                                            context.getImageOverlaysRenderer(),
                                            context.getImageProducerFactory());
    }

    /**
     * Destroys the producer before the superclass, and the finally block still destroys the
     * superclass if the producer throws.
     */
    protected void destroy() {
        try {
            producer.destroy();
        } finally {
            super.destroy();
        }
    }

    @Override
    protected void doWithRoi(RelativeArea boundingBoxRoi, PaintedImagePosition imagePosition,
                             final ExportProcedureTracker tracker) {
        // Stays null when a step cancels or throws before the process is built, and that keeps the
        // execute step below from running.
        NoInputNoOutputProcess process = null;
        try {
            final RequestedImagePosition request = imageRequestGenerator.generateImageRequest(
                    boundingBoxRoi, imagePosition, tracker);
            // Both cancel checks compare by identity against the shared sentinel constants, so
            // only those exact objects count as cancellation.
            if (request == RequestedImagePosition.NO_REQUESTED_IMAGE_POSITION) {
                tracker.cancelled(TranslationUtil.getMessage("viewer.export.default.cancelling"));
                return;
            }
            final SnapshotTarget.PreparedSnapshotTarget preparedTarget = target.prepare(request, tracker);
            if (preparedTarget == SnapshotTarget.NO_PREPARED_SNAPSHOT_TARGET) {
                tracker.cancelled(TranslationUtil.getMessage("viewer.export.default.cancelling"));
                return;
            }
            tracker.working(TranslationUtil.getMessage("viewer.export.snapshot.working.preparing"));
            // Only the image production is deferred into this process; request generation and
            // target preparation have already finished by the time it is built.
            process = new AbstractNoInputNoOutputProcess() {
                protected void process() throws Exception {
                    producer.produceImage(request, context.getImageSelectionProvider().getValue(),
                            new OneShotImageProducer.ImageClient() {
                                public void doWithImage(BufferedImage image, PaintedImagePosition tag) {
                                    try {
                                        preparedTarget.handle(image, tag, tracker);
                                        // The target may already have finished or failed the
                                        // tracker itself, so a plain finish is reported only when
                                        // it has not.
                                        if (!tracker.isFinished()) {
                                            tracker.finished(ExportProcedureTracker.NO_MESSAGE);
                                        }
                                    } catch (Exception e) {
                                        // An exception from the target becomes a tracker failure
                                        // instead of escaping into the producer's callback.
                                        tracker.failed(e.getLocalizedMessage(), e);
                                    } finally {
                                        // The finally block closes the tracker whether handling
                                        // succeeded or failed.
                                        closeTracker(tracker);
                                    }
                                }

                                public void imageProductionFailed(String message) {
                                    tracker.failed(message);
                                    closeTracker(tracker);
                                }
                            });
                }
            };
        } catch (Exception e) {
            // Covers failures from request generation and target preparation; the process then
            // stays null.
            tracker.failed(e.getMessage(), e);
        } finally {
            // An aborted tracker is closed here because no process will run later to close it.
            if (tracker.isAborted()) {
                closeTracker(tracker);
            }
        }
        if (process != null) {
            // The process runs only when it was built and the tracker is not aborted; in the
            // aborted case the tracker was already closed above.
            if (!tracker.isAborted()) {
                execute(process, tracker);
            }
        }
    }

    /** The context required by a snapshot procedure, aggregating all the dependencies. */
    public interface Context extends AbstractRoiExportProcedure.Context {

        /** @return the image selection provider. */
        Provider<ImageSelection> getImageSelectionProvider();

        /** @return the media description provider. */
        Provider<DisplayedSlideDescription> getMediaDescriptionProvider();

        /** @return the image renderer. */
        ImageRenderer getImageRenderer();

        /** @return the image overlays renderer. */
        ImageOverlaysRenderer getImageOverlaysRenderer();

        /** @return the image producer factory. */
        ImageProducerFactory getImageProducerFactory();
    }
}
