/*
 * Writes one computed result into a single keyed entry of a map parameter on a model. The key,
 * parameter and model are fixed at construction. Each handleResult call asks the model for write
 * access and puts the result under that key.
 */
package com.quatetix.mscope.commonviewer.common.modelng.execution;

import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

public class ModelNGMapParameterResultHandler<K extends Comparable<K>, V, P extends Enum<P>>
		implements ResultHandler<V> {

	private final K key;
	private final MutableMapParamId<K, ?, V, P> paramId;
	private final MutableModelNG<P> model;

	public ModelNGMapParameterResultHandler(K key,
			MutableMapParamId<K, ?, V, P> paramId, MutableModelNG<P> model) {
		this.key = key;
		this.paramId = paramId;
		this.model = model;
	}

	@Override
	public void handleResult(final V result) {

		// The put runs inside the write client, so it happens only when the model calls
		// accessMutableModel through giveWriteAccessTo.
		model.giveWriteAccessTo(new ModelNGWriteClient<P>() {
			@Override
			public void accessMutableModel(ModelNGWriteAccess<P> modelAccess) {
				modelAccess.putElement(paramId, key, result);
			}
		});
	}
}
