/*
 * Trigger filter that forwards to its client only when a request has completed, so one-shot
 * production paints once per finished request.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

class RequestEhpTriggerFilter extends AbstractEhpFilterTrigger {

	public RequestEhpTriggerFilter(Cache<TileId, Tile> cache, JdgsFilterTriggerClient client) {
		super(cache, client);
	}

	@Override
	protected void trigger(boolean requestCompleted) {
		if (requestCompleted) {
			getClient().triggered(requestCompleted);
		}
	}

}
