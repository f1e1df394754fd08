/*
 * Contract for components that are set up with configuration and a shared sync map, started or
 * restarted with a context map, stopped, and disposed.
 */
package com.quatetix.mscope.common.util.lifecycle;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.Map;

public interface Lifecycle extends DisposableBean {
	void init(MetaData config, Map<String, Object> sync) throws Exception;
	void start(Map context) throws Exception;
	void stop() throws Exception;
	void restart(Map context) throws Exception;
	boolean isRunning();
}
