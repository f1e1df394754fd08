package com.quatetix.mscope.common.util.lifecycle;

/**
 * Interface to be implemented by beans that want to release resources
 * on destruction.
 */
public interface DisposableBean {
	/**
	 * Invoked on destruction of the bean.
	 */
	void destroy() throws Exception;
}
