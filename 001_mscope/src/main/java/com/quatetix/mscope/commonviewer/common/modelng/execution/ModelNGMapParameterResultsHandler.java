/*
 * Stores a batch of results into a map parameter of a model, taking each entry's key from the
 * value itself through the supplied converter. An empty batch is skipped. Otherwise one
 * write-access session puts every value.
 */
package com.quatetix.mscope.commonviewer.common.modelng.execution;

import com.quatetix.mscope.common.Converter;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

public class ModelNGMapParameterResultsHandler<K extends Comparable<K>, V, P extends Enum<P>>
		implements ResultHandler<Iterable<V>> {

	private final MutableMapParamId<K, ?, V, P> paramId;
	private final MutableModelNG<P> model;
	private final Converter<V, K> keyConverter;

	public ModelNGMapParameterResultsHandler(
			MutableMapParamId<K, ?, V, P> paramId, MutableModelNG<P> model,
			Converter<V, K> keyConverter) {
		this.paramId = paramId;
		this.model = model;
		this.keyConverter = keyConverter;
	}

	@Override
	public void handleResult(final Iterable<V> result) {

		// When CollectionUtil reports the result empty, no write access is requested at all.
		if(!CollectionUtil.isEmpty(result)) {
			model.giveWriteAccessTo(new ModelNGWriteClient<P>() {
				@Override
				public void accessMutableModel(ModelNGWriteAccess<P> modelAccess) {
					for (V v : result) {
						// Every put happens within the same write access, and the key is computed
						// per value: a value v is stored under keyConverter.convert(v).
						modelAccess.putElement(paramId, keyConverter.convert(v), v);
					}
				}
			});
		}
	}
}
