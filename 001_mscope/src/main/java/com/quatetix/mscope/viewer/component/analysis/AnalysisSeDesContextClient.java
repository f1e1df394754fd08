/*
 * Turns the active analysis and its active result image into a collaboration protobuf message and
 * applies such messages back through actions. Observers on both providers call notifyObservers
 * whenever either value changes. Incoming ids are looked up in the analyses model; a negative or
 * unknown id falls back to NO_ANALYSIS, and an empty image falls back to "". destroy removes both
 * observers before the base class destroy runs.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.sedes.AbstractSeDesContextClient;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.google.protobuf.InvalidProtocolBufferException;

public class AnalysisSeDesContextClient extends AbstractSeDesContextClient {
	private final ObservableProvider<ModelNG<AnalysisParameter>> activeAnalysisProvider;
	private final ObservableProvider<String> activeAnalysisImageProvider;
	private final ActionNGWithParam<ModelNG<AnalysisParameter>> setActiveAnalysisAction;
	private final ActionNGWithParam<String> setActiveAnalysisImageAction;
	private final ModelNG<ImageAnalysisParameter> analysesModel;

	public AnalysisSeDesContextClient(
			ObservableProvider<ModelNG<AnalysisParameter>> activeAnalysisProvider,
			ObservableProvider<String> activeAnalysisImageProvider,
			ActionNGWithParam<ModelNG<AnalysisParameter>> setActiveAnalysisAction,
			ActionNGWithParam<String> setActiveAnalysisImageAction,
			ModelNG<ImageAnalysisParameter> analysesModel) {
		this.activeAnalysisProvider = activeAnalysisProvider;
		this.activeAnalysisImageProvider = activeAnalysisImageProvider;
		this.setActiveAnalysisAction = setActiveAnalysisAction;
		this.setActiveAnalysisImageAction = setActiveAnalysisImageAction;
		this.analysesModel = analysesModel;
		// The observer fields are declared at the end but initialized before the constructor body
		// runs, so they are non-null when registered here.
		this.activeAnalysisProvider.addObserver(activeAnalysisObserver);
		this.activeAnalysisImageProvider.addObserver(activeAnalysisImageObserver);
	}

	@Override
	public void destroy() {
		try {
			activeAnalysisProvider.removeObserver(activeAnalysisObserver);
			// Setting the fields to null after removal drops this client's references to the
			// observers.
			activeAnalysisObserver = null;
			
			activeAnalysisImageProvider.removeObserver(activeAnalysisImageObserver);
			activeAnalysisImageObserver = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public byte[] serialize() {
		// The active analysis id is unboxed with intValue(), so a provider value without an id
		// sends the default -1.
		return CollaborationProtos.CollaborationActiveAnalysisMsg.newBuilder()
				.setActiveAnalysisId(activeAnalysisProvider.getValue().getValue(AnalysisParameter.ANALYSIS_ID_PARAMETER).intValue())
				.setActiveAnalysisImageId(activeAnalysisImageProvider.getValue()).build().toByteArray();
	}

	@Override
	public void deserialize(byte[] data, String executionContext) {
		CollaborationProtos.CollaborationActiveAnalysisMsg msg;
		try {
			msg = CollaborationProtos.CollaborationActiveAnalysisMsg.parseFrom(data);
			// The analysis is looked up only in analysesModel; an id present elsewhere but not in
			// that list is treated as unknown.
			ModelNG<AnalysisParameter> analysis = getAnalysisModel(msg.getActiveAnalysisId());
			String image = msg.getActiveAnalysisImageId();

			// Example: a message with id 7 when no loaded analysis has id 7 sets NO_ANALYSIS as
			// active.
			setActiveAnalysisAction.execute(analysis != null ? analysis : AnalysisParameter.NO_ANALYSIS, executionContext);
			// A null or empty image id is normalized to "", so the action always receives a
			// non-null string.
			setActiveAnalysisImageAction.execute(!StringUtils.isEmpty(image) ? image : "", executionContext);
		} catch (InvalidProtocolBufferException e) {
			// Bytes that do not parse as the message are reported as IllegalArgumentException
			// wrapping the protobuf error.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String getIdentifier() {
		return "analysis";
	}

	private ModelNG<AnalysisParameter> getAnalysisModel(int id) {
		// Negative ids, including the default -1, return null without scanning.
		if (id < 0)
			return null;
		// Linear scan of ANALYSES_PARAMETER; if several models share an id, the first one wins.
		for (ModelNG<AnalysisParameter> model : analysesModel.getValue(ImageAnalysisParameter.ANALYSES_PARAMETER)) {
			if (model.getValue(AnalysisParameter.ANALYSIS_ID_PARAMETER).intValue() == id) {
				return model;
			}
		}
		return null;
	}
	
	private ProviderObserver<ModelNG<AnalysisParameter>> activeAnalysisObserver =
			new ProviderObserver<ModelNG<AnalysisParameter>>() {
				@Override public void observableUpdate(ObservableProvider<ModelNG<AnalysisParameter>> observable,
			ModelNG<AnalysisParameter> parameter) {
					AnalysisSeDesContextClient.this.notifyObservers();
				}
			};
	private ProviderObserver<String> activeAnalysisImageObserver =
			new ProviderObserver<String>() {
				@Override public void observableUpdate(ObservableProvider<String> observable, String parameter) {
					AnalysisSeDesContextClient.this.notifyObservers();
				}
			};
}
