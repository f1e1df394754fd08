/*
 * Maps each context of the hierarchy to its own ActionRegistryElement and passes every lookup,
 * registration and unregistration to the element of the given context. All fallback between
 * contexts happens inside the elements, through their active child. The generator given to the
 * base registry builds a fresh, empty element whenever the base asks for one, and elements are
 * torn down through destructRegistryElement.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.registry;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.registry.AbstractRegistry;
import com.quatetix.mscope.commonviewer.common.registry.ActivePathContextHierarchy;

/**
 * ActionRegistry implementation that maintains no-parameter and parameterized actions over a hierarchy of contexts. Recursive
 * searches are performed.
 *
 * @param <C>
 */
public class ActionRegistryImpl<C> extends AbstractRegistry<C, ActionRegistryElement> implements ActionRegistry<C>,
    ActivePathContextHierarchy<C> {

    public ActionRegistryImpl(final C rootContext) {
        // The context argument is ignored; elements start identical and differ only in what is
        // registered in them.
        super(rootContext, new AbstractRegistry.RegistryElementGenerator<C, ActionRegistryElement>() {
            @Override
            public ActionRegistryElement generateElement(C context) {
                return new ActionRegistryElement();
            }
        });
    }

    /**
     * The returned proxy stays valid across later register and unregister calls for the same
     * context, so callers may keep it.
     */
    @Override
    public ActionNGNoParam getAction(final ActionIdentifierNoParam actionIdentifier, C context) {
        final ActionRegistryElement registryElement = super.getRegistryElement(context);
        return registryElement.getAction(actionIdentifier);
    }

    @Override
    public <T> ActionNGWithParam<T> getAction(ActionIdentifierWithParam<T> actionIdentifier, C context) {
        final ActionRegistryElement registryElement = super.getRegistryElement(context);
        return registryElement.getAction(actionIdentifier);
    }

    @Override
    public void registerAction(ActionNGNoParam action, C context) {
        final ActionRegistryElement registryElement = super.getRegistryElement(context);
        registryElement.registerAction(action);
    }

    @Override
    public <T> void registerAction(ActionNGWithParam<T> action, C context) {
        final ActionRegistryElement registryElement = super.getRegistryElement(context);
        registryElement.registerAction(action);
    }

    @Override
    public void unregisterAction(ActionNG action, C context) {
        final ActionRegistryElement registryElement = super.getRegistryElement(context);
        // Only this method checks for a missing element; the other methods dereference whatever
        // getRegistryElement returns.
        if (registryElement != null) {
            registryElement.unregisterAction(action);
        }
    }

    @Override
    protected void destructRegistryElement(ActionRegistryElement registryElement) {
        // Destroying the element drops its proxies and its shared observer.
        registryElement.destroy();
    }
}
