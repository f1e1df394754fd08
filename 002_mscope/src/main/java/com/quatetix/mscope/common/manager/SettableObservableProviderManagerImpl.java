/*
 * Hands out one SettableObservableProvider per request, creating it with the shared default value
 * on the first checkOut for that request. Because handleUnusedEntity is empty, providers stay
 * cached after their last user checks in and live until the manager is destroyed. Check-in finds
 * the owning entry by reference identity.
 */
package com.quatetix.mscope.common.manager;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;

public class SettableObservableProviderManagerImpl<R, T> extends AbstractSimpleIdentifierManager< R, SettableObservableProvider< T >, ObservableProvider< T >, SettableObservableProvider< T > > implements
                                                                                                                                                                                        SettableObservableProviderManager< R, T >
{
    private final T defaultValue;

    public SettableObservableProviderManagerImpl( T defaultValue )
    {
        this.defaultValue = defaultValue;
    }

    /**
     * Replaces the destroy-on-last-check-in behaviour: the entity stays in the map, so the next
     * checkOut for the same request returns the same provider with whatever value was set on it.
     */
    @Override
    protected void handleUnusedEntity( ManagedEntity< R, SettableObservableProvider< T >, ObservableProvider< T >, SettableObservableProvider< T > > entity )
    {
        // keep unused entities around; do nothing
    }

    @Override
    protected boolean isInstanceOfEntity( ObservableProvider< T > entityInstance, SettableObservableProvider< T > entity )
    {
        // Reference equality: checkOut hands out the provider object itself, so only that exact
        // object matches, and an equal but distinct provider does not.
        return entityInstance == entity;
    }

    /**
     * @param requestedEntityIdentifier
     *         request used to create/find the entity needed
     * @return
     *         newly created entity
     */
    @Override
    public ManagedEntity< R, SettableObservableProvider< T >, ObservableProvider< T >, SettableObservableProvider< T > > createEntity( R requestedEntityIdentifier )
    {
        // Each entity gets its own provider seeded with the shared defaultValue.
        return new ProviderEntity< R, T >( requestedEntityIdentifier, this.defaultValue );
    }

    private static class ProviderEntity<R, T> extends AbstractSingularCountedManagedEntity< R, ObservableProvider< T >, SettableObservableProvider< T >, SettableObservableProvider< T > >
    {
        private final SettableObservableProviderImpl< T > provider;

        private ProviderEntity( R requestEntityIdentifier, T defaultValue )
        {
            super( requestEntityIdentifier );
            this.provider = new SettableObservableProviderImpl< T >( defaultValue );
        }

        @Override
        public SettableObservableProvider< T > getEntity()
        {
            return this.provider;
        }

        @Override
        public void destroy()
        {
            // Reached through destroyEntity after the entry is removed from the map; with unused
            // entities kept, in this class that happens when the manager itself is destroyed.
            this.provider.destroy();
        }
    }
}
