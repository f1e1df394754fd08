/*
 * Generic execution that writes the action's runtime value into one navigation model entry, fixed
 * at construction. The inherited base class supplies the write access.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class SetNavigationParameterModelActionExecution<T>
		extends AbstractNavigationActionExecutionWithParam<T> {

	/**
	 * The type parameter T ties the action's parameter type to this entry's value type, so a
	 * mismatch fails at compile time.
	 */
	private final MutableParamId<?, T, NavigationParameter> parameterIdentifier;

	SetNavigationParameterModelActionExecution(MutableParamId<?, T, NavigationParameter> parameterIdentifier,
                                               MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory) {
		super(model, navigationHistory);
		this.parameterIdentifier = parameterIdentifier;
	}

	@Override
	protected void _accessMutableModel(T parameter, ModelNGWriteAccess<NavigationParameter> modelAccess) {
		// The value goes to the model without any checking here; validation, if any, is left to
		// the model.
		modelAccess.setValue(parameterIdentifier, parameter);
	}

} // end SetNavigationParameterModelActionExecution
