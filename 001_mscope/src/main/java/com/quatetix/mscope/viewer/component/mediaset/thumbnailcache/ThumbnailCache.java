package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;

/**
 * Thumbnail cache interface extending {@link Cache} of thumbnails and
 * {@link com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailSource}.
 */
public interface ThumbnailCache extends ThumbnailSource,
    Cache<GlobalMediaIdentifier, Thumbnail> {

}
