/*
 * Wraps one entity and tracks its users with a counter. registerUser increments the counter and
 * returns the entity, unregisterUser decrements it whichever instance is passed, and isInUse holds
 * while the count is positive.
 */
package com.quatetix.mscope.common.manager;

public abstract class AbstractSingularCountedManagedEntity<R, EI, EO extends EI, E extends EO> extends
        AbstractSingularManagedEntity<R, EI, EO, E>
{
    protected final R requestEntityIdentifier;

    private volatile int userCount = 0;

    protected AbstractSingularCountedManagedEntity( R requestEntityIdentifier )
    {
        this.requestEntityIdentifier = requestEntityIdentifier;
    }

    @Override
    public R getRequestedEntityIdentifier()
    {
        return this.requestEntityIdentifier;
    }

    @Override
    public EO registerUser()
    {
        this.userCount ++;
        return this.getEntity();
    }

    @Override
    public void unregisterUser( EI entityInstance )
    {
        // Unmatched check-ins can drive the count below zero; isInUse then stays false.
        this.userCount --;
    }

    @Override
    public boolean isInUse()
    {
        return this.userCount > 0;
    }
}
