/*
 * Keeps, for one context of the action registry, a stable proxy per action identifier. Each proxy
 * resolves to the action registered here or, when there is none, to the same identifier's proxy in
 * the active child element, which may fall back further down. Proxies are created lazily on first
 * lookup or registration and are not removed by unregistering, so callers can keep a proxy while
 * actions come and go. Proxy changes reach this element's observers through one shared observer,
 * and this element's own notifications are pushed to the matching proxies.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.registry;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.proxy.AbstractNoParameterProxy;
import com.quatetix.mscope.common.proxy.AbstractSimpleSingleParameterProxy;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.registry.AbstractRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * The value this element proxies is its active child element, null at construction, and it is what
 * the action proxies fall back to.
 */
class ActionRegistryElement extends AbstractSimpleSingleParameterProxy<ActionRegistryElement, ActionNG>
    implements
        AbstractRegistry.RegistryElement<ActionRegistryElement> {
    /**
     * Keyed by identifier equality, so identifiers that compare equal share one proxy. The casts
     * in the lookup and register methods depend on each key holding only one proxy kind.
     */
    private final Map<ActionIdentifier, AbstractActionProxy> actionProxies = new HashMap<ActionIdentifier, AbstractActionProxy>();

    ActionRegistryElement() {
        super(null);
    }

    @Override
    public void destroy() {
        // The observer and the proxy map are dropped first, and the finally block makes sure the
        // base proxy is torn down even if clearing fails.
        try {
            this.actionObserver = null;
            this.actionProxies.clear();
        } finally {
            super.destroy();
        }
    }

    /**
     * Returns the same proxy for equal identifiers on every call, creating it and attaching the
     * shared observer on first use. If nothing is registered anywhere along the active path, the
     * proxy behaves as NO_ACTION.
     */
    public ActionNGNoParam getAction(final ActionIdentifierNoParam actionIdentifier) {
        AbstractActionProxy actionProxy = actionProxies.get(actionIdentifier);
        if (actionProxy == null) {
            actionProxy = new ActionNoParamProxy(actionIdentifier);
            actionProxy.addObserver(this.actionObserver);
            this.actionProxies.put(actionIdentifier, actionProxy);
        }

        return (ActionNoParamProxy) actionProxy;
    }

    /**
     * Parameterized counterpart of the lookup above; the unchecked cast assumes the stored proxy
     * was created for the same T.
     */
    public <T> ActionNGWithParam<T> getAction(final ActionIdentifierWithParam<T> actionIdentifier) {
        AbstractActionProxy actionProxy = actionProxies.get(actionIdentifier);
        if (actionProxy == null) {
            actionProxy = new ActionWithParamProxy<T>(actionIdentifier);
            actionProxy.addObserver(this.actionObserver);
            this.actionProxies.put(actionIdentifier, actionProxy);
        }

        return (ActionWithParamProxy<T>) actionProxy;
    }

    /**
     * Stores the action inside the identifier's proxy instead of replacing the map entry, so
     * proxies already returned by getAction start delegating to it. A later registration under the
     * same identifier overrides this one.
     */
    public void registerAction(final ActionNGNoParam action) {
        final ActionIdentifierNoParam actionIdentifier = action.getIdentifier();
        ActionNoParamProxy actionProxy = (ActionNoParamProxy) actionProxies.get(actionIdentifier);
        if (actionProxy == null) {
            actionProxy = new ActionNoParamProxy(actionIdentifier);
            actionProxy.addObserver(this.actionObserver);
            this.actionProxies.put(actionIdentifier, actionProxy);
        }

        // After this, the proxy stops falling back to the child for this identifier, unless the
        // action is NO_ACTION itself.
        actionProxy.setProxiedValue(action);
    }

    public <T> void registerAction(final ActionNGWithParam<T> action) {
        final ActionIdentifierWithParam<T> actionIdentifier = action.getIdentifier();
        ActionWithParamProxy<T> actionProxy = (ActionWithParamProxy<T>) actionProxies.get(actionIdentifier);
        if (actionProxy == null) {
            actionProxy = new ActionWithParamProxy<T>(actionIdentifier);
            actionProxy.addObserver(this.actionObserver);
            this.actionProxies.put(actionIdentifier, actionProxy);
        }

        actionProxy.setProxiedValue(action);
    }

    public void unregisterAction(final ActionNG action) {
        final ActionIdentifier actionIdentifier = action.getIdentifier();
        // Lookup is by identifier only, so whatever action is registered under it is removed, not
        // necessarily the instance passed in. The proxy stays, with its observer, so a proxy
        // already handed out follows a later registration.
        final AbstractActionProxy actionProxy = actionProxies.get(actionIdentifier);
        // An identifier never looked up or registered here has no proxy, so there is nothing to
        // unset.
        if (actionProxy != null) {
            // remove the proxied value.
            actionProxy.unsetProxiedValue();
        }
    }

    /**
     * The proxy for the changed action's identifier notifies its own observers first, then the
     * element's observers receive the action. An action with no proxy here only reaches the
     * element's observers.
     */
    @Override
    protected void notifyObservers(final ActionNG observableValue) {
        final AbstractActionProxy actionProxy = this.actionProxies.get(observableValue.getIdentifier());
        if (actionProxy != null) {
            actionProxy.notifyObservers();
        }

        super.notifyObservers(observableValue);
    }

    /**
     * A change not tied to one action can alter what every proxy resolves to, so all proxies
     * notify before the element's own observers.
     */
    @Override
    protected void notifyObservers() {
        for (AbstractActionProxy actionProxy : this.actionProxies.values()) {
            actionProxy.notifyObservers();
        }

        super.notifyObservers();
    }

    @Override
    public ActionRegistryElement asValue() {
        return this;
    }

    /**
     * Makes childElement the fallback for every proxy here whose own action is NO_ACTION.
     */
    @Override
    public void setActiveChildElement(final ActionRegistryElement childElement) {
        super.setProxiedValue(childElement);
    }

    /**
     * Resets to the null default given in the constructor, so proxies without their own action
     * resolve to NO_ACTION.
     */
    @Override
    public void unsetActiveChildElement() {
        super.unsetProxiedValue();
    }

    @Override
    protected ActionNG getDefaultParameter() {
        return null;
    }

    /**
     * Shared by all proxies of this element. It calls the base notifyObservers directly, so a
     * change that came from a proxy is not routed through the override and sent to that same proxy
     * a second time.
     */
    private NoParameterObserver<ActionNG> actionObserver = new NoParameterObserver<ActionNG>() {
        @Override
        @SuppressWarnings("synthetic-access")
        public void observableUpdate(final ActionNG observableValue) {
            ActionRegistryElement.super.notifyObservers(observableValue);
        }
    };

    /**
     * Stable handle for one identifier that proxies the action registered here, defaulting to
     * NO_ACTION. Every ActionNG query goes through getAction, so the child fallback applies to
     * state queries as well as to execution.
     */
    private abstract class AbstractActionProxy<T extends ActionNG> extends AbstractNoParameterProxy<T, ActionNG>
        implements
            NoParameterObserver<ActionNG>,
            ActionNG,
            Destroyable {
        protected AbstractActionProxy(final T defaultValue) {
            super(defaultValue);
        }

        @Override
        public boolean isReady() {
            return getAction().isReady();
        }

        @Override
        public boolean isEnabled(final String context) {
            return getAction().isEnabled(context);
        }

        @Override
        public String getTitle() {
            return getAction().getTitle();
        }

        @Override
        public String getDescription(final String context) {
            return getAction().getDescription(context);
        }

        /**
         * Hands itself to the base class as observer and as notification source, so observers
         * receive the proxy rather than the action currently behind it.
         */
        @Override
        protected NoParameterObserver<ActionNG> asObserver() {
            return this;
        }

        @Override
        protected ActionNG asObservableSource() {
            return this;
        }

        protected abstract ActionNG getAction();

        @Override
        public void notifyObservers() {
            super.notifyObservers();
        }
    }

    private class ActionNoParamProxy extends AbstractActionProxy<ActionNGNoParam> implements ActionNGNoParam {
        private final ActionIdentifierNoParam identifier;

        private ActionNoParamProxy(final ActionIdentifierNoParam identifier) {
            super(ActionNGNoParam.NO_ACTION);
            this.identifier = identifier;
        }

        @Override
        public void execute(String context) {
            getAction().execute(context);
        }

        @Override
        public ActionIdentifierNoParam getIdentifier() {
            return this.identifier;
        }

        @Override
        public ActionNGNoParam asValue() {
            return this;
        }

        /**
         * The action registered in this element wins; otherwise the same identifier is looked up
         * in the active child, which applies this rule again and may create its own proxy. With no
         * child the result is NO_ACTION. For example, with nothing registered here or in the child
         * and an action registered in the grandchild, the call passes through the child's proxy to
         * that action.
         */
        @Override
        protected ActionNGNoParam getAction() {
            final ActionNGNoParam actionValue = super.getProxiedValue();
            // Compared by identity, so only the NO_ACTION default triggers the fallback.
            if (actionValue != ActionNGNoParam.NO_ACTION) {
                return actionValue;
            }

            // fall back to the action registered in the active child element
            final ActionRegistryElement childElement = ActionRegistryElement.this.getProxiedValue();
            if (childElement != null) {
                return childElement.getAction(this.identifier);
            }

            return ActionNGNoParam.NO_ACTION;
        }
    }

    private class ActionWithParamProxy<T> extends AbstractActionProxy<ActionNGWithParam<T>> implements
        ActionNGWithParam<T> {
        private final ActionIdentifierWithParam<T> identifier;

        private ActionWithParamProxy(final ActionIdentifierWithParam<T> identifier) {
            super(ActionNGWithParam.NO_ACTION);
            this.identifier = identifier;
        }

        @Override
        public void execute(T parameter, String context) {
            getAction().execute(parameter, context);
        }

        @Override
        public ActionIdentifierWithParam<T> getIdentifier() {
            return this.identifier;
        }

        @Override
        public ActionNGWithParam<T> asValue() {
            return this;
        }

        @Override
        protected ActionNGWithParam<T> getAction() {
            final ActionNGWithParam<T> actionValue = super.getProxiedValue();
            if (actionValue != ActionNGWithParam.NO_ACTION) {
                return actionValue;
            }

            // fall back to the action registered in the active child element
            final ActionRegistryElement childElement = ActionRegistryElement.this.getProxiedValue();
            if (childElement != null) {
                return childElement.getAction(this.identifier);
            }

            return ActionNGWithParam.NO_ACTION;
        }
    }
}
