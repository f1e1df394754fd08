/*
 * A Process whose result type is fixed to Object; it adds no methods.
 */
package com.quatetix.mscope.common.execution;

public interface NoResultProcess<I> extends Process<I, Object> {

}
