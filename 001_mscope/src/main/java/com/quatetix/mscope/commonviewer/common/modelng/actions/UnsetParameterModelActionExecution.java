/*
 * Parameterless action that unsets the parameters passed as varargs at construction, one after
 * another in argument order, on each execution.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

public class UnsetParameterModelActionExecution<P extends Enum<P>>
extends AbstractModelActionExecutionNoParam<P> {
	private final MutableParamId<?,?,P>[] parameterIdentifiers;
	
	public UnsetParameterModelActionExecution(final MutableModelNG<P> model, final MutableParamId<?,?,P>... parameterIdentifiers) {
		super(model);
		this.parameterIdentifiers = parameterIdentifiers;
	}
	
	@Override
	public void accessMutableModel(final ModelNGWriteAccess<P> modelAccess) {
		// With an empty array, execution changes nothing; a parameter listed twice is simply unset
		// twice.
		for (final MutableParamId<?,?,P> parameterIdentifier : parameterIdentifiers) {
			modelAccess.unsetValue(parameterIdentifier);
		}
	}
}
