/*
 * Action execution that captures a fixed-size snapshot of the slide currently displayed and turns
 * it into a new report image. On each execute it reads the slide's media reference from the
 * snapshot context, clears the active report image of that media, and then runs a
 * SnapshotExportProcedure. The procedure's ReportImageTarget gets the size, the API client, the
 * media reference and the report images model. The region comes from a FixedSizeRoiProvider over
 * the unified selector, and images are requested through SimpleImageRequestGeneratorImpl.
 */
package com.quatetix.mscope.viewer.component.report.action;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.ModelDataHolder;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.export.common.FixedSizeRoiProvider;
import com.quatetix.mscope.viewer.component.export.common.snapshot.SnapshotExportProcedure;
import com.quatetix.mscope.viewer.component.report.ReportApiClient;
import com.quatetix.mscope.viewer.component.report.ReportImagesMediaDisplayStateParameter;
import com.quatetix.mscope.viewer.component.report.ReportImagesParameter;
import com.quatetix.mscope.viewer.component.report.snapshot.ReportImageTarget;
import com.quatetix.mscope.viewer.component.report.snapshot.SimpleImageRequestGeneratorImpl;

class CreateReportImageActionExecution extends AbstractReportImageActionExecution implements ActionExecutionNoParam {

	/**
	 * One dimension sizes both the region provider and the report image target, so the captured
	 * region and the target agree on a single size.
	 */
	private final PixelDimension snapshotSize;

	private final MutableModelNG<ReportImagesParameter> model;
	private final ReportApiClient apiClient;
	private final UnifiedSelector unifiedSelector;
	private final SnapshotExportProcedure.Context snapshotContext;

	CreateReportImageActionExecution(final PixelDimension snapshotSize, final MutableModelNG<ReportImagesParameter> model,
			final ReportApiClient apiClient, final UnifiedSelector unifiedSelector,
			final SnapshotExportProcedure.Context snapshotContext,
			final ModelDataHolder<GlobalMediaIdentifier, ReportImagesMediaDisplayStateParameter> reportImagesMediaModel) {
		super(reportImagesMediaModel);
		this.snapshotSize = snapshotSize;
		this.model = model;
		this.apiClient = apiClient;
		this.unifiedSelector = unifiedSelector;
		this.snapshotContext = snapshotContext;

	}

	@Override
	public ActionExecutionInstance instantiate(final String context) {
		return new ActionExecutionInstance() {

			@Override
			public void execute() {
				// This line requires the media description provider to hold a
				// DisplayedSlideDescription; any other value throws ClassCastException before
				// anything is changed.
				final MediaReference mediaReference = snapshotContext.getMediaDescriptionProvider().getValue().getSlideMediaReference();

				// Clearing comes before the export, so no earlier report image of this slide stays
				// marked active while the new one is being produced.
				unsetActiveReportImage(mediaReference.getGlobalMediaIdentifier());
				new SnapshotExportProcedure(new ReportImageTarget(snapshotSize, apiClient, mediaReference, model),
						new SimpleImageRequestGeneratorImpl(), new FixedSizeRoiProvider(snapshotSize, unifiedSelector),
						snapshotContext
				).export();
			}
		};
	}

}
