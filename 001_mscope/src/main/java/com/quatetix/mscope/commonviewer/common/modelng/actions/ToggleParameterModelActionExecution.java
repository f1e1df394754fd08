/*
 * Parameterless action that flips a boolean model parameter: each execution reads the current
 * value through the write access and stores its negation.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

public class ToggleParameterModelActionExecution<P extends Enum<P>>
extends AbstractModelActionExecutionNoParam<P> {
	private final MutableParamId<Boolean,Boolean,P> parameterIdentifier;
	
	public ToggleParameterModelActionExecution(final MutableParamId<Boolean,Boolean,P> parameterIdentifier,
			final MutableModelNG<P> model) {
		super(model);
		this.parameterIdentifier = parameterIdentifier;
	}
	
	@Override
	public void accessMutableModel(final ModelNGWriteAccess<P> modelAccess) {
		// The read goes through modelAccess, so it is taken within the same access as the write.
		// The current value must be non-null, since the negation unboxes it.
		modelAccess.setValue(parameterIdentifier,!modelAccess.getValue(parameterIdentifier));
	}
	
	protected MutableParamId<Boolean, Boolean, P> getParameterIdentifier() {
		return parameterIdentifier;
	}
}
