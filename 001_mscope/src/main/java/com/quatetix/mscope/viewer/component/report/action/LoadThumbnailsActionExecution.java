/*
 * Loads thumbnails for a case: first the report image thumbnails of the given media, then the
 * source image thumbnail of every report image listed in the model. No request is made when the
 * model has no report images parameter.
 */
package com.quatetix.mscope.viewer.component.report.action;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.viewer.component.report.ReportApiClient;
import com.quatetix.mscope.viewer.component.report.ReportImagesParameter;

class LoadThumbnailsActionExecution implements ActionExecutionNoParam {

	private final MediaReference mediaReference;
	private final MutableModelNG<ReportImagesParameter> model;
	private final ReportApiClient apiClient;

	LoadThumbnailsActionExecution(final MediaReference mediaReference, final MutableModelNG<ReportImagesParameter> model,
			final ReportApiClient apiClient) {
		this.mediaReference = mediaReference;
		this.model = model;
		this.apiClient = apiClient;
	}

	@Override
	public ActionExecutionInstance instantiate(final String context) {
		return new ActionExecutionInstance() {

			@Override
			public void execute() throws Exception {
				if (model.hasValue(ReportImagesParameter.REPORT_IMAGES_PARAMETER)) {
					apiClient.downloadReportImageThumbnails(mediaReference, model);
					// The list is read after the first download call returns, so any change that
					// call made to the model is seen here. For three listed images, three source
					// thumbnail requests follow.
					for (final ReportImage image : model.getValues(ReportImagesParameter.REPORT_IMAGES_PARAMETER)) {
						apiClient.downloadSourceImageThumbnail(image, model);
					}
				}
			}
		};
	}

}
