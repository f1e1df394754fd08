/*
 * Describes the report images sidebar section: its fixed title, when it can be used, and when it
 * shows ongoing activity. The section is enabled only when the report API is present and the
 * current media set has media. It counts as ongoing while any report image is active. Observers on
 * the active image provider and the media set provider notify sidebar listeners on each change so
 * these flags are read again, and destroy removes both observers.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModel;

/**
 * Sidebar section model for the report images
 */
class ReportSidebarSectionModel 
		extends AbstractNoParameterObservable<SidebarSectionModel> 
		implements SidebarSectionModel {

	/** Title */
	private final String title="Report Images";

	/** Flag indicating if report API is present */
	private final boolean hasReportApi;

	/** Active element provider */
	private final ObservableProvider<ReportImage> activeReportImageProvider;

	/** Media set provider */
	private final ObservableProvider<ViewerMediaSet> mediaSetProvider; 

	
	ReportSidebarSectionModel(boolean hasReportApi,
						ObservableProvider<ReportImage> activeReportImageProvider,  
				  		ObservableProvider<ViewerMediaSet> mediaSetProvider) {
		this.hasReportApi=hasReportApi;
		this.activeReportImageProvider=activeReportImageProvider;
		this.mediaSetProvider=mediaSetProvider;

		activeReportImageProvider.addObserver(activeReportImageObserver);
		mediaSetProvider.addObserver(mediaSetObserver);
	}

	/** {@inheritDoc} */
	@Override
	public void destroy() {
		try {
			mediaSetProvider.removeObserver(mediaSetObserver);
			mediaSetObserver=null;

			activeReportImageProvider.removeObserver(activeReportImageObserver);
			activeReportImageObserver=null;
		} finally {
			super.destroy();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public String getIdentifier() {
		return "report";
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isEnabled() {
		// Both conditions are checked on every call. For example, a present report API with a
		// media set that has no media gives false.
		return hasReportApi && mediaSetProvider.getValue().hasMedia();
	}
	
	/** {@inheritDoc} */
	@Override
	public String getLabel() {
		return title;
	}
	
	/** {@inheritDoc} */
	@Override
	public String getTitle() {
		return title;
	}


	/** {@inheritDoc} */
	@Override
	public String getDescription() {
		return title;
	}


	/** {@inheritDoc} */
	@Override
	public boolean isRequiringAttention() {
		return false;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public boolean isOngoingProcess() {
		// Compared by identity against the shared sentinel. Selecting any image makes this true,
		// and it turns false again once the provider holds NO_REPORT_IMAGE.
		return activeReportImageProvider.getValue()!=ReportImage.NO_REPORT_IMAGE;
	}
	

	/** Active report image provider observer */
	private ProviderObserver<ReportImage> activeReportImageObserver=
			new AbstractSwingProviderObserver<ReportImage>() {
		@Override
		protected void swingObservableUpdate(ObservableProvider<ReportImage> observable, ReportImage parameter) {
			// Passes this section model to listeners so they can re-read isOngoingProcess after
			// the active image changes.
			notifyObservers(ReportSidebarSectionModel.this);
		}
	};
	
	/** Media set provider observer */
	private ProviderObserver<ViewerMediaSet> mediaSetObserver=
			new AbstractSwingProviderObserver<ViewerMediaSet>() {
		// Fires on media set changes so listeners re-evaluate isEnabled.
		@Override
		protected void swingObservableUpdate(ObservableProvider<ViewerMediaSet> observable, ViewerMediaSet parameter) {
			// Notify that media has changed, needed to indicate if there are any media available or not, and to disable section if not
			notifyObservers(ReportSidebarSectionModel.this);
		}
	};

	
}
