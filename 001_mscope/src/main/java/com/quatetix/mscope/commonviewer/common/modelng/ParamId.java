package com.quatetix.mscope.commonviewer.common.modelng;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.ManageableParam;

/**
 * Ids are Comparable to any id of the same enum P, so ids of mixed value types can be ordered
 * together.
 */
public interface ParamId<T, P extends Enum<P>> extends Comparable<ParamId<?, P>> {

	/**
	 * Returns the identifier representing this parameter.
	 *
	 * @return The identifier representing this parameter.
	 */
	P getIdentifier();
	
	T getDefaultValue();
	
	ManageableParam<T, P> instantiate();
	
	ManageableParam<T, P> instantiate(T newValue);
	
}
