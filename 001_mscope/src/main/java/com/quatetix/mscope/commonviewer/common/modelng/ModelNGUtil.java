/*
 * Compares two models, first by parameter set and then value by value.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

import com.quatetix.mscope.common.util.ObjectUtil;

public class ModelNGUtil {

	public static <P extends Enum<P>> boolean hasSameValue(ModelNG<P> modelA, ModelNG<P> modelB) {
		
		final ParamSet<P> paramSetA = modelA.getParameterSet();
		final ParamSet<P> paramSetB = modelB.getParameterSet();
		
		// If the parameter sets differ, the models differ; once they are equal, iterating set A
		// covers every parameter of B as well.
		if (! ObjectUtil.isEqual(paramSetA, paramSetB)) {
			return false;
		}
		
		// Returns false at the first parameter whose two values differ by ObjectUtil.isEqual, and
		// true only when every parameter matches.
		for (ParamId<?, P> paramId : paramSetA) {
			Object paramValueA = modelA.getValue(paramId);
			Object paramValueB = modelB.getValue(paramId);
			
			if (! ObjectUtil.isEqual(paramValueA, paramValueB)) {
				return false;
			}
		}
		return true;
	}

}
