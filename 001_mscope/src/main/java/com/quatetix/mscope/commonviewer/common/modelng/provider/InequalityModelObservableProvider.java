package com.quatetix.mscope.commonviewer.common.modelng.provider;

import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

/**
 * Provider that checks if a model parameter does not match the given test value
 * 
 * @param <T>
 *            The type of the parameter value
 * @param <P>
 *            The parameter id enumeration
 */
public class InequalityModelObservableProvider<T, P extends Enum<P>> extends
	AbstractModelObservableProvider<T, Boolean, P>
{
    private final T testValue;

    /**
     * Default constructor
     * 
     * @param paramId
     *            The parameter id to be observed
     * @param testValue
     *            The value the parameter needs to not match
     * @param model
     *            The model
     */
    public InequalityModelObservableProvider(ParamId<T, P> paramId, T testValue, ModelNG<P> model)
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
	// The exact negation of the equality check, so it always answers the opposite of an
	// EqualityModelObservableProvider built with the same arguments.
	return !ObjectUtil.isEqual(testValue, getParameterValue());
    }

}
