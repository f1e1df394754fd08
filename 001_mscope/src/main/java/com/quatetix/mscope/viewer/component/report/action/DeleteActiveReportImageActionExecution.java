/*
 * Deletes the report image that is currently active. Nothing happens when the provider yields
 * ReportImage.NO_REPORT_IMAGE. Otherwise the image's media is looked up in the viewer media set,
 * because the delete call needs that media's MediaReference. If the set returns Media.NO_MEDIA, an
 * error message is added and nothing is deleted or unset.
 */
package com.quatetix.mscope.viewer.component.report.action;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.ModelDataHolder;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.viewer.component.report.ReportApiClient;
import com.quatetix.mscope.viewer.component.report.ReportImagesMediaDisplayStateParameter;
import com.quatetix.mscope.viewer.component.report.ReportImagesParameter;

class DeleteActiveReportImageActionExecution extends AbstractReportImageActionExecution implements ActionExecutionNoParam {

	private final MutableModelNG<ReportImagesParameter> model;
	private final ReportApiClient apiClient;
	/**
	 * Read at execute time, so the image deleted is whichever is active when the action runs, not
	 * when it was instantiated.
	 */
	private final Provider<ReportImage> activeReportImageProvider;
	private final Provider<ViewerMediaSet> mediaSetProvider;
	private final MessageTarget messageTarget;

	DeleteActiveReportImageActionExecution(final MutableModelNG<ReportImagesParameter> model,
			final ReportApiClient apiClient, final Provider<ReportImage> activeReportImageProvider,
			final ModelDataHolder<GlobalMediaIdentifier, ReportImagesMediaDisplayStateParameter> reportImagesMediaModel,
			final Provider<ViewerMediaSet> mediaSetProvider, final MessageTarget messageTarget) {
		super(reportImagesMediaModel);
		this.model = model;
		this.apiClient = apiClient;
		this.activeReportImageProvider = activeReportImageProvider;
		this.mediaSetProvider = mediaSetProvider;
		this.messageTarget = messageTarget;
	}

	@Override
	public ActionExecutionInstance instantiate(final String context) {
		return new ActionExecutionInstance() {
			@Override
			public void execute() throws Exception {
				final ReportImage reportImage = activeReportImageProvider.getValue();
				if (reportImage != ReportImage.NO_REPORT_IMAGE) {
					final Media media = mediaSetProvider.getValue().getMedia(reportImage.getGlobalMediaIdentifier());
					if (media != Media.NO_MEDIA) {
						// The active marker is cleared before the delete request, so the display
						// state no longer points at the image being removed. The report images
						// model is passed along to the client call.
						unsetActiveReportImage(reportImage.getGlobalMediaIdentifier());
						apiClient.deleteReportImage(reportImage, media.getMediaReference(), model);
					} else {
						// The message goes to the "report" target, and its text comes from a
						// translation key rather than a literal string.
						messageTarget.addErrorMessage("report", TranslationUtil.getMessage("viewer.report.delete.failed"));
					}
				}
			}
		};
	}

}
