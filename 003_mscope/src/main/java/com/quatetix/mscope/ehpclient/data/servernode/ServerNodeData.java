/*
 * Mutable holder for one setting of a server node: service, plugin, name and value strings plus
 * the owning node id. Every field starts null, whichever constructor is used, until it is set.
 */
package com.quatetix.mscope.ehpclient.data.servernode;

public class ServerNodeData {

	private String service;
	private String plugin;
	private String name;
	private String value;
	private Integer serverNodeId;

	/**
	 * Leaves every field null, so callers fill the object through the setters.
	 */
	public ServerNodeData() {

	}

	/**
	 * Arguments are taken in field order; serverNodeId may be null because it is a boxed Integer.
	 */
	public ServerNodeData(String service, String plugin, String name, String value, Integer serverNodeId) {
		this.service = service;
		this.plugin = plugin;
		this.name = name;
		this.value = value;
		this.serverNodeId = serverNodeId;
	}

	public String getService() {
		return service;
	}

	public String getPlugin() {
		return plugin;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Integer getServerNodeId() {
		return serverNodeId;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setServerNodeId(Integer serverNodeId) {
		this.serverNodeId = serverNodeId;
	}

}
