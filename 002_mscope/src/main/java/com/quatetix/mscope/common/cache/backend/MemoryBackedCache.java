/*
 * Adds no members to AbstractCache; SimpleMapCache extends it to get locking and event dispatch.
 */
package com.quatetix.mscope.common.cache.backend;

import com.quatetix.mscope.common.cache.CacheValue;
import com.quatetix.mscope.common.cache.base.AbstractCache;

public abstract class MemoryBackedCache<K extends Comparable, V extends CacheValue>
        extends AbstractCache<K, V> {

}
