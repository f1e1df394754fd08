package com.quatetix.mscope.commonviewer.common.modelng.provider;

import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;

/**
 * Abstract provider for a {@link ModelNG}
 *
 * @param <T>
 *            The type of the provided value
 * @param <P>
 *            The parameter id enumeration
 */
public abstract class AbstractModelProvider<T, P extends Enum<P>> extends AbstractObservableProvider<T>
	implements ModelNGObserver<P>
{
    private final ModelNG<P> model;
    private final T defaultValue;
    private T value;

    /**
     * Default constructor
     * 
     * @param model
     *            The model
     * @param defaultValue
     *            The default value
     */
    public AbstractModelProvider(ModelNG<P> model, T defaultValue)
    {
	this.model = model;
	this.defaultValue = defaultValue;
	model.addObserver(this);
	// provideValue runs during construction, so it must not depend on fields a subclass sets in
	// its own constructor.
	updateValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy()
    {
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
    public T getValue()
    {
	T currentValue = value;
	// A null stored value falls back to the default value.
	return currentValue != null ? currentValue : defaultValue;
    }

    /**
     * Update the internal value
     */
    protected void updateValue()
    {
	T newValue = provideValue();
	// The comparison is against the effective value. So while nothing is stored, a new value equal
	// to the default causes no notification and is not stored.
	if (!ObjectUtil.isEqual(getValue(), newValue))
	{
	    value = newValue;
	    valueChanged();
	}
    }

    /**
     * Provide the internal value
     * 
     * @return The value
     */
    protected abstract T provideValue();

    /**
     * Updates the internal value when parameters of the model changed
     * 
     * @param model
     *            The model
     * @param update
     *            The changed parameters
     */
    public void observableUpdate(ModelNG<P> model, ModelUpdate<P> update)
    {
	// Recomputes after any model change, whichever parameters were affected.
	updateValue();
    }

}
