/*
 * Shares the active report image between collaborating viewers as a protobuf message that carries
 * only the image id. When the local active image changes, the observer calls notifyObservers so
 * the superclass can pick up the new state. On receipt, deserialize looks the id up in the report
 * images model and applies the result through the set action. An id that is not in the model
 * selects NO_REPORT_IMAGE.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.sedes.AbstractSeDesContextClient;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * SeDesContextClient in order to collaborate the active Report Image.
 */
public class ReportSeDesContextClient extends AbstractSeDesContextClient {
	
	private final ObservableProvider<ReportImage> activeReportImageProvider;

	private final ActionNGWithParam<ReportImage> setActiveReportImageAction;
	
	private final ModelNG<ReportImagesParameter> reportImagesModel;
	
	
	public ReportSeDesContextClient(ObservableProvider<ReportImage> activeReportImageProvider,
			ActionNGWithParam<ReportImage> setActiveReportImageAction,
			ModelNG<ReportImagesParameter> reportImagesModel) {
		this.activeReportImageProvider = activeReportImageProvider;
		this.setActiveReportImageAction = setActiveReportImageAction;
		this.reportImagesModel = reportImagesModel;
		
		// This observer is the only trigger for outgoing notifications, and destroy removes it.
		activeReportImageProvider.addObserver(activeReportImageObserver);
	}
	
	/** {@inheritDoc} */
	@Override
	public void destroy() {
		try {
			activeReportImageProvider.removeObserver(activeReportImageObserver);
			activeReportImageObserver = null;
		} finally {
			super.destroy();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public byte[] serialize() {
		// Only the id is sent, so the receiving side resolves it against its own model. With no
		// active image, the id of NO_REPORT_IMAGE is what gets sent.
		return ((CollaborationProtos.CollaborationActiveReportImageMsg.newBuilder()
				.setActiveReportImageId(activeReportImageProvider.getValue().getId()).build())
				.toByteArray());
	}
	/** {@inheritDoc} */
	@Override
	public void deserialize(byte[] data, String executionContext) {
		CollaborationProtos.CollaborationActiveReportImageMsg msg;
		try {
			msg = CollaborationProtos.CollaborationActiveReportImageMsg.parseFrom(data);
			ReportImage img = reportImagesModel.getValue(
					ReportImagesParameter.REPORT_IMAGES_PARAMETER, msg.getActiveReportImageId());
			
			// An unknown id gives null, which is turned into the sentinel, so the local selection
			// is cleared rather than set to null.
			setActiveReportImageAction.execute((img != null ? img : ReportImage.NO_REPORT_IMAGE), 
					executionContext);	
			
		} catch (InvalidProtocolBufferException e) {
			// Malformed bytes are rethrown as an unchecked IllegalArgumentException that wraps the
			// parse error.
			throw new IllegalArgumentException(e);
		}		
	}

	
	/** {@inheritDoc} */
	@Override
	public String getIdentifier() {
		return "report";
	}
	
	/** Observer for active report image */
	private ProviderObserver<ReportImage> activeReportImageObserver=
			new ProviderObserver<ReportImage>() {
		@Override
		public void observableUpdate(ObservableProvider<ReportImage> observable, ReportImage parameter) {
			notifyObservers();
		}
	};
}
