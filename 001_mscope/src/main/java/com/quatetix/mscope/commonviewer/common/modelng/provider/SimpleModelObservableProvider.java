package com.quatetix.mscope.commonviewer.common.modelng.provider;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

/**
 * Simple implementation of {@link AbstractModelObservableProvider} that provides the parameter value
 * directly
 * 
 * @param <T>
 *            The type of the parameter provided
 * @param <P>
 *            The parameter id enumeration
 */
public class SimpleModelObservableProvider<T, P extends Enum<P>> extends
	AbstractModelObservableProvider<T, T, P>
{

    /**
     * 
     * @param paramId
     *            The parameter id of the observed value
     * @param model
     *            The model
     */
    public SimpleModelObservableProvider(ParamId<? extends T, P> paramId, ModelNG<P> model)
    {
	// Any subtype of T is accepted, because the value is only read and handed out as T.
	super(paramId, model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getValue()
    {
	// Returns the model value as it is; no default is substituted and no conversion is applied.
	return getParameterValue();
    }
}
