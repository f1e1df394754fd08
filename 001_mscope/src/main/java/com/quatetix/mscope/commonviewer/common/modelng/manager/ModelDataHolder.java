/*
 * Declares a holder of models keyed by identifier. It also offers a helper that checks a model
 * out, runs a write client on it and checks it back in, including when the client throws.
 */
package com.quatetix.mscope.commonviewer.common.modelng.manager;

import com.quatetix.mscope.common.manager.DataHolder;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

public interface ModelDataHolder<R,P extends Enum<P>> extends DataHolder<R, ModelNG<P>, MutableModelNG<P>> {

	public final static class Util {

		public static <R,P extends Enum<P>> void runClientOnModel(ModelNGWriteClient<P> client, R identifier, ModelDataHolder<R,P> modelDataHolder) {
			MutableModelNG<P> model = modelDataHolder.checkOut(identifier);
			// A missing or locked model is rejected with IllegalArgumentException. A locked one is
			// checked back in first, so its checkout is not left open.
			if(model == null || model.isLocked()) {
				if(model != null) {
					modelDataHolder.checkIn(model);
				}
				throw new IllegalArgumentException("No model found for " + identifier);
			}
			try {
				model.giveWriteAccessTo(client);
			}
			finally {
				modelDataHolder.checkIn(model);
			}
		}
	}
}
