/*
 * Parameterless action that writes the same value, fixed at construction, to one model parameter
 * each time it executes. Unlike the parameterised set action, it calls setValue even when that
 * value is null.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

public class SetStaticValueParameterModelActionExecution<T, P extends Enum<P>>
extends AbstractModelActionExecutionNoParam<P>{
	private final MutableParamId<?,T,P> parameterIdentifier;
	private final T value;
	
	public SetStaticValueParameterModelActionExecution(final MutableParamId<?,T,P> parameterIdentifier,
			final T value, final MutableModelNG<P> model) {
		super(model);
		this.parameterIdentifier = parameterIdentifier;
		this.value = value;
	}
	
	@Override
	public void accessMutableModel(final ModelNGWriteAccess<P> modelAccess) {
		modelAccess.setValue(parameterIdentifier,value);
	}
}
