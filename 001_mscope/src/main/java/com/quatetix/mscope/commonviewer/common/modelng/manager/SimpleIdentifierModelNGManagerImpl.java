/*
 * Model manager whose internal identifier is the requested identifier itself. getIdentifier passes
 * the request straight through, so R serves both as request and as key.
 */
package com.quatetix.mscope.commonviewer.common.modelng.manager;

import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;

public class SimpleIdentifierModelNGManagerImpl<R,P extends Enum<P>> extends AbstractModelNGManagerImpl<R,R,P> {

	public SimpleIdentifierModelNGManagerImpl(ParamSet<P> paramSet) {
		super(paramSet);
	}

	@Override
	protected R getIdentifier(R requestedEntityIdentifier) {
		return requestedEntityIdentifier;
	}
}
