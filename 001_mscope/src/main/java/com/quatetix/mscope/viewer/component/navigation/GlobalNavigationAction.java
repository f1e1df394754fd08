/*
 * Defines the single toggle-microscope-mode action identifier and two ways to build an action set
 * around it. NO_ACTION_SET binds the identifier to a dummy action. createActionSet binds the
 * identifier to an execution that toggles the Boolean MICROSCOPE_MODE_PARAMETER in the given
 * mutable model. Both sets are built with Destroyable.NO_DESTROYABLE.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.DummyActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.ToggleParameterModelActionExecution;

/**
 * The actions involving setting parameters for the viewer behavior (like
 * microscope mode).
 */
public enum GlobalNavigationAction {
	MICROSCOPE_MODE;

	/**
	 * Keyed by the MICROSCOPE_MODE constant; both sets below use this same identifier object, so
	 * callers find the action the same way whichever set they hold.
	 */
	public static final EnumActionIdentifierNoParam<GlobalNavigationAction> TOGGLE_MICROSCOPE_MODE = new EnumActionIdentifierNoParamImpl<GlobalNavigationAction>(
			MICROSCOPE_MODE);

	static final ProxyableActionSet<GlobalNavigationAction> NO_ACTION_SET = new ActionSetImpl<GlobalNavigationAction>(
			Destroyable.NO_DESTROYABLE,
			new DummyActionNGNoParam<GlobalNavigationAction>(
					TOGGLE_MICROSCOPE_MODE));

	/**
	 * Each call builds a new set tied to stateModel; each execution flips the stored Boolean,
	 * which starts at false.
	 */
	static ActionSetImpl<GlobalNavigationAction> createActionSet(
			MutableModelNG<GlobalNavigationParameter> stateModel) {
		return new ActionSetImpl<GlobalNavigationAction>(
				Destroyable.NO_DESTROYABLE,
				new SimpleActionNGNoParam<GlobalNavigationAction>(
						TOGGLE_MICROSCOPE_MODE,
						new ToggleParameterModelActionExecution(
								GlobalNavigationParameter.MICROSCOPE_MODE_PARAMETER,
								stateModel)));
	}

}
