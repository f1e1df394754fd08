package com.quatetix.mscope.commonviewer.common.modelng.provider;

import com.quatetix.mscope.common.provider.AbstractObservableMapProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;

/**
 * An observable map provider backed by a map parameter of a {@link ModelNG}.
 * 
 * <p>
 * Observers are notified whenever a model update affects the observed parameter.
 * </p>
 * 
 * @param <K>
 *            The type of the keys
 * @param <V>
 *            The type of the values of the map
 * @param <P>
 *            The type of the model parameter identifiers
 */
public class ModelNGObservableMapProvider<K extends Comparable<K>, V, P extends Enum<P>> extends
	AbstractObservableMapProvider<K, V> implements ModelNGObserver<P>
{
    private final ModelNG<P> model;
    private final MapParamId<K, V, P> parameter;

    /**
     * Default Constructor
     * 
     * @param parameter
     *            The parameter to be observed
     * @param model
     *            The {@link ModelNG} which holds the observed parameter
     */
    public ModelNGObservableMapProvider(final MapParamId<K, V, P> parameter, final ModelNG<P> model)
    {
	super();
	this.parameter = parameter;
	this.model = model;
	// Registers with the model at construction; destroy must be called to unregister.
	model.addObserver(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy()
    {
	try
	{
	    // Wrapped so that super.destroy runs even if removeObserver throws.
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
    public V getValue(final K key)
    {
	// All reads go to the model on each call, so they reflect its current state and nothing is
	// copied here.
	return model.getValue(parameter, key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasKey(final K key)
    {
	return model.containsKey(parameter, key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterable<K> getKeys()
    {
	return model.getKeys(parameter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getElementCount()
    {
	return model.getElementCount(parameter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasElements()
    {
	// An empty map parameter counts as having no value, so this reports false when there are no
	// entries.
	return model.hasValue(parameter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void observableUpdate(ModelNG<P> observable, ModelUpdate<P> update)
    {
	// Only updates that affect this map parameter reach observers.
	if (update.isParamAffected(parameter))
	{
	    // Observers receive this provider and must re-read keys and values from it; the update
	    // itself is not passed on.
	    notifyObservers(this);
	}
    }
}
