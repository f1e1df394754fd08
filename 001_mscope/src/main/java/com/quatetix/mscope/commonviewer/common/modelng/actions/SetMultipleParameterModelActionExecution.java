/*
 * Action that takes a ParamValuePairSet and writes every pair into the model, in the set's order,
 * within one grant of write access.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

public class SetMultipleParameterModelActionExecution<P extends Enum<P>>
extends AbstractModelActionExecutionWithParam<ParamValuePairSet<P>, P>{
	public SetMultipleParameterModelActionExecution(final MutableModelNG<P> model) {
		super(model);
	}
	
	@Override
	protected ModelNGWriteClient<P> getModelClient(final ParamValuePairSet<P> parameter) {
		return new ModelNGWriteClient<P>() {
			@Override
			public void accessMutableModel(final ModelNGWriteAccess<P> modelAccess) {
				for (final ParamValuePairSet.ParamValuePair<?,?,P> pvp : parameter) {
					// The raw cast drops the pair's wildcard types, relying on the typed
					// ParamValuePairSet constructors to match each value to its parameter. Null
					// values go to setValue here, not unsetValue.
					modelAccess.setValue((MutableParamId) pvp.getParameter(), pvp.getValue());
				}
			}
		};
	}
}
