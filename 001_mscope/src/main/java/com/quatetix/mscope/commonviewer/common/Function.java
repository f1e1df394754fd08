package com.quatetix.mscope.commonviewer.common;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.proxy.ManageableProxy;

public interface Function<I, O> extends Observable<NoParameterObserver<Function<I, O>>> {
    O evaluate(I input);

    public class FunctionProxy<I, O> extends AbstractNoParameterObservable<Function<I,O>> implements Function<I, O>, ManageableProxy<Function<I, O>> {
        private final Function<I, O> defaultDelegate;
        private Function<I, O> delegate = null;

        public FunctionProxy(final Function<I, O> defaultDelegate) {
            this.defaultDelegate = defaultDelegate;
        }

        @Override
        public void destroy() {
            unsetProxiedValue();
            functionObserver = null;
        }

        @Override
        public O evaluate(final I input) {
            // Evaluation goes to the installed delegate, or to the default when none is set.
            return getProxiedValue().evaluate(input);
        }

        @Override
        public Function<I, O> asValue() {
            return this;
        }

        @Override
        public void setProxiedValue(final Function<I, O> value) {
            // Detaching first stops the previous delegate from notifying this proxy before the new
            // one is subscribed. Passing null only detaches and leaves the proxy on its default.
            unsetProxiedValue();

            if(value != null) {
                delegate = value;
                delegate.addObserver(functionObserver);
            }
        }

        @Override
        public Function<I, O> unsetProxiedValue() {
            getProxiedValue().removeObserver(functionObserver);
            // Returns the delegate that was detached, or null when only the default was in use.
            final Function<I, O> _delegate = delegate;
            delegate = null;
            return _delegate;
        }

        @Override
        public boolean hasProxiedValue() {
            return delegate != null;
        }

        @Override
        public Function<I, O> getProxiedValue() {
            final Function<I, O> _delegate = delegate;
            // Reads the field once into a local, so the null check and the returned value refer to
            // the same delegate.
            return _delegate != null ? _delegate : defaultDelegate;
        }

        /**
         * One listener instance serves every delegate, which lets removeObserver find it again by
         * reference. Once destroy has run it is null.
         */
        private NoParameterObserver<Function<I, O>> functionObserver = new NoParameterObserver<Function<I, O>>() {
            @Override
            public void observableUpdate(Function<I, O> observable) {
                notifyObservers(FunctionProxy.this);
            }
        };
    }

    public class FunctionProxyGenerator<I, O> implements ProxyGenerator<Function<I, O>, FunctionProxy<I, O>> {
        private final Function<I, O> defaultValue;

        public FunctionProxyGenerator(final Function<I, O> defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public FunctionProxy<I, O> generateProxy() {
            // Each call yields a fresh proxy with no delegate set, so it evaluates through the
            // shared default until one is installed.
            return new FunctionProxy<I, O>(defaultValue);
        }

        @Override
        public Function<I, O> getDefaultValue() {
            return defaultValue;
        }
    }
}
