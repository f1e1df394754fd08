/*
 * Builds the report component's actions: create a report image from the current view, delete the
 * active report image, and set the active report image, plus a separately built thumbnail-loading
 * action. Each action is gated by vetoers. These are a shared DelegatingActionNGVetoer that
 * callers extend through addVetoer, an image-state vetoer over the display state, a constant
 * vetoer for disabled creation, and, for delete only, one that vetoes while no report image is
 * active. The delegating and image-state vetoers are passed through the DestroyableSupport that
 * the set receives.
 */
package com.quatetix.mscope.viewer.component.report.action;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple4;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ManageableActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ConstantActionNGVetoerImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.DelegatingActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.SameValueActionNGVetoerImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageStateActionVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.manager.ModelDataHolder;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportAction;
import com.quatetix.mscope.viewer.component.export.common.snapshot.SnapshotExportProcedure;
import com.quatetix.mscope.viewer.component.report.ReportAction;
import com.quatetix.mscope.viewer.component.report.ReportApiClient;
import com.quatetix.mscope.viewer.component.report.ReportImagesMediaDisplayStateParameter;
import com.quatetix.mscope.viewer.component.report.ReportImagesParameter;

public class ReportActionSet extends ActionSetImpl<ReportAction> {

	/**
	 * This vetoer is wired into the create, delete and set-active actions, so a vetoer added
	 * through addVetoer applies to all three.
	 */
	private final DelegatingActionNGVetoer userActionVetoer;

	private ReportActionSet(final Destroyable destroyable, final DelegatingActionNGVetoer userActionVetoer,
			IdentifiableActionNG<ReportAction>... actions) {
		super(destroyable, actions);
		this.userActionVetoer = userActionVetoer;
	}

	public Uninstaller addVetoer(final ActionNGVetoer vetoer) {
		// Returns the Uninstaller from the delegating vetoer, so the caller controls how long its
		// vetoer stays attached.
		return userActionVetoer.addVetoer(vetoer);
	}

	public static ReportActionSet createActionSet(
			final ReportApiClient apiClient,
			final MutableModelNG<ReportImagesParameter> model,
			final UnifiedSelector unifiedSelector,
			final ModelDataHolder<GlobalMediaIdentifier, ReportImagesMediaDisplayStateParameter> reportImagesMediaModel,
			final ObservableProvider<ReportImage> activeReportImageProvider,
			final Provider<DisplayedSlideDescription> mediaDescriptionProvider,
			final Provider<ViewerMediaSet> mediaSetProvider,
			final ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider,
			final ActionNGWithParam<Tuple4<RelativeLocation, Double, Rotation, Integer>> navigationAction,
			final Setter<ReportImage> mediaSwitchNextReportImageSetter,
			final ActionNGWithParam<GlobalMediaIdentifier> switchImageAction,
			final SnapshotExportProcedure.Context snapshotContext,
			final PixelDimension size,
			final boolean isCreationEnabled,
			final MessageTarget messageTarget) {
		final DestroyableSupport ds = new DestroyableSupport();

		final DelegatingActionNGVetoer userActionVetoer = ds.d(new DelegatingActionNGVetoer());

		final ActionNGVetoer imageNotReadyVetoer = ds.d(new ImageStateActionVetoer(imageStateProvider));
		// The argument is negated because the vetoer takes whether to veto, matching its use in
		// createLoadThumbnailAction. With isCreationEnabled false the constant is true, which
		// blocks both create and delete, but not set-active.
		final ActionNGVetoer creationDisabledVetoer = new ConstantActionNGVetoerImpl(!isCreationEnabled);
		// Compares the active image provider against NO_REPORT_IMAGE, so delete is only offered
		// while some report image is active.
		final ActionNGVetoer noReportImageActiveVetoer = new SameValueActionNGVetoerImpl<>(ReportImage.NO_REPORT_IMAGE, activeReportImageProvider);

		// Set-active gets only the user and image-state vetoers, so selecting existing report
		// images stays possible even when creation is disabled.
		return new ReportActionSet(ds, userActionVetoer,
				new AbstractRoiExportAction<>(
						ReportAction.CREATE_REPORT_IMAGE_ACTION,
						new CreateReportImageActionExecution(size, model, apiClient, unifiedSelector, snapshotContext, reportImagesMediaModel),
						unifiedSelector,
						userActionVetoer,
						creationDisabledVetoer,
						imageNotReadyVetoer),
				new SimpleActionNGNoParam<>(
						ReportAction.DELETE_ACTIVE_REPORT_IMAGE_ACTION,
						new DeleteActiveReportImageActionExecution(model, apiClient, activeReportImageProvider, reportImagesMediaModel, mediaSetProvider, messageTarget),
						noReportImageActiveVetoer,
						userActionVetoer,
						creationDisabledVetoer,
						imageNotReadyVetoer),
				new SimpleActionNGWithParam<>(
						ReportAction.SET_ACTIVE_REPORT_IMAGE_ACTION,
						new SetActiveReportImageActionExecution(model, apiClient, reportImagesMediaModel, activeReportImageProvider, navigationAction, mediaSwitchNextReportImageSetter, switchImageAction, mediaDescriptionProvider),
						userActionVetoer,
						imageNotReadyVetoer));
	}

	/**
	 * Identifier for the thumbnail action, which is built apart from the set by
	 * createLoadThumbnailAction.
	 */
	private static final EnumActionIdentifierNoParam<ReportAction> LOAD_THUMBNAILS_ACTION = new EnumActionIdentifierNoParamImpl<ReportAction>(ReportAction.LOAD_THUMBNAILS);

	/**
	 * The constant veto is true exactly when the client is ReportApiClient.NO_REPORT_API_CLIENT,
	 * so the action is blocked instead of issuing downloads through that client.
	 */
	public static ManageableActionNGNoParam createLoadThumbnailAction(final ReportApiClient apiClient, final MutableModelNG<ReportImagesParameter> model, final MediaReference caseMediaReference) {
		return new SimpleActionNGNoParam<>(LOAD_THUMBNAILS_ACTION, new LoadThumbnailsActionExecution(caseMediaReference, model, apiClient), new ConstantActionNGVetoerImpl(
				apiClient == ReportApiClient.NO_REPORT_API_CLIENT));
	}
}
