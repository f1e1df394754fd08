package com.quatetix.mscope.common.manager;

/**
 * Subclasses decide through handleUnusedEntity what happens when an entity's last user checks in.
 */
abstract class AbstractBaseManager<R, E, TI, TO extends TI> implements ManagedEntityGenerator<R, E, TI, TO>
{
    /**
     * Called when an entity is found to have no more users
     * <p />
     * Via this method, an implementation may have different behavior than destroying the
     * entity.  The implementer may choose to retain the entity for future use.  However,
     * if it does so, the retained entity stays in memory until it is destroyed otherwise,
     * so a memory leak may exist.
     *
     * @param entity
     *   entity in question
     */
    protected abstract void handleUnusedEntity( ManagedEntity<R, E, TI, TO> entity );
}
