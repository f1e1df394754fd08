/*
 * Trigger filter that forwards every trigger to its client, complete or not, and passes the
 * completion flag through unchanged, so partial results get painted as well.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

class TileEhpTriggerFilter extends AbstractEhpFilterTrigger {

	public TileEhpTriggerFilter(Cache<TileId, Tile> cache, JdgsFilterTriggerClient client) {
		super(cache, client);
	}

	@Override
	protected void trigger(boolean requestCompleted) {
		getClient().triggered(requestCompleted);
	}

}
