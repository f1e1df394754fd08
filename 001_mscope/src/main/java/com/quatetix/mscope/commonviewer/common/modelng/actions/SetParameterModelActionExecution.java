/*
 * Action that takes a value of the parameter's type and writes it to one model parameter each time
 * it executes; a null value unsets the parameter instead. Any IllegalArgumentException from the
 * write access is logged with the parameter, the access object and the value, then rethrown so the
 * caller still sees the failure.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

import org.apache.log4j.Logger;

public class SetParameterModelActionExecution<T, P extends Enum<P>>
extends AbstractModelActionExecutionWithParam<T, P>{
	private static final Logger LOGGER = Logger.getLogger(SetParameterModelActionExecution.class);
	
	private final MutableParamId<?,T,P> parameterIdentifier;
	
	public SetParameterModelActionExecution(final MutableParamId<?,T,P> parameterIdentifier,
			final MutableModelNG<P> model) {
		super(model);
		this.parameterIdentifier = parameterIdentifier;
	}
	
	@Override
	protected ModelNGWriteClient<P> getModelClient(final T parameter) {
		return new ModelNGWriteClient<P>() {
			@Override
			public void accessMutableModel(final ModelNGWriteAccess<P> modelAccess) {
				try {
					// This check chooses between storing and clearing, so setValue never receives
					// null.
					if (parameter != null) {
						modelAccess.setValue(parameterIdentifier,parameter);
					}
					else {
						modelAccess.unsetValue(parameterIdentifier);
					}
				}
				catch (final IllegalArgumentException e) {
					LOGGER.warn("Error while trying to set "+parameterIdentifier+" in "+modelAccess+" to "+parameter);
					throw e;
				}
			}
		};
	}
}
