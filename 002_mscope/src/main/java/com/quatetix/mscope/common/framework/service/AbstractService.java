/*
 * Base service that, during init, builds one PluginChain for each chain entry in its
 * ServiceMetaData. It keeps the chains both in declaration order and by name, and wraps the
 * metadata's parameters in a Parameters object. setPluginMgr must be called before init, because
 * each chain receives the manager when it is created. destroy clears both collections and then
 * defers to the superclass.
 */
package com.quatetix.mscope.common.framework.service;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginChainMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.framework.manager.PluginManager;
import com.quatetix.mscope.common.framework.plugin.PluginChain;
import com.quatetix.mscope.common.util.lifecycle.AbstractLifecycle;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractService extends AbstractLifecycle implements Service 
{

	private ServiceMetaData serviceMetaData;
	/**
	 * The list keeps every chain while the map keeps the last chain for each name, so duplicate
	 * names make the list longer than the map.
	 */
	private List<PluginChain> pluginChains = new ArrayList<PluginChain>();
	private Map<String, PluginChain> pluginChainsByName = new LinkedHashMap<String, PluginChain>();
	protected Parameters parameters;
	private PluginManager pluginMgr;

	protected AbstractService(DisposalRegistry disposalRegistry) 
	{
		super(disposalRegistry);
	}

	public String getName() 
	{
		// Throws NullPointerException before init, or after init with null metadata.
		return serviceMetaData.getName();
	}

	public void init(MetaData metaData, Map<String, Object> sync) throws Exception 
	{
		super.init(metaData, sync);

		serviceMetaData = (ServiceMetaData) metaData;

		if (serviceMetaData != null) 
		{
			List<PluginChainMetaData> ingesterMetaDatas = serviceMetaData.getPluginChains();
			for (PluginChainMetaData ingesterMetaData : ingesterMetaDatas) 
			{
				PluginChain pluginChain = new PluginChain(getDisposalRegistry());
				// Passes the manager set at this point, so a later setPluginMgr call does not
				// reach existing chains.
				pluginChain.setPluginMgr(pluginMgr);
				pluginChain.init(ingesterMetaData, sync);
				pluginChains.add(pluginChain);
				pluginChainsByName.put(pluginChain.getName(), pluginChain);
			}

			parameters = new Parameters(serviceMetaData.getParameters());
		} 
		else 
		{
			// Null metadata gives no chains and an empty parameter set.
			parameters = new Parameters(new ArrayList<>(0));
		}
	}

	@Override
	public void destroy() throws Exception 
	{

		try 
		{
			pluginChains.clear();
			pluginChainsByName.clear();
		} 
		finally 
		{
			// Runs in finally so the superclass teardown happens even if clearing fails.
			super.destroy();
		}
	}

	protected PluginChain getPluginChain(String name) 
	{
		return pluginChainsByName.get(name);
	}

	protected List<PluginChain> getPluginChains() 
	{
		return pluginChains;
	}

	public void setPluginMgr(PluginManager pluginMgr) 
	{
		this.pluginMgr = pluginMgr;
	}

	public PluginManager getPluginMgr() 
	{
		return pluginMgr;
	}

}
