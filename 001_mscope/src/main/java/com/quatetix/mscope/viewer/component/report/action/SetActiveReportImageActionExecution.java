/*
 * Makes a given report image the active one and brings the view to it. With NO_REPORT_IMAGE it
 * only clears the active image of the media currently shown. Otherwise it stores the image as
 * active in its own media's display state and requests its download. If the image belongs to the
 * current slide, it navigates there. If not, it clears the current media's active image, hands the
 * image to the media-switch setter and switches to the image's media.
 */
package com.quatetix.mscope.viewer.component.report.action;

import com.quatetix.mscope.common.datatypes.Tuple4;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.ModelDataHolder;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.viewer.component.report.ReportApiClient;
import com.quatetix.mscope.viewer.component.report.ReportImageUtils;
import com.quatetix.mscope.viewer.component.report.ReportImagesMediaDisplayStateParameter;
import com.quatetix.mscope.viewer.component.report.ReportImagesParameter;

class SetActiveReportImageActionExecution extends AbstractReportImageActionExecution implements ActionExecutionWithParam<ReportImage> {

	private final MutableModelNG<ReportImagesParameter> model;
	private final ReportApiClient apiClient;
	private final Provider<ReportImage> activeReportImageProvider;
	private final ActionNGWithParam<Tuple4<RelativeLocation, Double, Rotation, Integer>> navigationAction;
	private final Setter<ReportImage> mediaSwitchNextReportImageSetter;
	private final ActionNGWithParam<GlobalMediaIdentifier> switchImageAction;
	/**
	 * Supplies the slide shown at execute time, whose media identifier decides between navigating
	 * in place and switching media.
	 */
	private final Provider<DisplayedSlideDescription> mediaDescriptionProvider;

	SetActiveReportImageActionExecution(final MutableModelNG<ReportImagesParameter> model,
			final ReportApiClient apiClient,
			final ModelDataHolder<GlobalMediaIdentifier, ReportImagesMediaDisplayStateParameter> reportImagesMediaModel,
			final Provider<ReportImage> activeReportImageProvider,
			final ActionNGWithParam<Tuple4<RelativeLocation, Double, Rotation, Integer>> navigationAction,
			final Setter<ReportImage> mediaSwitchNextReportImageSetter,
			final ActionNGWithParam<GlobalMediaIdentifier> switchImageAction,
			final Provider<DisplayedSlideDescription> mediaDescriptionProvider) {
		super(reportImagesMediaModel);
		this.model = model;
		this.apiClient = apiClient;
		this.activeReportImageProvider = activeReportImageProvider;
		this.navigationAction = navigationAction;
		this.mediaSwitchNextReportImageSetter = mediaSwitchNextReportImageSetter;
		this.switchImageAction = switchImageAction;
		this.mediaDescriptionProvider = mediaDescriptionProvider;
	}

	@Override
	public ActionExecutionInstance instantiate(final ReportImage parameter, final String context) {
		return new ActionExecutionInstance() {

			@Override
			public void execute() throws Exception {
				// Read before anything changes, so the comparison and each unset below refer to
				// the slide shown when the action started.
				final GlobalMediaIdentifier currentMediaIdentifier = mediaDescriptionProvider.getValue().getSlideMediaReference().getGlobalMediaIdentifier();
				if (parameter != ReportImage.NO_REPORT_IMAGE) {
					final GlobalMediaIdentifier newMediaIdentifier = parameter.getGlobalMediaIdentifier();
					// The marker is set in the image's own media model before the download
					// request, so it is already in place when that request is made.
					setActiveReportImage(parameter);
					apiClient.downloadReportImage(parameter, model, activeReportImageProvider);
					// Example: if the image belongs to media A and A is shown, the view navigates
					// within A. If it belongs to B while A is shown, A's marker is cleared and the
					// view switches to B.
					if (ObjectUtil.isEqual(newMediaIdentifier, currentMediaIdentifier)) {
						ReportImageUtils.navigateToImage(parameter, navigationAction, context);
					} else {
						unsetActiveReportImage(currentMediaIdentifier);
						// The setter is given the image before switchImageAction executes, so the
						// value is already in place when the switch runs.
						mediaSwitchNextReportImageSetter.setValue(parameter);
						switchImageAction.execute(newMediaIdentifier, context);
					}
				} else {
					unsetActiveReportImage(currentMediaIdentifier);
				}
			}
		};
	}

}
