package com.quatetix.mscope.common.manager;

/**
 * Generator for the needed entity to pair with the request method
 */
interface ManagedEntityGenerator<R,E,TI,TO extends TI>
{
    /**
     * AbstractManager calls this under its lock on the first checkOut for an identifier.
     */
    ManagedEntity<R, E, TI, TO> createEntity( R requestedEntityIdentifier );
}
