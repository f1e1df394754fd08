/*
 * Defines the actions behind the analysis-request form and ties them all to one shared
 * request-parameter model. createActionSet builds one action per enum constant. The setter actions
 * write title, description, map entries or area into the model. The select action asks the
 * selector for an area and routes the result through the area setter. The request action turns the
 * current model values into an AnalysisRequest and passes it to a delegate. A vetoer observes the
 * same model and blocks the request action until algorithm, title, area (when needed) and every
 * algorithm parameter are filled in.
 */
package com.quatetix.mscope.viewer.component.analysis.request;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.DisabledProviderActionNGVetoerImpl;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetMapParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MTuple;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;
import com.quatetix.mscope.viewer.component.analysis.AnalysisRequest;

import java.util.LinkedList;
import java.util.List;

import static com.quatetix.mscope.common.media.RelativeArea.EMPTY_RELATIVE_AREA;
import static com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm.NO_ALGORITHM;
import static com.quatetix.mscope.viewer.component.analysis.request.RequestParameter.ALGORITHM_PARAMETER;
import static com.quatetix.mscope.viewer.component.analysis.request.RequestParameter.AREA_PARAMETER;
import static com.quatetix.mscope.viewer.component.analysis.request.RequestParameter.DESCRIPTION_PARAMETER;
import static com.quatetix.mscope.viewer.component.analysis.request.RequestParameter.PARAMETERS_PARAMETER;
import static com.quatetix.mscope.viewer.component.analysis.request.RequestParameter.TITLE_PARAMETER;

/**
 * The constants serve only as keys; the typed identifiers below pair each key with the type of
 * value its action receives.
 */
enum AnalysisRequestAction {
	SELECT_AREA,
	SET_TITLE,
	SET_DESCRIPTION,
	SET_AREA,
	SET_AREA_X,
	SET_AREA_Y,
	SET_AREA_WIDTH,
	SET_AREA_HEIGHT,
	SET_PARAMETER,
	REQUEST;

	/**
	 * SELECT_AREA and REQUEST take no value; each SET_AREA_* identifier takes one Double
	 * coordinate, and SET_AREA takes a whole RelativeArea.
	 */
	static final EnumActionIdentifierNoParam<AnalysisRequestAction> SELECT_AREA_ACTION = new EnumActionIdentifierNoParamImpl<AnalysisRequestAction>(SELECT_AREA);
	static final EnumActionIdentifierWithParam<String, AnalysisRequestAction> SET_TITLE_ACTION = new EnumActionIdentifierWithParamImpl<String, AnalysisRequestAction>(SET_TITLE);
	static final EnumActionIdentifierWithParam<String, AnalysisRequestAction> SET_DESCRIPTION_ACTION = new EnumActionIdentifierWithParamImpl<String, AnalysisRequestAction>(SET_DESCRIPTION);
	/**
	 * The Tuple2 carries a name and a value, which SetMapParameterModelActionExecution stores as
	 * one entry of the PARAMETERS map.
	 */
	static final EnumActionIdentifierWithParam<Tuple2<String, String>, AnalysisRequestAction> SET_PARAMETER_ACTION = new EnumActionIdentifierWithParamImpl<Tuple2<String, String>, AnalysisRequestAction>(SET_PARAMETER);
	static final EnumActionIdentifierWithParam<RelativeArea, AnalysisRequestAction> SET_AREA_ACTION = new EnumActionIdentifierWithParamImpl<RelativeArea, AnalysisRequestAction>(SET_AREA);
	static final EnumActionIdentifierWithParam<Double, AnalysisRequestAction> SET_AREA_X_ACTION = new EnumActionIdentifierWithParamImpl<Double, AnalysisRequestAction>(SET_AREA_X);
	static final EnumActionIdentifierWithParam<Double, AnalysisRequestAction> SET_AREA_Y_ACTION = new EnumActionIdentifierWithParamImpl<Double, AnalysisRequestAction>(SET_AREA_Y);
	static final EnumActionIdentifierWithParam<Double, AnalysisRequestAction> SET_AREA_WIDTH_ACTION = new EnumActionIdentifierWithParamImpl<Double, AnalysisRequestAction>(SET_AREA_WIDTH);
	static final EnumActionIdentifierWithParam<Double, AnalysisRequestAction> SET_AREA_HEIGHT_ACTION = new EnumActionIdentifierWithParamImpl<Double, AnalysisRequestAction>(SET_AREA_HEIGHT);
	static final EnumActionIdentifierNoParam<AnalysisRequestAction> REQUEST_ACTION = new EnumActionIdentifierNoParamImpl<AnalysisRequestAction>(REQUEST);

