package com.quatetix.mscope.commonviewer.common.actionng.impl.registry;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * Registry that maintains no-parameter and parameterized actions over a hierarchy of contexts.
 *
 * @param <C>
 */
public interface ActionRegistry<C> {
    /**
     * Returns the action for the given ActionIdentifierNoParam and the given context, falling back along the context
     * hierarchy until an action is found, or the default action is returned.
     *
     * @param actionIdentifier
     *            the action identifier that maps the action
     * @param context
     *            the context for the action
     * @return the action for the given actionIdentifier and context, or a noAction default
     */
    ActionNGNoParam getAction(ActionIdentifierNoParam actionIdentifier, C context);

    /**
     * Returns the action for the given ActionIdentifierWithParam and the given context, falling back along the context
     * hierarchy until an action is found, or the default action is returned.
     *
     * @param actionIdentifier
     *            the action identifier that maps the action
     * @param context
     *            the context for the action
     * @param <T>
     *            the parameter type of the action to be returned
     * @return the action for the given actionIdentifier and context, or a noAction default
     */
    <T> ActionNGWithParam<T> getAction(ActionIdentifierWithParam<T> actionIdentifier, C context);

    /**
     * Registers the given action for the given context. This will override any previously set action for the given context and
     * action identifier.
     *
     * @param action
     *            the action to register
     * @param context
     *            the context to associate with the action
     */
    void registerAction(ActionNGNoParam action, C context);

    /**
     * Registers the given action for the given context. This will override any previously set action for the given context and
     * action identifier.
     *
     * @param action
     *            the action to register
     * @param context
     *            the context to associate with the action
     * @param <T>
     *            the parameter type of the action
     */
    <T> void registerAction(ActionNGWithParam<T> action, C context);

    /**
     * Unregisters the action that matches the action identifier for the given context.
     *
     * @param action
     *            the action to unregister
     * @param context
     *            the context the action is associated with
     */
    void unregisterAction(ActionNG action, C context);
}
