/*
 * Keeps the analysis selection for one viewport: which analysis is active and which result image
 * is shown for each analysis. The active analysis is a settable observable that starts at
 * NO_ANALYSIS. The result-image state observes it and remembers one image reference per analysis
 * model, so switching back to an analysis brings back the image picked for it before. On the first
 * switch to an analysis with no remembered image, the first reference in its result images becomes
 * the default.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisResultImage;

import java.util.HashMap;
import java.util.Map;

/**
 * State of what analysis results and how to be seen in the viewport.
 */
class AnalysisViewportState implements Destroyable {
	/**
	 * Shared with the result-image state below, which reads it on every get, set and unset.
	 */
	private final SettableObservableProviderImpl<ModelNG<AnalysisParameter>> activeAnalysisState = 
	        new SettableObservableProviderImpl<ModelNG<AnalysisParameter>>(AnalysisParameter.NO_ANALYSIS);
	private final ActiveResultImageState activeResultImageState = new ActiveResultImageState(activeAnalysisState);

	@Override
	public void destroy() {
		// The image state stops observing the analysis state before that state is destroyed.
		activeResultImageState.destroy();
		activeAnalysisState.destroy();
	}

	public SettableObservableProvider<ModelNG<AnalysisParameter>> getActiveAnalysisState() {
		return activeAnalysisState;
	}

	public SettableObservableProvider<String> getActiveResultImageState() {
		return activeResultImageState;
	}

	private static class ActiveResultImageState extends AbstractObservableProvider<String> implements SettableObservableProvider<String>, ProviderObserver<ModelNG<AnalysisParameter>>, Destroyable {
		/**
		 * Kept for every analysis that has been active, so a choice outlives switching away and
		 * back.
		 */
		private final Map<ModelNG<AnalysisParameter>, String> activeResultImages = new HashMap<ModelNG<AnalysisParameter>, String>(); 
		
		private final ObservableProvider<ModelNG<AnalysisParameter>> activeAnalysisProvider;
		
		private ActiveResultImageState(ObservableProvider<ModelNG<AnalysisParameter>> activeAnalysisProvider) {
			this.activeAnalysisProvider = activeAnalysisProvider;
			activeAnalysisProvider.addObserver(this);
		}
		
		@Override
		public void destroy() {
			activeResultImages.clear();
			activeAnalysisProvider.removeObserver(this);
		}

		@Override
		public String getValue() {
			// No remembered image gives "", for example while NO_ANALYSIS is active and nothing
			// was set for it.
			String value = activeResultImages.get(activeAnalysisProvider.getValue());
			return (value != null) ? value : "";
		}

		@Override
		public void setValue(String value) {
			// Stores under whichever analysis is active at the time of the call, not the one
			// active when the image was picked.
			activeResultImages.put(activeAnalysisProvider.getValue(), value);
			valueChanged();
		}

		@Override
		public void unsetValue() {
			activeResultImages.remove(activeAnalysisProvider.getValue());
			valueChanged();
		}

		@Override
		public void observableUpdate(ObservableProvider<ModelNG<AnalysisParameter>> observable, ModelNG<AnalysisParameter> parameter) {
			// An existing entry, even one the user set, is never overwritten here. If the analysis
			// has no result images, nothing is stored and getValue gives "". Observers are
			// notified in every case, because the active key has changed.
			if(!activeResultImages.containsKey(parameter)) {
				AnalysisResultImage image = CollectionUtil.getFirstItem(parameter.getValue(AnalysisParameter.RESULT_IMAGES_PARAMETER));
				if(image != null) {
					activeResultImages.put(parameter, image.getReference());
				}
			}
			valueChanged();
		}
	}
}
