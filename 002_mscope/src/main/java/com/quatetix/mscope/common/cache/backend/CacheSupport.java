/*
 * Keeps a list of cache listeners and delivers each event to them in the order they were
 * registered. After destroy the list is dropped, and later events go nowhere.
 */
package com.quatetix.mscope.common.cache.backend;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;

import java.util.LinkedList;
import java.util.List;

public class CacheSupport<K> implements Destroyable {

	private List<CacheListener<? extends K>> listeners = new LinkedList<CacheListener<? extends K>>();

	public void addCacheListener(final CacheListener<? extends K> l) {
		listeners.add(l);
	}

	public void removeCacheListener(final CacheListener<? extends K> l) {
		listeners.remove(l);
	}

	@SuppressWarnings("unchecked")
	public void fireCacheEvent(final CacheEvent<? extends K> event) {
		if (listeners != null && listeners.size() > 0) {
			// Dispatch walks a copy of the list, so a listener that adds or removes listeners
			// while handling an event does not disturb the loop over the LinkedList.
			final Object[] list = listeners.toArray();
			for (Object target : list) {
				((CacheListener<K>) target).cacheChange(event);
			}
		}
	}

	@Override
	public void destroy() {
		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}
	}
}
