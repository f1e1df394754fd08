/*
 * Rotates the view by a fixed number of degrees through NavigationUtil.rotate. It extends the
 * plain model action base rather than the navigation base, so rotations are not added to the
 * navigation history.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionNoParam;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;

class AdjustRotationActionExecution extends AbstractModelActionExecutionNoParam<NavigationParameter>
{
	/**
	 * Fixed per instance. Separate instances are needed for different rotation steps.
	 */
	private final int adjustmentInDegrees;
	
	AdjustRotationActionExecution(int adjustmentInDegrees, MutableModelNG<NavigationParameter> model)
	{
		super(model);
		
		this.adjustmentInDegrees = adjustmentInDegrees;
	}
	
	@Override
	public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess)
	{
		// The change is made through the write access handed in, not through the model passed to
		// the constructor.
		NavigationUtil.rotate(adjustmentInDegrees, modelAccess);
	}
}
