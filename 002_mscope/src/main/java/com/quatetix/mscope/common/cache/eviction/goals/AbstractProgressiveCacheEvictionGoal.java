package com.quatetix.mscope.common.cache.eviction.goals;

import com.quatetix.mscope.common.cache.eviction.CacheEvictionGoal;

/**
 * Base type for progressive eviction goals.
 * 
 */
abstract class AbstractProgressiveCacheEvictionGoal implements
		CacheEvictionGoal {
}
