/*
 * Parameterless action that, on each execution, calls unsetAllValues on the write access the model
 * grants it.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

public class ResetModelActionExecution<P extends Enum<P>>
extends AbstractModelActionExecutionNoParam<P> {
	public ResetModelActionExecution(final MutableModelNG<P> model) {
		super(model);
	}

	@Override
	public void accessMutableModel(final ModelNGWriteAccess<P> modelAccess) {
		modelAccess.unsetAllValues();
	}
}
