/*
 * Contract for one cached entity: it keeps the request it was made from, counts users through
 * register and unregister calls, and tests predicates against its instances.
 */
package com.quatetix.mscope.common.manager;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Predicate;

public interface ManagedEntity<R, E, EI, EO extends EI> extends Destroyable
{
    R getRequestedEntityIdentifier();

    E getEntity();

    EO registerUser();

    void unregisterUser( EI entityInstance );

    boolean isInUse();

    boolean isAny( Predicate< EI > predicate );

    boolean isAll( Predicate< EI > predicate );
}
