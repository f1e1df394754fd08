/*
 * Resolves one value per context along the active path of the context tree. Each element feeds its
 * proxy from the value set directly on it, or failing that from its active child's proxy, and
 * clears the proxy if neither exists. setValue writes into the element and returns an Uninstaller
 * that clears it again. getValue reads the proxy and falls back to the generator's default for a
 * null or unregistered context.
 */
package com.quatetix.mscope.commonviewer.common.registry;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.proxy.ManageableProxy;
import com.quatetix.mscope.commonviewer.common.ProxyGenerator;

public class SingleValueRegistryImpl<C, V, P extends ManageableProxy<V>> extends AbstractRegistry<C, SingleValueRegistryImpl.RegistryElement<V, P>>
        implements ActivePathContextHierarchy<C>, SingleValueRegistry<C, V>, Destroyable {

    public static class RegistryElement<V, P extends ManageableProxy<V>> implements AbstractRegistry.RegistryElement<RegistryElement<V, P>>, Destroyable {

        private final P valueProxy;

        private V value;
        private RegistryElement<V, P> activeChildElement;

        private RegistryElement(P valueProxy) {
            this.valueProxy = valueProxy;
        }

        @Override
        public void destroy() {
            valueProxy.destroy();
            value = null;
            activeChildElement = null;
        }

        public V getValue() {
            return valueProxy.asValue();
        }

        public void setValue(V value) {
            this.value = value;
            updateProxiedValue();
        }

        public void unsetValue() {
            value = null;
            updateProxiedValue();
        }

        @Override
        public void setActiveChildElement(RegistryElement<V, P> childElement) {
            this.activeChildElement = childElement;
            updateProxiedValue();
        }

        @Override
        public void unsetActiveChildElement() {
            this.activeChildElement = null;
            updateProxiedValue();
        }

        /**
         * An element's own non-null value wins over its active child. For example, with value null
         * and an active child whose proxy yields X, the proxy is set to X; once a value Y is set,
         * the proxy holds Y.
         */
        private void updateProxiedValue() {
            V _value = value;
            RegistryElement<V, P> _activeChildElement = activeChildElement;

            if (_value != null) {
                valueProxy.setProxiedValue(_value);
            } else if (_activeChildElement != null) {
                valueProxy.setProxiedValue(_activeChildElement.getValue());
            } else {
                valueProxy.unsetProxiedValue();
            }
        }
    }


    private final V defaultValue;

    public SingleValueRegistryImpl(C rootContext, final ProxyGenerator<V, P> valueProxyGenerator) {
        super(rootContext, new RegistryElementGenerator<C, RegistryElement<V, P>>() {
            @Override
            public RegistryElement<V, P> generateElement(C context) {
                // Every context gets its own fresh proxy from the generator.
                return new RegistryElement<V, P>(valueProxyGenerator.generateProxy());
            }
        });

        defaultValue = valueProxyGenerator.getDefaultValue();
    }

    @Override
    public Uninstaller setValue(final C context, V value) {
        final RegistryElement<V, P> element = getRegistryElement(context);
        // Setting a value on an unregistered context is silently ignored, but an Uninstaller is
        // still returned.
        if (element != null) {
            element.setValue(value);
        }

        return new Uninstaller() {
            @Override
            public void uninstall() {
                // The element is looked up again at uninstall time, so uninstall does nothing if
                // the context is gone by then. It clears whatever value the context holds at that
                // moment, not only the value set here.
                RegistryElement<V, P> element = getRegistryElement(context);
                if (element != null) {
                    element.unsetValue();
                }
            }
        };
    }

    @Override
    public V getValue(C context) {
        if (context == null) {
            return defaultValue;
        } else {
            RegistryElement<V, P> element = getRegistryElement(context);
            return element != null ? element.getValue() : defaultValue;
        }
    }

    @Override
    protected void destructRegistryElement(RegistryElement<V, P> element) {
        // The base registry calls this on removal or destroy, which releases the element's proxy.
        element.destroy();
    }
}
