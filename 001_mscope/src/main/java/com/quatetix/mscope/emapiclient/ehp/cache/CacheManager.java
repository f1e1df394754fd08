/*
 * Manager contract that hands out TileCache instances keyed by MediaReference.
 */
package com.quatetix.mscope.emapiclient.ehp.cache;

import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.identifier.MediaReference;

public interface CacheManager extends SimpleManager<MediaReference, TileCache> {

}
