package com.quatetix.mscope.common.manager;

import com.quatetix.mscope.common.datatypes.Predicate;

/**
 * Holds exactly one entity, so any and all both reduce to testing it.
 */
public abstract class AbstractSingularManagedEntity<R, EI, EO extends EI, E extends EO> implements
    ManagedEntity< R, E, EI, EO >
{
    /**
     * Tests the single managed entity against the predicate
     * @param predicate
     *    predicate check
     * @return
     *    result of the predicate for the entity
     */
    @Override
    public boolean isAny( Predicate< EI > predicate )
    {
        return predicate.isTrue( this.getEntity() );
    }

    @Override
    public boolean isAll( Predicate< EI > predicate )
    {
        return predicate.isTrue( this.getEntity() );
    }
}
