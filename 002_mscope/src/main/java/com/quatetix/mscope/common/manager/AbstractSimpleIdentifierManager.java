/*
 * Uses the request itself as the cache key, so request and identifier coincide.
 */
package com.quatetix.mscope.common.manager;

public abstract class AbstractSimpleIdentifierManager<I, E, TI, TO extends TI> extends AbstractManager<I, I, E, TI, TO>
{
    @Override
    protected I getIdentifier( I requestedEntityIdentifier )
    {
        return requestedEntityIdentifier;
    }
}
