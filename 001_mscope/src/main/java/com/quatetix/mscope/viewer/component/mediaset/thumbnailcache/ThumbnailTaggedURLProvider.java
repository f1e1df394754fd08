package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.imaging.download.SimpleTaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;

import java.net.URL;

/**
 * Implementation of {@link TaggedURLProvider} for thumbnails.
 */
class ThumbnailTaggedURLProvider implements TaggedURLProvider<GlobalMediaIdentifier> {

  private final int size;
  private final Provider<ViewerMediaSet> mediaProvider;

  ThumbnailTaggedURLProvider(int size, Provider<ViewerMediaSet> mediaProvider) {
    this.size = size;
    this.mediaProvider = mediaProvider;
  }

  /**
   * Returns null for identifiers not in the current media set or without a thumbnail URL.
   */
  @Override
  public TaggedURL<GlobalMediaIdentifier> getTaggedURL(GlobalMediaIdentifier tag) {
    // Reads the media set on every call, so the URL reflects the set current at request time.
    Media media = mediaProvider.getValue().getMedia(tag);
    // Compared by identity against the NO_MEDIA sentinel. A media without a thumbnail URL (a
    // local file) has nothing to download.
    if (media != Media.NO_MEDIA && media.getThumbnailUrl() != null) {
      // Appends the requested edge length as a parameter, e.g. size 96 adds "size=96".
      URL url = URLUtil.appendParameter(media.getThumbnailUrl(), "size", String.valueOf(size));
      return new SimpleTaggedURL<>(tag, url);
    } else {
      return null;
    }
  }
}
