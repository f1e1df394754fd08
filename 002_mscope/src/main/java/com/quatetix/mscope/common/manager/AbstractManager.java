package com.quatetix.mscope.common.manager;

import com.quatetix.mscope.common.Client2;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Caches one entity per identifier derived from the request. checkOut creates on first use and
 * counts users. checkIn finds the owning entity and calls handleUnusedEntity once it is unused,
 * which destroys it by default.
 */
public abstract class AbstractManager<R, I, E, TI, TO extends TI> extends
    AbstractBaseManager<R, E, TI, TO> implements
    Manager<R, TI, TO>,
    Destroyable
{
    /**
     * Generates an identifier for an Entity given the details necessary to find/create the entity
     * @param requestedEntityIdentifier
     *    identifier provided
     * @return
     *    an object to identify; this object should be something that is very easy to hash
     */
    protected abstract I getIdentifier( R requestedEntityIdentifier );

    /**
     * Determines whether the given checked out instance belongs to the given entity
     * @param entityInstance
     *    instance being checked in
     * @param entity
     *    managed entity to compare against
     * @return
     *    {@code true} if the instance belongs to the entity
     */
    protected abstract boolean isInstanceOfEntity( TI entityInstance, E entity );

    private final Object lock = new Object();
    private final Map< I, ManagedEntity<R, E, TI, TO> > entities = new HashMap< I, ManagedEntity<R, E, TI, TO> >();

    @Override
    public void destroy()
    {
        // Iterates a copy, because destroyEntity removes entries from the map.
        for ( ManagedEntity< R, E, TI, TO > entity : this.getEntities() )
        {
            this.destroyEntity( entity );
        }
    }

    /**
     * Gives access to the entity for the given request.  The entity is cached by the identifier derived from the
     * request and created on first use; each call registers a user with the entity.  Thread safe; multiple calls
     * from multiple threads are allowed.
     *
     * @param requestedEntityIdentifier
     * 	used to find or create the entity
     * @return
     *         the entity for the given request
     */
    @Override
    public final TO checkOut( R requestedEntityIdentifier )
    {
        synchronized ( this.lock )
        {
            // Equal requests must give equal identifiers, or every call creates a new entity.
            I identifier = this.getIdentifier( requestedEntityIdentifier );

            ManagedEntity< R, E, TI, TO > entity = this.entities.get( identifier );
            if ( entity == null )
            {
                // Creation runs under the lock, so concurrent first calls for one identifier get
                // one entity.
                entity = this.createEntity( requestedEntityIdentifier );
                this.entities.put( identifier, entity );
            }

            return entity.registerUser();
        }
    }

    @Override
    public final void checkIn( TI entityInstance )
    {
        // A null check-in is ignored.
        if ( entityInstance == null )
        {
            return;
        }

        synchronized ( this.lock )
        {
            // Linear scan: the first entity that owns the instance takes the check-in. If none
            // does, nothing happens.
            for ( Map.Entry< I, ManagedEntity< R, E, TI, TO > > entry : this.entities.entrySet() )
            {
                ManagedEntity< R, E, TI, TO > entity = entry.getValue();
                if ( !this.isInstanceOfEntity( entityInstance, entity.getEntity() ) )
                {
                    continue;
                }

                entity.unregisterUser( entityInstance );
                if ( !entity.isInUse() )
                {
                    // Runs while the lock is held. destroyEntity re-enters the same monitor, which
                    // Java allows.
                    this.handleUnusedEntity( entity );
                }

                // Leaving here also matters after destroyEntity has removed the entry; continuing
                // the iteration would throw a ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Determines if any given element matches the {@link com.quatetix.mscope.common.datatypes.Predicate}
     * @param predicate
     *    predicate check
     * @return
     *    {@code true} if any element matches the {@code predicate}
     *    {@code false} no element in the collection has the {@code predicate} return {@code true}
     */
    @Override
    public boolean isAny( Predicate< TI > predicate )
    {
        synchronized ( this.lock )
        {
            for( ManagedEntity< R, E, TI, TO > entity : this.entities.values() )
            {
                if( entity.isAny( predicate ) )
                {
                    return true;
                }
            }
            // False when there are no entities.
            return false;
        }
    }

    /**
     * Determines if each and every element in the group matches the {@link com.quatetix.mscope.common.datatypes.Predicate}
     * @param predicate
     *    predicate check
     * @return
     *    {@code true} if every element matches the {@code predicate}
     *    {@code false} if at least one element in the collection does not have the {@code predicate} return {@code true}
     */
    @Override
    public boolean isAll( Predicate< TI > predicate )
    {
        synchronized ( this.lock )
        {
            for( ManagedEntity< R, E, TI, TO > entity : this.entities.values() )
            {
                if( !entity.isAll( predicate ) )
                {
                    return false;
                }
            }
            // True when there are no entities.
            return true;
        }
    }

    @Override
    public final void foreach( Client2< R, ? super TO > client )
    {
        synchronized ( this.lock )
        {
            for ( ManagedEntity< R, E, TI, TO > managedEntity : this.entities.values() )
            {
                TO entity = null;
                try
                {
                    // Each entity counts as in use for the callback, and the finally releases it
                    // even when the callback throws. Releasing bypasses handleUnusedEntity, so the
                    // entity stays cached.
                    entity = managedEntity.registerUser();
                    client.doWith( managedEntity.getRequestedEntityIdentifier(), entity );
                }
                finally
                {
                    if ( entity != null )
                    {
                        managedEntity.unregisterUser( entity );
                    }
                }
            }
        }
    }

    /**
     * Called when an entity is found to have no more users
     *
     * @param entity
     *         entity in question
     */
    @Override
    protected void handleUnusedEntity( ManagedEntity< R, E, TI, TO > entity )
    {
        this.destroyEntity( entity );
    }

    /**
     * Removes the given entity from the managed entities and calls destroy on it
     * @param entity
     *    entity being destroyed
     */
    protected final void destroyEntity( ManagedEntity< R, E, TI, TO > entity )
    {
        synchronized ( this.lock )
        {
            // The key is recomputed from the stored request.
            this.entities.remove( this.getIdentifier( entity.getRequestedEntityIdentifier() ) );
        }
        // The entity is destroyed outside the lock.
        entity.destroy();
    }

    protected final Iterable< ManagedEntity< R, E, TI, TO > > getEntities()
    {
        // Returns a copy, so callers may destroy entities while iterating it.
        synchronized ( this.lock )
        {
            return new ArrayList< ManagedEntity< R, E, TI, TO > >( this.entities.values() );
        }
    }
}
