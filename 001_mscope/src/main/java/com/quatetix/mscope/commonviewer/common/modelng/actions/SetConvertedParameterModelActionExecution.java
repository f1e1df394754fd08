/*
 * Action that takes an input of one type, converts it, and writes the result to a single model
 * parameter. Conversion runs inside accessMutableModel, not at instantiation or in getModelClient,
 * so it happens each time the client is given access.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.common.Converter;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

import org.apache.log4j.Logger;

public class SetConvertedParameterModelActionExecution<I,T,P extends Enum<P>>
extends AbstractModelActionExecutionWithParam<I,P>{
	private static final Logger LOGGER = Logger.getLogger(SetParameterModelActionExecution.class);

	private final MutableParamId<?,T,P> parameterIdentifier;
	private final Converter<I,T> converter;

	public SetConvertedParameterModelActionExecution(final MutableParamId<?, T, P> parameterIdentifier,
			final Converter<I, T> converter, final MutableModelNG<P> model) {
		super(model);
		this.parameterIdentifier = parameterIdentifier;
		this.converter = converter;
	}

	@Override
	protected ModelNGWriteClient<P> getModelClient(final I parameter) {
		return new ModelNGWriteClient<P>() {
			@Override
			public void accessMutableModel(final ModelNGWriteAccess<P> modelAccess) {
				// A null conversion result unsets the parameter instead of storing null, so an
				// input the converter maps to null clears the value.
				final T _parameter = converter.convert(parameter);
				try {
					if (_parameter != null) {
						modelAccess.setValue(parameterIdentifier,_parameter);
					}
					else {
						modelAccess.unsetValue(parameterIdentifier);
					}
				}
				catch (final IllegalArgumentException e) {
					// The rejected write is logged with the parameter, the access object and the
					// converted value, then rethrown unchanged.
					LOGGER.warn("Error while trying to set "+parameterIdentifier+" in "+modelAccess+" to "+_parameter);
					throw e;
				}
			}
		};
	}
}
