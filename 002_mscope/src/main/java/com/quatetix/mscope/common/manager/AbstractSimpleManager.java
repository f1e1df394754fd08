/*
 * Request-keyed manager whose check-in and check-out types are the same.
 */
package com.quatetix.mscope.common.manager;

public abstract class AbstractSimpleManager<I, E, T> extends AbstractSimpleIdentifierManager< I, E, T, T > implements
        SimpleManager< I, T >
{
}
