package com.quatetix.mscope.viewer.component.export.extraction;

import com.quatetix.mscope.common.execution.AbstractNoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.NoInputNoOutputProcess;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.ImagePositionUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.media.comm.client.service.mediahighlight.MediaHighlightApi;
import com.quatetix.mscope.viewer.component.export.common.RoiProvider;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An {@link AbstractRoiExportProcedure} that extracts a rectangular region of a slide's image through the media highlight service.
 *
 */
class ImageExtractionProcedure extends AbstractRoiExportProcedure {

	private final MediaReference mediaReference;

	private final MediaHighlightApi mediaHighlightApi;

	private final ActionNGNoParam mediaRefreshAction;

	/**
	 * Creates a new {@link ImageExtractionProcedure}.
	 *
	 * @param mediaRefreshAction
	 *            Callback action to perform when action executes successfully
	 * @param roiProvider
	 *            The {@link RoiProvider} that will be used to obtain the ROI to export
	 * @param context
	 *            The {@link Context} of the procedure
	 */
	ImageExtractionProcedure(ActionNGNoParam mediaRefreshAction, RoiProvider roiProvider, Context context) {
		super(roiProvider, false, context);
		this.mediaRefreshAction = mediaRefreshAction;
		// The media reference is read once, when the procedure is constructed. A slide change
		// after that does not change which media is extracted.
		this.mediaReference = context.getMediaReferenceProvider().getValue();
		this.mediaHighlightApi = context.getMediaHighlightApi();
	}

	@Override
	protected void doWithRoi(final RelativeArea boundingBoxRoi, final PaintedImagePosition imagePosition, final ExportProcedureTracker tracker) {
		NoInputNoOutputProcess process = new AbstractNoInputNoOutputProcess() {
			@Override
			protected void process() throws Exception {

				/* The request to media highlight needs a few things:
				 * - A bounding box ROI to tell it what region we want as an image
				 * - A clipping ROI to tell it what subregion of the bounding box we actually want to include in the image
				 * - A rotation request
				 *
				 * The clipping ROI is often the same as the bounding box ROI. In this case, we can for efficiency purposes just use the ROI twice.
				 */

				final Timer timer = new Timer();
				try {

					tracker.working(TranslationUtil.getMessage("viewer.image_extraction.inprogress"));

					final RelativeArea roi;

					// If we are not rotated, we can make our request in terms of the bounding box ROI directly.
					if (imagePosition.getRotation() == Rotation.NO_ROTATION) {
						// With no rotation, the displayed bounding box is already in image terms
						// and only needs trimming.
						roi = boundingBoxRoi.trim();
					}
					// Otherwise, we must calculate a "new" bounding box ROI in the coordinate system of the actual image itself.
					else {
						roi = ImagePositionUtil.getImageAreaBoundingBox(boundingBoxRoi, imagePosition);
					}

					// Without rotation, both area arguments are the same trimmed box. With
					// rotation, the first is the image-space box from ImagePositionUtil and the
					// second stays in display terms.
					mediaHighlightApi.extractImage(mediaReference, roi, boundingBoxRoi.trim(), imagePosition.getRotation());

					// wait 3 seconds before refreshing the media
					timer.schedule(new TimerTask() {
						public void run() {
							// This runs on the Timer's thread, not on the process thread. The
							// finally block closes the tracker even if the refresh or the success
							// report throws.
							try {
								mediaRefreshAction.execute("system");
								tracker.finished(TranslationUtil.getMessage("viewer.image_extraction.success"));
								timer.cancel();
							}
							finally {
								closeTracker(tracker);
							}
						}
					}, 3000);
				}
				catch (Exception e) {
					// On failure no refresh is scheduled. Cancelling ends the Timer's background
					// thread, which java.util.Timer otherwise keeps alive.
					timer.cancel();
					tracker.failed(TranslationUtil.getMessage("viewer.image_extraction.error"), e);
				}
				finally {
					// After a successful request the pending timer task closes the tracker. Here
					// it is closed only if the user aborted.
					if (tracker.isAborted()) {
						timer.cancel();
						closeTracker(tracker);
					}
				}
			}
		};
		execute(process, tracker);
	}

	/**
	 * {@link AbstractRoiExportProcedure.Context} specialized for image extraction.
	 */
	public interface Context extends AbstractRoiExportProcedure.Context {

		/**
		 * Get the {@link Provider} that will be used to obtain the {@link MediaReference} to extract from.
		 *
		 * @return the {@link Provider} that will be used to obtain the {@link MediaReference} to extract from.
		 */
		Provider<MediaReference> getMediaReferenceProvider();

		/**
		 * Get the {@link MediaHighlightApi} that will be used to perform the extraction.
		 *
		 * @return the {@link MediaHighlightApi} that will be used to perform the extraction.
		 */
		MediaHighlightApi getMediaHighlightApi();
	}
}
