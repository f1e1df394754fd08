package com.quatetix.mscope.common.manager;

import com.quatetix.mscope.common.Client2;
import com.quatetix.mscope.common.datatypes.Predicate;

/**
 * Manages access to a given type can be used to simplify access to a dynamic selected type or dimension.  This is
 * used usually, when it is needed to access a value selected by a dynamic set of parameters.  Let's say we have
 * provider, which is normally kept as a simple member; however, it becomes dynamic (need different providers based
 * upon a set of parameters).  This allows the access of dynamic choice by single address (client doesn't care what is
 * used or how it is generated).
 * <p />
 * Certain guarantees should be expected to be met by the implementation:
 * <ul>
 * <li>Thread safe (any method should be able to be called from any thread in a concurrent fashion, safely)</li>
 * <li>Any value which is check in or out is only stable for a given point in time without further check ins or
 * outs (caution: exception to this rule is immutable values)</li>
 * </ul>
 * @param <R>
 *    type of request needed to find/create the entity
 * @param <TO>
 *    type of element being managed access to
 * @param <TI>
 *    used for check in as well as predicate tests
 */
public interface Manager<R, TI, TO extends TI> extends DataHolder<R, TI, TO>
{
    /**
     * Determines if any given element matches the {@link Predicate}
     * @param predicate
     *    predicate check
     * @return
     *    {@code true} if any element matches the {@code predicate}
     *    {@code false} no element in the collection has the {@code predicate} return {@code true}
     */
    boolean isAny( Predicate< TI > predicate );

    /**
     * Determines if each and every element in the group matches the {@link Predicate}
     * @param predicate
     *    predicate check
     * @return
     *    {@code true} if every element matches the {@code predicate}
     *    {@code false} if at least one element in the collection does not have the {@code predicate} return {@code true}
     */
    boolean isAll( Predicate< TI > predicate );

    /**
     * Passes each managed entity's request and instance to the client.
     */
    void foreach( Client2< R, ? super TO > client );

    /**
     * A fixed-value Manager: checkOut always returns the same value, isAny and isAll both return
     * false, and foreach never calls the client.
     */
    class NoManager<R, TI, TO extends TI> extends DataHolder.NoDataHolder<R, TI, TO> implements Manager<R, TI, TO>
    {
        public NoManager( TO to )
        {
            super( to );
        }

        @Override
        public boolean isAny( Predicate< TI > tiPredicate )
        {
            return false;
        }

        @Override
        public boolean isAll( Predicate< TI > tiPredicate )
        {
            return false;
        }

        @Override
        public void foreach( Client2< R, ? super TO > client )
        {
        }
    }
}
