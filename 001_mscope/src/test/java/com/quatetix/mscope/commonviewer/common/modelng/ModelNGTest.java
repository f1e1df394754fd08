/*
 * Exercises a model built from a parameter set. Identifiers iterate in enum order, a fresh model
 * answers the defaults, and one action execution writes several values at once. A proxy follows
 * the default model again once the active provider is unset, and a derived provider recomputes and
 * notifies when its model is written. Every write goes through
 * SetMultipleParameterModelActionExecution, which is instantiated with value pairs and a context
 * string and then executed.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.modelng.actions.ParamValuePairSet;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetMultipleParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.model.AutoModelNGProxy;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.provider.AbstractModelProvider;

import java.util.Iterator;

import org.junit.Test;

/**
 * A model built from a parameter set: defaults until written, then the values written together.
 */
public class ModelNGTest {

    /**
     * The declared order NAME, TAGS, COUNT is the order in which the parameter set iterates,
     * whatever order the identifiers are given in.
     */
    enum P { NAME, TAGS, COUNT }

    /**
     * Stored-value identifiers with the defaults 5 and "none". TAGS is iterable and is given no
     * default, so a fresh model answers it with an empty iteration.
     */
    static final StoredValueParamIdImpl.SimpleSVPII<Integer, P> COUNT = new StoredValueParamIdImpl.SimpleSVPII<>(P.COUNT, 5);
    static final StoredValueParamIdImpl.SimpleSVPII<String, P> NAME = new StoredValueParamIdImpl.SimpleSVPII<>(P.NAME, "none");
    static final IterableParamIdImpl.SimpleIPII<String, P> TAGS = new IterableParamIdImpl.SimpleIPII<>(P.TAGS);

    /**
     * The identifiers are given in the order COUNT, NAME, TAGS, which differs from the enum order
     * the first test expects back.
     */
    static final ParamSet<P> PARAMETERS = new ParamSetImpl<>(COUNT, NAME, TAGS);

    @Test
    public void parameterSetListsItsIdentifiersInEnumOrder() {
        Iterator<ParamId<?, P>> ids = PARAMETERS.iterator();
        assertEquals(NAME, ids.next());
        assertEquals(TAGS, ids.next());
        assertEquals(COUNT, ids.next());
        assertFalse(ids.hasNext());
        // A set built with no identifiers reports that it has none.
        assertFalse(new ParamSetImpl<P>().hasParameters());
    }

    @Test
    public void valuesWrittenTogetherReplaceTheDefaults() throws Exception {
        SimpleModelNGImpl<P> model = new SimpleModelNGImpl<>(PARAMETERS);
        assertEquals(Integer.valueOf(5), model.getValue(COUNT));
        assertEquals("none", model.getValue(NAME));
        assertFalse(model.getValue(TAGS).iterator().hasNext());

        new SetMultipleParameterModelActionExecution<>(model)
                .instantiate(new ParamValuePairSet<>(COUNT, 7, NAME, "slide"), "user").execute();

        assertEquals(Integer.valueOf(7), model.getValue(COUNT));
        assertEquals("slide", model.getValue(NAME));
    }

    @Test
    public void proxyFollowsTheDefaultModelAgainWhenNoModelIsActive() throws Exception {
        SimpleModelNGImpl<P> defaults = new SimpleModelNGImpl<>(PARAMETERS);
        SettableObservableProviderImpl<ModelNG<P>> active = new SettableObservableProviderImpl<>(null);
        AutoModelNGProxy<P> proxy = new AutoModelNGProxy<>(PARAMETERS, active, defaults);
        // Switching to another model and back happens before the observer is attached, so the
        // count below sees only the later write and not the switches.
        active.setValue(new SimpleModelNGImpl<>(PARAMETERS));
        active.unsetValue();
        final int[] updates = {0};
        proxy.addObserver((model, update) -> updates[0]++);

        new SetMultipleParameterModelActionExecution<>(defaults)
                .instantiate(new ParamValuePairSet<>(COUNT, 7), "user").execute();

        // One update from writing to the default model shows that the proxy listens to that model
        // again after unsetValue.
        assertEquals(1, updates[0]);
        assertEquals(Integer.valueOf(7), proxy.getValue(COUNT));
    }

    @Test
    public void providerFollowsTheModelsWrites() throws Exception {
        SimpleModelNGImpl<P> model = new SimpleModelNGImpl<>(PARAMETERS);
        AbstractModelProvider<String, P> provider = new AbstractModelProvider<String, P>(model, "") {
            @Override
            protected String provideValue() {
                return model.getValue(NAME) + "/" + model.getValue(COUNT);
            }
        };
        final int[] updates = {0};
        provider.addObserver((observable, value) -> updates[0]++);

        new SetMultipleParameterModelActionExecution<>(model)
                .instantiate(new ParamValuePairSet<>(COUNT, 7), "user").execute();

        // NAME was never written, so its default shows in "none/7"; there is one update for the
        // one execution.
        assertEquals("none/7", provider.getValue());
        assertEquals(1, updates[0]);
    }
}
