/*
 * Exposes one media of an observable media set as an observable Media provider. It registers
 * itself on the set provider at construction, and getValue always looks the identifier up in the
 * current set. When an update arrives and the set contains the identifier, it notifies its own
 * observers once and stops observing. destroy unregisters from the set provider and runs the base
 * cleanup in a finally block, so that cleanup happens even if removeObserver throws.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;

/**
 * Adapter to transform {@link ObservableProvider} of {@code ViewerMediaSet} in
 * {@code ObservableProvider<Media>}.
 */
public class ViewerMediaSetAvailableMediaObservableProviderAdapter extends AbstractObservableProvider<Media> implements ProviderObserver<ViewerMediaSet> {
  private final ObservableProvider<ViewerMediaSet> mediaSetProvider;
  private final GlobalMediaIdentifier mediaIdentifier;

  /**
   * Constructor.
   * @param mediaIdentifier Global media identifier of the medium to provide.
   * @param mediaSetProvider Wrapped ViewerMediaSet provider.
   */
  public ViewerMediaSetAvailableMediaObservableProviderAdapter(GlobalMediaIdentifier mediaIdentifier,
                                                               ObservableProvider<ViewerMediaSet> mediaSetProvider) {
    this.mediaSetProvider = mediaSetProvider;
    this.mediaIdentifier = mediaIdentifier;

    mediaSetProvider.addObserver(this);
  }

  @Override
  public void destroy() {
    try {
      mediaSetProvider.removeObserver(this);
    } finally {
      super.destroy();
    }
  }

  @Override
  public Media getValue() {
    // Not cached: each call returns whatever the current set gives for the identifier, such as
    // NO_MEDIA from a set lacking it.
    return mediaSetProvider.getValue().getMedia(mediaIdentifier);
  }

  @Override
  public void observableUpdate(ObservableProvider<ViewerMediaSet> observable, ViewerMediaSet parameter) {
    // Checks the provider's current value rather than the notified parameter, and ignores updates
    // until the identifier appears.
    if (mediaSetProvider.getValue().hasMedia(mediaIdentifier)) {
      // After the first match this adapter stops listening, so a later reload that drops the media
      // is not signalled, although getValue still reflects it.
      mediaSetProvider.removeObserver(this);
      valueChanged();
    }
  }
}