	/**
	 * selector supplies interactive area selection, model is read and written by every action, and
	 * requestDelegate receives the finished AnalysisRequest; both vetoers pass through ds, which
	 * is handed to the returned set as its first argument.
	 */
	static ActionSetImpl<AnalysisRequestAction> createActionSet(final UnifiedSelector selector,
																final MutableModelNG<RequestParameter> model,
																final ActionNGWithParam<AnalysisRequest> requestDelegate) {
		final DestroyableSupport ds = new DestroyableSupport();

		// The vetoer subscribes to the model in its constructor, so from here on it follows every
		// model change made by the setter actions.
		final ActionNGVetoer modelIncompleteVetoer = ds.d(new ModelIncompleteVetoer(model));
		// Kept in a local because it is used twice: as a member of the set, and as the action the
		// select execution hands to the selector to receive the chosen area.
		final SimpleActionNGWithParam<RelativeArea, AnalysisRequestAction> setAreaAction = new SimpleActionNGWithParam<>(SET_AREA_ACTION, new SetParameterModelActionExecution<>(AREA_PARAMETER, model));
		return new ActionSetImpl<>(ds,
				new SimpleActionNGNoParam<>(SELECT_AREA_ACTION, new SelectActionExecution(selector, setAreaAction), ds.d(new DisabledProviderActionNGVetoerImpl(selector))),
				new SimpleActionNGWithParam<>(SET_TITLE_ACTION, new SetParameterModelActionExecution<>(TITLE_PARAMETER, model)),
				new SimpleActionNGWithParam<>(SET_DESCRIPTION_ACTION, new SetParameterModelActionExecution<>(DESCRIPTION_PARAMETER, model)),
				new SimpleActionNGWithParam<>(SET_PARAMETER_ACTION, new SetMapParameterModelActionExecution<>(PARAMETERS_PARAMETER, model)),
				setAreaAction,
				new SimpleActionNGWithParam<Double, AnalysisRequestAction>(SET_AREA_X_ACTION, new RelativeAreaUpdateActionExecution(model) {
					// The four coordinate actions differ only in which RelativeArea factory
					// replaces one component; e.g. SET_AREA_X with 0.25 keeps y, width and height
					// of the current area and sets x to 0.25, then the base class calls trim on
					// the result before storing it.
					@Override
					@SuppressWarnings("Duplicates")
					protected RelativeArea getNewArea(final double parameter, final RelativeArea currentArea) {
						return RelativeArea.withX(parameter, currentArea);
					}
				}),
				new SimpleActionNGWithParam<Double, AnalysisRequestAction>(SET_AREA_Y_ACTION, new RelativeAreaUpdateActionExecution(model) {
					// Same pattern as the X action, replacing only the y component of the current
					// area.
					@Override
					@SuppressWarnings("Duplicates")
					protected RelativeArea getNewArea(final double parameter, final RelativeArea currentArea) {
						return RelativeArea.withY(parameter, currentArea);
					}
				}),
				new SimpleActionNGWithParam<Double, AnalysisRequestAction>(SET_AREA_WIDTH_ACTION, new RelativeAreaUpdateActionExecution(model) {
					// Replaces only the width; the renderer and the vetoer both skip or reject an
					// area whose width is not positive.
					@Override
					@SuppressWarnings("Duplicates")
					protected RelativeArea getNewArea(final double parameter, final RelativeArea currentArea) {
						return RelativeArea.withWidth(parameter, currentArea);
					}
				}),
				new SimpleActionNGWithParam<Double, AnalysisRequestAction>(SET_AREA_HEIGHT_ACTION, new RelativeAreaUpdateActionExecution(model) {
					// Replaces only the height, with the same positivity checks applying
					// downstream as for width.
					@Override
					@SuppressWarnings("Duplicates")
					protected RelativeArea getNewArea(final double parameter, final RelativeArea currentArea) {
						return RelativeArea.withHeight(parameter, currentArea);
					}
				}),
				new SimpleActionNGNoParam<>(REQUEST_ACTION, new RequestActionExecution(model, requestDelegate), modelIncompleteVetoer)
		);
	}

	/**
	 * Performs no model write itself; an area reaches the model only if the selector invokes the
	 * SET_AREA action it was given.
	 */
	private static class SelectActionExecution implements ActionExecutionNoParam {
		private final UnifiedSelector selector;
		private final ActionNGWithParam<RelativeArea> areaSelectedAction;

		@SuppressWarnings("Duplicates")
		private SelectActionExecution(final UnifiedSelector selector, final ActionNGWithParam<RelativeArea> areaSelectedAction) {
			this.selector = selector;
			this.areaSelectedAction = areaSelectedAction;
		}

		/**
		 * The context string is not used; every instance simply starts a selection with the same
		 * target action.
		 */
		@Override
		public ActionExecutionInstance instantiate(final String context) {
			return new ActionExecutionInstance() {
				@Override
				public void execute() throws Exception {
					selector.select(areaSelectedAction);
				}
			};
		}
	}

	/**
	 * Template for the single-coordinate area setters: a subclass derives the new area from one
	 * double and the current area, and this class performs the model update.
	 */
	private static abstract class RelativeAreaUpdateActionExecution implements ActionExecutionWithParam<Double> {
		private final MutableModelNG<RequestParameter> model;

