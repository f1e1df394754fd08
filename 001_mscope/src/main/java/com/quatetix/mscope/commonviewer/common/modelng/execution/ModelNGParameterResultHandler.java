/*
 * Writes one result into a single-valued model parameter inside a write-access session. A null
 * result unsets the parameter instead of storing null.
 */
package com.quatetix.mscope.commonviewer.common.modelng.execution;

import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

public class ModelNGParameterResultHandler<T, P extends Enum<P>> implements ResultHandler<T> {

	private final MutableModelNG<P> model;
	private final MutableParamId<?,T,P> parameter;

	public ModelNGParameterResultHandler(MutableModelNG<P> model, MutableParamId<?,T,P> parameter) {
		this.model = model;
		this.parameter = parameter;
	}

	@Override
	public void handleResult(final T result) {

		model.giveWriteAccessTo(new ModelNGWriteClient<P>() {
			@Override
			public void accessMutableModel(ModelNGWriteAccess<P> modelAccess) {
				// A null result clears the parameter, so feeding null wipes any earlier value
				// rather than leaving it in place.
				if(result != null) {
					modelAccess.setValue(parameter, result);
				}
				else {
					modelAccess.unsetValue(parameter);
				}
			}
		});
	}
}
