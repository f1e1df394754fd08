/*
 * Mutable snapshot of shared collaboration state: when it was last updated, which media it
 * concerns, and per-plugin data held as (bytes, timestamp) pairs keyed by plugin name. The copy
 * constructor puts the entries into its own map, so a later setPluginData on either instance
 * leaves the other's map alone. The Tuple2 objects and byte arrays are still shared between the
 * two.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.data;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;

import java.util.HashMap;
import java.util.Map;

public class CollaborationState {
	private long lastUpdate;
	private GlobalMediaIdentifier globalMediaIdentifier;
	private Map<String, Tuple2<byte[], Long>> pluginData = new HashMap<String, Tuple2<byte[], Long>>();

	public CollaborationState() {
	}

	/**
	 * A null source gives an empty state with lastUpdate 0 and no identifier, the same as the
	 * no-argument constructor.
	 */
	public CollaborationState(CollaborationState state) {
		if (state != null) {
			this.lastUpdate = state.getLastUpdate();
			this.globalMediaIdentifier = state.getGlobalMediaIdentifier();
			pluginData.putAll(state.getRawPluginData());
		}
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public GlobalMediaIdentifier getGlobalMediaIdentifier() {
		return globalMediaIdentifier;
	}

	public void setGlobalMediaIdentifier(GlobalMediaIdentifier globalMediaIdentifier) {
		this.globalMediaIdentifier = globalMediaIdentifier;
	}

	/**
	 * Each plugin name holds one entry, so setting a plugin twice keeps only the latest data and
	 * timestamp.
	 */
	public void setPluginData(String plugin, byte[] data, long timestamp) {
		pluginData.put(plugin, new Tuple2<byte[], Long>(data, timestamp));
	}

	/**
	 * Returns a live view of the map, not a copy, so it reflects later setPluginData calls.
	 */
	public Iterable<Map.Entry<String, Tuple2<byte[], Long>>> getPluginData() {
		return pluginData.entrySet();
	}

	private Map<String, Tuple2<byte[], Long>> getRawPluginData() {
		return pluginData;
	}
}
