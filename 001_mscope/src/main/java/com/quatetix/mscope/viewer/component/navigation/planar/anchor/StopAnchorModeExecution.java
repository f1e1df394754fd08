/*
 * Model action without a parameter that turns anchor mode off by writing false to the active-mode
 * parameter through the write access that the base class passes in.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionNoParam;

/**
 * {@link AbstractModelActionExecutionNoParam} implementation which
 * disables the anchor mode.
 */
public class StopAnchorModeExecution extends AbstractModelActionExecutionNoParam<AnchorModeParameter> {

	public StopAnchorModeExecution(MutableModelNG<AnchorModeParameter> model) {
		super(model);
	}

	@Override
	public void accessMutableModel(ModelNGWriteAccess<AnchorModeParameter> modelAccess) {
		// This writes a fixed false instead of toggling, so running the action again leaves anchor
		// mode off.
		modelAccess.setValue(AnchorModeParameter.ANCHOR_MODE_ACTIVE_PARAMETER, false);
	}

}
