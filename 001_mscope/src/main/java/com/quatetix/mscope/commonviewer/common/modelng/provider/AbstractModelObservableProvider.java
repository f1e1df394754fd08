package com.quatetix.mscope.commonviewer.common.modelng.provider;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

/**
 * Abstract {@link AbstractObservableProvider} of a {@link ModelNG}-parameter
 * 
 * @param <MT>
 *            The type of the internal parameter value
 * @param <OT>
 *            The type of the provided value
 * @param <P>
 *            The parameter id enumeration
 */
public abstract class AbstractModelObservableProvider<MT, OT, P extends Enum<P>> extends
	AbstractObservableProvider<OT> implements ModelNGObserver<P>, Destroyable
{
    private final ParamId<? extends MT, P> paramId;
    private final ModelNG<P> model;

    /**
     * Default constructor
     * 
     * @param paramId
     *            The parameter id to be observed
     * @param model
     *            The model
     */
    public AbstractModelObservableProvider(ParamId<? extends MT, P> paramId, ModelNG<P> model)
    {
	this.paramId = paramId;
	this.model = model;
	// Registers in the constructor, so destroy must be called to detach this provider from the
	// model.
	model.addObserver(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy()
    {
	// The finally block makes sure super.destroy runs even when removeObserver throws.
	try
	{
	    model.removeObserver(this);
	}
	finally
	{
	    super.destroy();
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void observableUpdate(ModelNG<P> model, ModelUpdate<P> update)
    {
	// Updates that do not touch this parameter are ignored and notify no one.
	if (update.isParamAffected(paramId))
	{
	    valueChanged();
	}
    }

    /**
     * Get the value of the parameter
     * 
     * @return The value
     */
    protected MT getParameterValue()
    {
	// Read from the model on every call; no value is cached here.
	return model.getValue(paramId);
    }
}
