/*
 * Iterable set of parameter ids describing which parameters a model has.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

public interface ParamSet<P extends Enum<P>> extends Iterable<ParamId<?, P>> {

	boolean hasParameters();
	
}
