/*
 * Action whose parameter is a key and value tuple, applied to one map-valued model parameter. A
 * non-null value is put under the key, and a null value removes the key's entry.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

import org.apache.log4j.Logger;

public class SetMapParameterModelActionExecution<K extends Comparable<K>, V, P extends Enum<P>>
extends AbstractModelActionExecutionWithParam<Tuple2<K,V>, P>{
	private static final Logger LOGGER = Logger.getLogger(SetParameterModelActionExecution.class);
	
	private final MutableMapParamId<K,?,V,P> parameterIdentifier;
	
	public SetMapParameterModelActionExecution(final MutableMapParamId<K, ?, V, P> parameterIdentifier,
			final MutableModelNG<P> model) {
		super(model);
		this.parameterIdentifier = parameterIdentifier;
	}

	@Override
	protected ModelNGWriteClient<P> getModelClient(final Tuple2<K, V> parameter) {
		return new ModelNGWriteClient<P>() {
			@Override
			public void accessMutableModel(final ModelNGWriteAccess<P> modelAccess) {
				try {
					// Only the value part is tested for null. A tuple of key k and null removes k,
					// while key k and 5 puts 5 under k. The key is passed on without a check.
					if (parameter._2 != null) {
						modelAccess.putElement(parameterIdentifier,parameter._1,parameter._2);
					}
					else {
						modelAccess.removeElement(parameterIdentifier,parameter._1);
					}
				}
				catch (final IllegalArgumentException e) {
					// The whole tuple is logged before rethrowing, so both key and value appear in
					// the warning.
					LOGGER.warn("Error while trying to set "+parameterIdentifier+" in "+modelAccess+" to "+parameter);
					throw e;
				}
			}
		};
	}
}
