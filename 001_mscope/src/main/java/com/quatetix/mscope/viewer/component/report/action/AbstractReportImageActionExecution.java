/*
 * Base class for report image actions that set or clear the active report image in a per-media
 * display-state model, held by a ModelDataHolder keyed by GlobalMediaIdentifier. Subclasses call
 * setActiveReportImage or unsetActiveReportImage. Each call wraps the change in a
 * ModelNGWriteClient and passes it to ModelDataHolder.Util.runClientOnModel, together with a media
 * identifier and the held model.
 */
package com.quatetix.mscope.viewer.component.report.action;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.manager.ModelDataHolder;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.viewer.component.report.ReportImagesMediaDisplayStateParameter;

abstract class AbstractReportImageActionExecution {

	private final ModelDataHolder<GlobalMediaIdentifier, ReportImagesMediaDisplayStateParameter> reportImagesMediaModel;

	protected AbstractReportImageActionExecution(
			final ModelDataHolder<GlobalMediaIdentifier, ReportImagesMediaDisplayStateParameter> reportImagesMediaModel) {
		this.reportImagesMediaModel = reportImagesMediaModel;
	}

	protected void setActiveReportImage(final ReportImage reportImage) {
		// The identifier is taken from the image itself, so the value goes to the model of the
		// media the image belongs to, which need not be the media currently shown.
		ModelDataHolder.Util.runClientOnModel(new SetReportImageClient(reportImage), reportImage.getGlobalMediaIdentifier(), reportImagesMediaModel);
	}

	protected void unsetActiveReportImage(final GlobalMediaIdentifier mediaIdentifier) {
		ModelDataHolder.Util.runClientOnModel(UNSET_REPORT_IMAGE_CLIENT, mediaIdentifier, reportImagesMediaModel);
	}

	/**
	 * This client carries no state, so one shared instance serves every unset call. A new client
	 * per call is needed only when a value must travel with it, as in SetReportImageClient.
	 */
	private static final ModelNGWriteClient<ReportImagesMediaDisplayStateParameter> UNSET_REPORT_IMAGE_CLIENT = new ModelNGWriteClient<ReportImagesMediaDisplayStateParameter>() {

		@Override
		public void accessMutableModel(ModelNGWriteAccess<ReportImagesMediaDisplayStateParameter> modelAccess) {
			modelAccess.unsetValue(ReportImagesMediaDisplayStateParameter.ACTIVE_REPORT_IMAGE_PARAMETER);
		}
	};

	/**
	 * Holds the image to write, so each set call builds its own instance.
	 */
	private static class SetReportImageClient implements ModelNGWriteClient<ReportImagesMediaDisplayStateParameter> {

		private final ReportImage reportImage;

		private SetReportImageClient(final ReportImage reportImage) {
			this.reportImage = reportImage;
		}

		@Override
		public void accessMutableModel(ModelNGWriteAccess<ReportImagesMediaDisplayStateParameter> modelAccess) {
			modelAccess.setValue(ReportImagesMediaDisplayStateParameter.ACTIVE_REPORT_IMAGE_PARAMETER, reportImage);
		}
	}
}
