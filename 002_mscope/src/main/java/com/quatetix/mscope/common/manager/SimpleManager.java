/*
 * Manager whose check-in and check-out types are the same T; NoSimpleManager is its fixed-value
 * placeholder.
 */
package com.quatetix.mscope.common.manager;

public interface SimpleManager<R, T> extends Manager<R, T, T>
{
    class NoSimpleManager<R, T> extends Manager.NoManager<R, T, T> implements SimpleManager<R, T>
    {
        public NoSimpleManager( T t )
        {
            super( t );
        }
    }
}
