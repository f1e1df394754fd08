package com.quatetix.mscope.common.util.lifecycle;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.Map;

/**
 * A Lifecycle implementation is optional.  AbstractLifecycle is included as
 * a convenience, allowing subclasses to implement only the lifecycle methods
 * they require.
 */
public abstract class AbstractLifecycle implements Lifecycle {

	private boolean running = false;
	private DisposalRegistry disposalRegistry;

	/**
	 * The bean registers itself while being constructed, so the registry's destroy() reaches it
	 * even if init or start is never called. A null registry throws here.
	 */
	public AbstractLifecycle(DisposalRegistry disposalRegistry, DisposalRegistry.DisposalType disposalType){
		disposalRegistry.registerDisposableBean(this, disposalType);
		this.disposalRegistry = disposalRegistry;
	}
	public AbstractLifecycle(DisposalRegistry disposalRegistry){
		this(disposalRegistry, DisposalRegistry.DisposalType.OTHER);
	}
	
	protected DisposalRegistry getDisposalRegistry(){
		return disposalRegistry;
	}

	/* (non-Javadoc)
	 * @see com.quatetix.mscope.common.util.lifecycle.Lifecycle#init(com.quatetix.mscope.common.configuration.MetaData, java.util.Map)
	 */
	public void init(MetaData config, Map<String, Object> sync) throws Exception {
	}

	/* (non-Javadoc)
	 * @see com.quatetix.mscope.common.util.lifecycle.Lifecycle#start(java.util.Map)
	 */
	public void start(Map context) throws Exception {
		running = true;
	}

	/* (non-Javadoc)
	 * @see com.quatetix.mscope.common.util.lifecycle.Lifecycle#stop()
	 */
	public void stop() throws Exception {
		running = false;
	}
	
	/**
	 * Always runs stop before start, so an override of either one is used in that order.
	 */
	public void restart(Map context) throws Exception {
		this.stop();
		this.start(context);
	}

	public boolean isRunning() {
		return this.running;
	}

	/* (non-Javadoc)
	 * @see com.quatetix.mscope.common.util.lifecycle.DisposableBean#destroy()
	 */
	public void destroy() throws Exception {
		// Removes this bean from every category, so an override of destroy() keeps its
		// registration unless it calls super.
		disposalRegistry.unregisterDisposableBean(this);
	}

}
