/*
 * Movement action for one fixed direction, built on the action framework. In microscope mode the
 * direction is flipped to its opposite. isEnabled checks whether the model allows a move in the
 * effective direction before any base-class checks. The static Execution moves the view in that
 * same effective direction, through write access provided by its base class. Two observers forward
 * every change in either model to this action's own observers, so listeners can re-query the
 * enabled state; destroy detaches them.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.Direction;
import com.quatetix.mscope.viewer.component.navigation.GlobalNavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class PlanarNavigationAction
		extends SimpleActionNGNoParam<NavigationAction> {

	/**
	 * The direction before any flipping; isEnabled and Execution each derive the direction they
	 * actually use from it on every call.
	 */
	private final Direction direction;
	private final ModelNG<NavigationParameter> model;
	private final ModelNG<GlobalNavigationParameter> stateModel;

	PlanarNavigationAction(EnumActionIdentifierNoParam<NavigationAction> identifier, Direction direction,
						   MutableModelNG<NavigationParameter> model, ModelNG<GlobalNavigationParameter> stateModel,
						   NavigationHistory navigationHistory,
						   ActionNGVetoer... actionVetoers) {
		// Execution is static and takes its own copies of the arguments because it is built inside
		// the super() call, where this does not exist yet.
		super(identifier,
				new Execution(direction, model, stateModel, navigationHistory),
				actionVetoers);

		this.direction = direction;
		this.model = model;
		this.stateModel = stateModel;

		// The observer fields are set by field initializers, which run after super(...) returns
		// and before this line, so they are non-null here.
		model.addObserver(navigationObserver);
		stateModel.addObserver(navigationStateObserver);
	}

	@Override
	public void destroy() {
		// The finally block makes super.destroy run even if removing an observer throws. Nulling
		// the fields afterwards drops the anonymous classes' hold on this action.
		try {
			stateModel.removeObserver(navigationStateObserver);
			navigationStateObserver = null;

			model.removeObserver(navigationObserver);
			navigationObserver = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public boolean isEnabled(String context) {

		// The mode is read fresh on each query; the state observer tells listeners when it
		// changes, so the next query sees it.
		boolean isMicroscopeMode = stateModel.getValue(GlobalNavigationParameter.MICROSCOPE_MODE_PARAMETER);

		Direction effectiveDirection;
		if (isMicroscopeMode) {
			effectiveDirection = direction.getOpposite();

		} else {
			effectiveDirection = direction;
		}

		// The flip here must match Execution exactly. With microscope mode on, a direction d is
		// both checked and moved as d.getOpposite(); if the two differed, the action could be
		// enabled for a move it does not make.
		if (!NavigationUtil.canMoveInDirection(effectiveDirection, model)) {
			return false;
		}

		// Base-class checks run only once a move is possible.
		return super.isEnabled(context);
	}

	// *** Inner Classes ***

	private static class Execution extends AbstractNavigationActionExecutionNoParam {

		private final Direction direction;
		private final ModelNG<GlobalNavigationParameter> stateModel;

		private Execution(Direction direction, MutableModelNG<NavigationParameter> model,
						  ModelNG<GlobalNavigationParameter> stateModel,
						  NavigationHistory navigationHistory) {
			super(model, navigationHistory);
			this.direction = direction;
			this.stateModel = stateModel;
		}

		@Override
		protected void _accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {

			// Same flip as isEnabled, repeated here because this static class cannot reach the
			// outer instance; keep both in step.
			boolean isMicroscopeMode = stateModel.getValue(GlobalNavigationParameter.MICROSCOPE_MODE_PARAMETER);

			Direction effectiveDirection;
			if (isMicroscopeMode) {
				effectiveDirection = direction.getOpposite();

			} else {
				effectiveDirection = direction;
			}

			NavigationUtil.move(effectiveDirection, modelAccess);
		}

	} // end Execution

	/**
	 * Any change to the global state, such as toggling microscope mode, can change the effective
	 * direction and so whether this action is enabled.
	 */
	private ModelNGObserver<GlobalNavigationParameter> navigationStateObserver = new ModelNGObserver<GlobalNavigationParameter>() {
		@Override
		public void observableUpdate(ModelNG<GlobalNavigationParameter> model, ModelUpdate<GlobalNavigationParameter> update) {
			PlanarNavigationAction.this.notifyObservers();
		}
	};

	/**
	 * Any navigation change can make a move in this direction possible or impossible.
	 */
	private ModelNGObserver<NavigationParameter> navigationObserver = new ModelNGObserver<NavigationParameter>() {
		@Override
		public void observableUpdate(ModelNG<NavigationParameter> model, ModelUpdate<NavigationParameter> update) {
			PlanarNavigationAction.this.notifyObservers();
		}
	};

} // end PlanarNavigationAction
