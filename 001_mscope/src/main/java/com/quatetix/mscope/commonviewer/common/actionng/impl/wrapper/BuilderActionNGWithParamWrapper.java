package com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * Wraps an action with a parameter, which sends all the data hold by a builder.
 */
public class BuilderActionNGWithParamWrapper<T> extends
        AbstractActionNGWithParamWrapper<T> {

    private final Builder<T> builder;
    private final ObservableProvider<Boolean> buildableProvider;

    /**
     * Refer to the super class for information about the constructor parameter.
     * 
     * @param delegate
     * @param builder
     *            builds the data for this action. Will be called when the
     *            action is executed
     * @param buildableProvider
     *            indicates, if the builder is currently in a ready state for
     *            creating data.
     */
    public BuilderActionNGWithParamWrapper(ActionNGWithParam<T> delegate,
            Builder<T> builder, ObservableProvider<Boolean> buildableProvider) {
        // Uses the not-null test, so execute() skips the delegate whenever build() returns null.
        super(delegate);
        this.builder = builder;
        this.buildableProvider = buildableProvider;

        this.buildableProvider.addObserver(this.buildableObserver);
    }

    @Override
    public void destroy() {
        try {
            this.buildableProvider.removeObserver(this.buildableObserver);
            this.buildableObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean isReady() {
        // The Boolean is unboxed, so a null provider value throws NullPointerException. When not
        // buildable, super.isReady() and the delegate are not asked at all.
        return this.buildableProvider.getValue() && super.isReady();
    }

    @Override
    public boolean isEnabled(String context) {
        return this.buildableProvider.getValue() && super.isEnabled(context);
    }

    /**
     * Builds the current value for this action by the states of the builder.
     */
    @Override
    protected T getCurrentValue() {
        // Called on every execute(); the built value is not kept.
        return this.builder.build();
    }

    private ProviderObserver<Boolean> buildableObserver = new ProviderObserver<Boolean>() {
        @Override
        public void observableUpdate(ObservableProvider<Boolean> observable,
                Boolean parameter) {
            // Notifies on every change of buildability, whatever the new value, so observers
            // re-query isReady() and isEnabled().
            notifyObservers(BuilderActionNGWithParamWrapper.this);
        }
    };
}
