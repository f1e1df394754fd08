package com.quatetix.mscope.common.execution.composition;

import com.quatetix.mscope.common.execution.Process;

/**
 * A classifier for composites of other {@code Process}es
 */
public interface ComposedProcess<I, R> extends Process<I, R> {
}
