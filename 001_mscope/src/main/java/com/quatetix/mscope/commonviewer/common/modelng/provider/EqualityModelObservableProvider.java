package com.quatetix.mscope.commonviewer.common.modelng.provider;

import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

/**
 * Provider that checks if a model parameter matches the given test value
 * 
 * @param <T>
 *            The type of the parameter value
 * @param <P>
 *            The parameter id enumeration
 */
public class EqualityModelObservableProvider<T, P extends Enum<P>> extends
	AbstractModelObservableProvider<T, Boolean, P>
{
    private final T testValue;

    /**
     * Default constructor
     * 
     * @param paramId
     *            The parameter id to be observed
     * @param testValue
     *            The value the parameter needs to match
     * @param model
     *            The model
     */
    public EqualityModelObservableProvider(ParamId<T, P> paramId, T testValue, ModelNG<P> model)
    {
	super(paramId, model);
	this.testValue = testValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean getValue()
    {
	// Computed from the current parameter value on each call. Observers are told to re-read
	// through the base class when the parameter changes.
	return ObjectUtil.isEqual(testValue, getParameterValue());
    }

}
