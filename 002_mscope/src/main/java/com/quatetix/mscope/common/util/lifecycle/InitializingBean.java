package com.quatetix.mscope.common.util.lifecycle;

/**
 * Invoked optionally immediately after a given object has been instantiated
 */
public interface InitializingBean {

	/**
	 * Takes no arguments, unlike Lifecycle.init, which gets configuration and a shared map.
	 */
	void init() throws Exception;
}
