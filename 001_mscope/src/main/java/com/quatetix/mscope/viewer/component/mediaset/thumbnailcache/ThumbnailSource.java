/*
 * Read and observe access to thumbnails by media identifier; observers are notified of changes to
 * the source.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;

public interface ThumbnailSource {

  boolean hasThumbnail(GlobalMediaIdentifier mediaIdentifier);

  Thumbnail getThumbnail(GlobalMediaIdentifier mediaIdentifier);

  void addSourceObserver(ThumbnailSourceObserver observer);

  void deleteSourceObserver(ThumbnailSourceObserver observer);
}
