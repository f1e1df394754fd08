/*
 * Narrows NoInputProcess to an Object result and adds no methods of its own.
 */
package com.quatetix.mscope.common.execution;

public interface NoInputNoOutputProcess extends NoInputProcess<Object> {

}
