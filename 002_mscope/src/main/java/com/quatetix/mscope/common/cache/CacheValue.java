/*
 * Marker for cacheable values; their space usage comes from the inherited interface.
 */
package com.quatetix.mscope.common.cache;

import com.quatetix.mscope.common.resources.space.SpaceUsageProvidingObject;

public interface CacheValue extends SpaceUsageProvidingObject {

	// no methods

}
