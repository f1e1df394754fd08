package com.quatetix.mscope.common.manager;

import com.quatetix.mscope.common.Client2;
import com.quatetix.mscope.common.datatypes.Predicate;

/**
 * Returns the same value for every request without tracking it.
 */
public class DummySimpleManager<R,T> implements SimpleManager<R, T>
{
    private final T dummyValue;

    public DummySimpleManager( T dummyValue )
    {
        this.dummyValue = dummyValue;
    }

    @Override
    public T checkOut( R requestedEntityIdentifier )
    {
        return this.dummyValue;
    }

    @Override
    public void checkIn( T entityInstance )
    {
        // do nothing; we got nothing
    }

    @Override
    public boolean isAny( Predicate<T> predicate )
    {
        return false;  // there are no values to test against
    }

    @Override
    public boolean isAll( Predicate<T> predicate )
    {
        // Returns false even though nothing is managed, whereas AbstractManager returns true when
        // empty.
        return false;  // don't match anything, so return
    }

    @Override
    public void foreach( Client2<R, ? super T> client )
    {
        // do nothing; we got nothing we are managing
    }
}
