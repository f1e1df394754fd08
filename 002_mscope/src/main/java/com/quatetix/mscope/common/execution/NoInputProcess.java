/*
 * A Process whose input type is fixed to Object; it adds no methods.
 */
package com.quatetix.mscope.common.execution;

public interface NoInputProcess<R> extends Process<Object, R> {

}
