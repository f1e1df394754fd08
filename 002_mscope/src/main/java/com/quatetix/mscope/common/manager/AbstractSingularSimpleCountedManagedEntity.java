/*
 * Counted single-entity wrapper whose check-in and check-out types are both T.
 */
package com.quatetix.mscope.common.manager;

public abstract class AbstractSingularSimpleCountedManagedEntity<R, T, E extends T> extends
        AbstractSingularCountedManagedEntity<R, T, T, E>
{
    public AbstractSingularSimpleCountedManagedEntity( R requestEntityIdentifier )
    {
        super( requestEntityIdentifier );
    }
}
