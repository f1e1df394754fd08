/*
 * Holds a fixed set of actions keyed by their enum constant, hands them out by typed identifier,
 * and rebroadcasts each action's change notification to its own observers together with the action
 * that changed. The constructor registers the set as observer of every kept action, so
 * notifications flow action, then observableUpdate, then observableSupport. Lookups for
 * identifiers with no registered action fall back to the NO_ACTION placeholders. destroy tears
 * down the actions, the extra destroyable and the observers, and empties the map.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.actionset;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.SingleParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * ActionSet implementation keyed by the enum identifiers of its actions.
 *
 * The actions are observed and ActionSetProxy handled through the paremeter
 * observation.
 *
 * @see ActionSet
 * @see ActionSetProxy
 *
 *
 * @param <A>
 */
public class ActionSetImpl<A extends Enum<A>> implements ProxyableActionSet<A>,
        NoParameterObserver<ActionNG>, Destroyable
{
    /**
     * Observers receive this set as the source and the changed action as the parameter.
     */
    private final SingleParameterObservableSupportImpl<ProxyableActionSet<A>, ActionNG> observableSupport =
            new SingleParameterObservableSupportImpl<>();

    private final Destroyable actionDestroyable;

    private final Map<A, ActionNG> actions;

    public ActionSetImpl(Destroyable actionDestroyable, IdentifiableActionNG<A>... actions)
    {
        this.actionDestroyable = actionDestroyable;

        // The HashMap step lets the EnumMap copy infer the enum type, which needs at least one
        // entry: with zero actions the EnumMap constructor throws IllegalArgumentException. With
        // duplicate enum keys, the later action replaces the earlier one.
        Map<A, ActionNG> actionMap = new HashMap<>();
        for (IdentifiableActionNG<A> action : actions)
        {
            actionMap.put(action.getEnumIdentifier(), action);
        }

        this.actions = new EnumMap<>(actionMap);

        // Registration runs over the deduplicated map, so an action replaced by a duplicate key is
        // neither observed nor destroyed by this set.
        for (ActionNG action : this.actions.values())
        {
            action.addObserver(this);
        }
    }

    @Override
    public void destroy()
    {
        for (ActionNG action : actions.values())
        {
            // Actions that do not implement Destroyable are only dropped from the map.
            if (action instanceof Destroyable)
            {
                ((Destroyable) action).destroy();
            }
        }
        // Runs after the actions are destroyed and before the observers are released.
        actionDestroyable.destroy();
        observableSupport.destroy();
        actions.clear();
    }

    @Override
    public ActionNGNoParam getAction(EnumActionIdentifierNoParam<A> identifier)
    {
        ActionNG action = actions.get(identifier.getEnumIdentifier());
        // The identifier kind must match the registered action: a with-param action stored under
        // this enum constant fails this cast with ClassCastException unless it also implements
        // ActionNGNoParam.
        return (ActionNGNoParam) (action != null ? action : ActionNGNoParam.NO_ACTION);
    }

    @Override
    public <T> ActionNGWithParam<T> getAction(EnumActionIdentifierWithParam<T, A> identifier)
    {
        ActionNG action = actions.get(identifier.getEnumIdentifier());
        // The cast to ActionNGWithParam<T> is unchecked, so T is not verified at runtime; a wrong
        // T only fails later, when the parameter is used.
        return (ActionNGWithParam<T>) (action != null ? action : ActionNGWithParam.NO_ACTION);
    }

    @Override
    public void observableUpdate(ActionNG observable)
    {
        // Forwards the action that changed, which ActionSetProxyImpl uses to find the matching
        // action proxy.
        observableSupport.notifyObservers(this, observable);
    }

    @Override
    public void addObserver(SingleParameterObserver<ProxyableActionSet<A>, ActionNG> observer)
    {
        observableSupport.addObserver(observer);
    }

    @Override
    public void removeObserver(SingleParameterObserver<ProxyableActionSet<A>, ActionNG> observer)
    {
        observableSupport.removeObserver(observer);
    }
}
