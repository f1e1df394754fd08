/*
 * Builds the analysis toolbar's actions and wires each to its execution and vetoers. Every action
 * is blocked by an image-state vetoer while the displayed image is not ready. The request-style
 * and selection actions also share a delegating vetoer that callers extend through addVetoer. Copy
 * is blocked when no valid result image is selected, and delete when the active analysis has no
 * saved id. The preparing action wraps the plain request action, so a prepared request goes
 * through the same vetoers. The vetoers that observe state are registered with one
 * DestroyableSupport, handed to the set as its destroyable.
 */
package com.quatetix.mscope.viewer.component.analysis.action;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Handler;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.DelegatingActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageStateActionVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.provider.action.SetterSetActionExecution;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAction;
import com.quatetix.mscope.viewer.component.analysis.AnalysisApiClient;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;
import com.quatetix.mscope.viewer.component.analysis.AnalysisRequest;
import com.quatetix.mscope.viewer.component.analysis.ContdAnalysisParameterSource;
import com.quatetix.mscope.viewer.component.analysis.ImageAnalysisParameter;

import java.awt.Image;

public class AnalysisActionSet extends ActionSetImpl<AnalysisAction> {
	/**
	 * The same delegating vetoer given to the prepare, request and both select actions. Copy and
	 * delete do not use it.
	 */
	private final DelegatingActionNGVetoer userActionVetoer;
	
	public AnalysisActionSet(DelegatingActionNGVetoer userActionVetoer, Destroyable actionDestroyable, IdentifiableActionNG<AnalysisAction>... actions) {
		super(actionDestroyable, actions);
		this.userActionVetoer = userActionVetoer;
	}
	
	/**
	 * Any vetoer added here blocks those four actions until the returned uninstaller removes it.
	 */
	public Uninstaller addVetoer(ActionNGVetoer vetoer) {
		return userActionVetoer.addVetoer(vetoer);
	}

	public static AnalysisActionSet createActionSet(MutableModelNG<ImageAnalysisParameter> model, ModelNG<AnalysisParameter> activeAnalysisProxy, 
			Setter<ModelNG<AnalysisParameter>> activeAnalysisSetter, 
			ObservableProvider<String> activeResultImageProvider, Setter<String> activeResultImageSetter, AnalysisApiClient apiClient, 
			ContdAnalysisParameterSource contdAnalysisParameterSource,
			Provider<DisplayedSlideDescription> mediaDescriptionProvider, 
			ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider, Handler<Image> clipboardTarget, 
			MessageTarget messageTarget) {
		// Collects the vetoers passed through ds.d so that destroying the action set releases them
		// and their observers.
		DestroyableSupport ds = new DestroyableSupport();
		// Tracks the image display state and blocks every action in this set while the image is
		// not ready.
		ActionNGVetoer imageNotReadyVetoer = ds.d(new ImageStateActionVetoer(imageStateProvider));
		// Empty at first; it vetoes only once addVetoer has added something.
		DelegatingActionNGVetoer userNavigationActionVetoer = ds.d(new DelegatingActionNGVetoer());
		// Built on its own because the preparing action below wraps it and the set also lists it.
		SimpleActionNGWithParam<AnalysisRequest, AnalysisAction> requestAction = new SimpleActionNGWithParam<AnalysisRequest, AnalysisAction>(
				AnalysisAction.REQUEST_ANALYSIS_ACTION,
				new RequestAnalysisActionExecution(model, apiClient, mediaDescriptionProvider),
				userNavigationActionVetoer,
				imageNotReadyVetoer);
		// Copy and delete have their own state vetoers instead of the delegating one, so addVetoer
		// does not affect them.
		return new AnalysisActionSet(userNavigationActionVetoer, ds,
				new SimpleActionNGWithParam<>(AnalysisAction.PREPARE_AND_REQUEST_ANALYSIS_ACTION,
						new PrepareRequestAnalysisActionExecution(requestAction, contdAnalysisParameterSource),
						userNavigationActionVetoer, 
						imageNotReadyVetoer),
				requestAction,
				new SimpleActionNGWithParam<ModelNG<AnalysisParameter>, AnalysisAction>(AnalysisAction.SELECT_ANALYSIS_ACTION,
						new SetterSetActionExecution<ModelNG<AnalysisParameter>>(activeAnalysisSetter),
						userNavigationActionVetoer, 
						imageNotReadyVetoer),
				new SimpleActionNGWithParam<String, AnalysisAction>(AnalysisAction.SELECT_RESULT_IMAGE_ACTION,
						new SetterSetActionExecution<String>(activeResultImageSetter),
						userNavigationActionVetoer,
						imageNotReadyVetoer),
				new SimpleActionNGNoParam<AnalysisAction>(
					AnalysisAction.COPY_RESULT_IMAGE_ACTION, 
					new CopyActiveResultImageToClipboardActionExecution(activeAnalysisProxy, activeResultImageProvider, clipboardTarget, 
							messageTarget), 
					ds.d(new NoValidResultImageVetoer(activeAnalysisProxy, activeResultImageProvider)),
					imageNotReadyVetoer),
				new SimpleActionNGNoParam<AnalysisAction>(
						AnalysisAction.DELETE_SELECTED_ANALYSIS_ACTION, 
						new DeleteAnalysisActionExecution(model, activeAnalysisProxy, activeAnalysisSetter, apiClient, mediaDescriptionProvider), 
						ds.d(new NoSavedAnalysisSelectedVetoer(activeAnalysisProxy)),
						imageNotReadyVetoer)
		);
	}
}
