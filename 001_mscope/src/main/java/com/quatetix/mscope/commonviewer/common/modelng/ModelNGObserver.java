/*
 * Shorthand observer type that receives a ModelNG and the ModelUpdate describing its change.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

import com.quatetix.mscope.common.observer.SingleParameterObserver;

public interface ModelNGObserver<P extends Enum<P>> extends
		SingleParameterObserver<ModelNG<P>, ModelUpdate<P>> {

}