		@SuppressWarnings("Duplicates")
		protected RelativeAreaUpdateActionExecution(final MutableModelNG<RequestParameter> model) {
			this.model = model;
		}

		@Override
		public ActionExecutionInstance instantiate(final Double parameter, final String context) {
			return new ActionExecutionInstance() {
				@Override
				public void execute() throws Exception {
					model.giveWriteAccessTo(new ModelNGWriteClient<RequestParameter>() {
						@Override
						public void accessMutableModel(final ModelNGWriteAccess<RequestParameter> modelAccess) {
							// The read of the current area and the write of the trimmed result
							// both happen inside one write-access callback, so the new value is
							// derived from the area as it is at that moment.
							modelAccess.setValue(AREA_PARAMETER, getNewArea(parameter, model.getValue(AREA_PARAMETER)).trim());
						}
					});
				}
			};
		}

		/**
		 * Must return a complete new area; the caller stores it as the entire AREA value after
		 * trimming.
		 */
		protected abstract RelativeArea getNewArea(final double parameter, final RelativeArea currentArea);
	}

	/**
	 * Snapshots the model into an AnalysisRequest and forwards it to the delegate together with
	 * the invocation context.
	 */
	private static class RequestActionExecution implements ActionExecutionNoParam {
		private final ModelNG<RequestParameter> model;
		private final ActionNGWithParam<AnalysisRequest> delegate;

		private RequestActionExecution(final ModelNG<RequestParameter> model, final ActionNGWithParam<AnalysisRequest> delegate) {
			this.model = model;
			this.delegate = delegate;
		}

		/**
		 * The model values are read in instantiate, not in execute, so changes made after
		 * instantiation do not alter the request that is sent. Map entries are copied into a fresh
		 * list of ImmutableNameValuePair objects.
		 */
		@Override
		public ActionExecutionInstance instantiate(final String context) {
			final List<NameValuePair> parameters = new LinkedList<>();
			for (final MTuple<String, String> p : model.getValue(PARAMETERS_PARAMETER)) {
				parameters.add(new ImmutableNameValuePair(p.key, p.value));
			}
			// AnalysisRequestImpl replaces the area with the complete area whenever the algorithm
			// does not require one.
			final AnalysisRequest request = new AnalysisRequestImpl(
					model.getValue(ALGORITHM_PARAMETER),
					model.getValue(TITLE_PARAMETER),
					model.getValue(DESCRIPTION_PARAMETER),
					model.getValue(AREA_PARAMETER),
					parameters
			);
			return new ActionExecutionInstance() {
				@Override
				public void execute() throws Exception {
					delegate.execute(request, context);
				}
			};
		}
	}

	/**
	 * Caches completeness in a volatile flag, so isVetoingAction reads the latest value without
	 * touching the model. The flag is recomputed on every model update, and the vetoer's own
	 * observers are then notified so they can re-query it.
	 */
	private static class ModelIncompleteVetoer extends AbstractActionNGVetoer implements ModelNGObserver<RequestParameter> {
		private final ModelNG<RequestParameter> model;
		private volatile boolean isComplete;

		@SuppressWarnings("Duplicates")
		private ModelIncompleteVetoer(final ModelNG<RequestParameter> model) {
			this.model = model;
			// Subscribes before the initial computation, so an update arriving in between still
			// triggers a recompute.
			model.addObserver(this);
			isComplete = isModelComplete();
		}

		@Override
		public void destroy() {
			// The finally block ensures super.destroy runs even if removing the observer throws.
			try {
				model.removeObserver(this);
			} finally {
				super.destroy();
			}
		}

		@Override
		public void observableUpdate(final ModelNG<RequestParameter> model, final ModelUpdate<RequestParameter> requestParameterModelUpdate) {
			isComplete = isModelComplete();
			notifyObservers();
		}

		@Override
		protected boolean isVetoingAction(final ActionIdentifier actionIdentifier, final String context) {
			return !isComplete;
		}

		@SuppressWarnings("Duplicates")
		private boolean isModelComplete() {
			final AnalysisAlgorithm algo = model.getValue(ALGORITHM_PARAMETER);
			if (algo == null || algo == NO_ALGORITHM) return false;

			if (StringUtils.isEmpty(model.getValue(TITLE_PARAMETER))) return false;

			// e.g. an area with width 0.5 and height 0 fails this check, and EMPTY_RELATIVE_AREA
			// is rejected by identity whatever its size.
			if (algo.isAreaRequired()) {
				final RelativeArea area = model.getValue(AREA_PARAMETER);
				//noinspection FloatingPointEquality
				if (area == null || area == EMPTY_RELATIVE_AREA || area.getWidth() == 0 || area.getHeight() == 0) return false;
			}

			// Looks up each parameter name in the PARAMETERS map; the check fails on the first
			// name whose value is empty.
			for (final String p : algo.getParameters()) {
				if (StringUtils.isEmpty(model.getValue(PARAMETERS_PARAMETER, p))) return false;
			}

			return true;
		}
	}
}
