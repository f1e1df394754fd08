/*
 * Stands in for the action set currently held by the superclass proxy, handing out one action
 * proxy per identifier that stays the same object while the proxied set changes. Every query and
 * execute on an action proxy reads the proxied set again and forwards to its action for that
 * identifier, or to NO_ACTION when no set is held. A notification carrying an action goes first to
 * the proxy for that action's identifier and then to the set's own observers; a notification
 * without a parameter goes to every action proxy and then to the set's observers. destroy releases
 * all action proxies before the superclass is destroyed.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.actionset;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.proxy.AbstractSimpleSingleParameterProxy;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Action set proxy which redirects parameter notifications to their
 * respective simple action proxies and propagates no parameter notifications
 * to all proxies.
 *
 * @see ActionSetProxy
 * @see ActionSetProxyGenerator
 * @see AbstractSimpleSingleParameterProxy
 *
 *
 * @param <A>
 */
public class ActionSetProxyImpl<A extends Enum<A>> extends
AbstractSimpleSingleParameterProxy<ProxyableActionSet<A>, ActionNG> implements
ManageableActionSetProxy<A>, SingleParameterObserver<ProxyableActionSet<A>, ActionNG>
{
    /**
     * Keys are the identifier objects passed to getAction; computeIfAbsent on a synchronized map
     * runs under the map's lock, so concurrent callers asking for the same identifier get one
     * shared proxy.
     */
    private final Map<ActionIdentifier, AbstractActionProxy> actionProxies = Collections
            .synchronizedMap(new HashMap<ActionIdentifier, AbstractActionProxy>());

    public ActionSetProxyImpl(ProxyableActionSet<A> defaultActionSet)
    {
        super(defaultActionSet);
    }

    @Override
    public void destroy()
    {
        try
        {
            // Iterating a toArray snapshot avoids walking the live synchronized view, which would
            // need manual locking on the map.
            for (Object v : actionProxies.values().toArray())
            {
                ((AbstractActionProxy) v).destroy();
            }
            actionProxies.clear();
        }
        finally
        {
            // The finally block makes the superclass destroy run even if destroying an action
            // proxy throws.
            super.destroy();
        }
    }

    @Override
    public ActionNGNoParam getAction(EnumActionIdentifierNoParam<A> identifier)
    {
        // Repeated calls with an equal identifier return the same proxy, so callers can keep it
        // and its observers across changes of the proxied set.
        return (ActionNoParamProxy) actionProxies.computeIfAbsent(identifier,
                k -> new ActionNoParamProxy(identifier));
    }

    @Override
    public <T> ActionNGWithParam<T> getAction(EnumActionIdentifierWithParam<T, A> identifier)
    {
        return (ActionWithParamProxy<T>) actionProxies.computeIfAbsent(identifier,
                k -> new ActionWithParamProxy<T>(identifier));
    }

    @Override
    public ProxyableActionSet<A> asValue()
    {
        return this;
    }

    @Override
    protected void notifyObservers(ActionNG parameter)
    {
        // The lookup matches only if the action's identifier equals a key used in getAction;
        // actions nobody asked for have no proxy and reach only the set observers.
        AbstractActionProxy proxy = actionProxies.get(parameter.getIdentifier());
        if (proxy != null)
        {
            proxy.notifyObservers();
        }
        // Action proxies are notified before the set observers, so those observers see
        // already-updated proxies.
        super.notifyObservers(parameter);
    }

    @Override
    protected void notifyObservers()
    {
        // No parameter observations are propagated to all simple proxies.
        for (Object proxy : actionProxies.values().toArray())
        {
            ((AbstractActionProxy) proxy).notifyObservers();
        }

        super.notifyObservers();
    }

    @Override
    protected ActionNG getDefaultParameter()
    {
        return null;
    }

    /**
     * Holds its own observer list, so observers stay attached to the proxy whichever set is being
     * proxied; every state query is resolved through getAction on each call rather than cached.
     */
    private abstract class AbstractActionProxy implements ActionNG, Destroyable
    {
        private final NoParameterObservableSupportImpl<ActionNG> observableSupport = new NoParameterObservableSupportImpl<>();

        @Override
        public void destroy()
        {
            observableSupport.destroy();
        }

        @Override
        public void addObserver(NoParameterObserver<ActionNG> observer)
        {
            observableSupport.addObserver(observer);
        }

        @Override
        public void removeObserver(NoParameterObserver<ActionNG> observer)
        {
            observableSupport.removeObserver(observer);
        }

        public void notifyObservers()
        {
            // Passes this proxy, not the underlying action, so observers always see the object
            // they registered on.
            observableSupport.notifyObservers(this);
        }

        @Override
        public boolean isReady()
        {
            return getAction().isReady();
        }

        @Override
        public boolean isEnabled(String context)
        {
            return getAction().isEnabled(context);
        }

        @Override
        public String getTitle()
        {
            return getAction().getTitle();
        }

        @Override
        public String getDescription(String context)
        {
            return getAction().getDescription(context);
        }

        protected abstract ActionNG getAction();
    }

    private class ActionNoParamProxy extends AbstractActionProxy implements ActionNGNoParam
    {
        private final EnumActionIdentifierNoParam<A> identifier;

        private ActionNoParamProxy(EnumActionIdentifierNoParam<A> identifier)
        {
            this.identifier = identifier;
        }

        @Override
        public void execute(String context)
        {
            getAction().execute(context);
        }

        @Override
        public ActionIdentifierNoParam getIdentifier()
        {
            return identifier;
        }

        @Override
        protected ActionNGNoParam getAction()
        {
            // The proxied set is read on every call, so a call made after the set changes reaches
            // the new set's action.
            ActionSet<A> proxiedActionSet = getProxiedValue();
            if (proxiedActionSet != null)
            {
                return proxiedActionSet.getAction(identifier);
            }
            else
            {
                // With no proxied set, queries and execute go to the placeholder action instead of
                // failing.
                return ActionNGNoParam.NO_ACTION;
            }
        }
    }

    private class ActionWithParamProxy<T> extends AbstractActionProxy implements ActionNGWithParam<T>
    {
        private final EnumActionIdentifierWithParam<T, A> identifier;

        private ActionWithParamProxy(EnumActionIdentifierWithParam<T, A> identifier)
        {
            this.identifier = identifier;
        }

        @Override
        public void execute(T parameter, String context)
        {
            // Execution is forwarded to whichever action the current set holds for this identifier
            // at the moment of the call.
            getAction().execute(parameter, context);
        }

        @Override
        public ActionIdentifierWithParam<T> getIdentifier()
        {
            return identifier;
        }

        @Override
        protected ActionNGWithParam<T> getAction()
        {
            ActionSet<A> proxiedActionSet = getProxiedValue();
            if (proxiedActionSet != null)
            {
                return proxiedActionSet.getAction(identifier);
            }
            else
            {
                // Same fallback as the no-parameter proxy when no set is being proxied.
                return ActionNGWithParam.NO_ACTION;
            }
        }
    }
}
