package com.quatetix.mscope.commonviewer.common.modelng.provider;

import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

/**
 * Sets a parameter of a model
 * 
 * @param <T>
 *            The type of the parameter value
 * @param <P>
 *            The parameter id enumeration
 */
public class ModelNGParameterSetter<T, P extends Enum<P>> implements Setter<T>
{

    // The model
    private final MutableModelNG<P> model;
    // The id of the parameter
    private final MutableParamId<?, T, P> parameter;

    /**
     * Default constructor
     * 
     * @param model
     *            The model to be manipulated
     * @param parameter
     *            The parameter which is to be set
     */
    public ModelNGParameterSetter(final MutableModelNG<P> model,
	    final MutableParamId<?, T, P> parameter)
    {
	super();
	this.model = model;
	this.parameter = parameter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(final T value)
    {

	// All writes go through the model's write access rather than direct calls. Passing null here
	// does exactly what unsetValue does.
	model.giveWriteAccessTo(new ModelNGWriteClient<P>()
	{
	    @Override
	    public void accessMutableModel(final ModelNGWriteAccess<P> modelAccess)
	    {
		// a null value unsets the parameter
		if (value != null)
		{

		    modelAccess.setValue(ModelNGParameterSetter.this.parameter, value);
		}
		else
		{
		    modelAccess.unsetValue(ModelNGParameterSetter.this.parameter);
		}
	    }
	});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unsetValue()
    {
	// Uses the same write access path as setValue, so both changes reach the model the same way.
	model.giveWriteAccessTo(new ModelNGWriteClient<P>()
	{
	    @Override
	    public void accessMutableModel(final ModelNGWriteAccess<P> modelAccess)
	    {
		modelAccess.unsetValue(ModelNGParameterSetter.this.parameter);

	    }
	});

    }
}
