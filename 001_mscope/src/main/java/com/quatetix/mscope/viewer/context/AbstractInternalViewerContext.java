/*
 * Implements the lookup side of a viewer context on top of registry getters that subclasses
 * supply. Actions and the active media, slide description, image position, mouse position and
 * acquisition progress providers are each fetched from their registry with this context as the
 * key. Subclasses therefore decide where the registries live, while the keying stays fixed here.
 */
package com.quatetix.mscope.viewer.context;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.imaging.PaintedImagePosition;

public abstract class AbstractInternalViewerContext implements InternalViewerContext {
  /**
   * Key used in every registry call; it is this instance, so a subclass that returns a shared
   * registry still gets entries scoped to itself.
   */
  private final ViewerContext registryContext;

  protected AbstractInternalViewerContext() {
    this.registryContext = this;
  }

  /**
   * Because this is final, subclasses can change which registry is used but not the key passed to
   * it.
   */
  @Override
  public final ActionNGNoParam getAction(ActionIdentifierNoParam identifier) {
    return getActionRegistry().getAction(identifier, registryContext);
  }

  @Override
  public final <T> ActionNGWithParam<T> getAction(ActionIdentifierWithParam<T> identifier) {
    return getActionRegistry().getAction(identifier, registryContext);
  }

  @Override
  public Uninstaller registerAction(final ActionNG action) {
    // Only the two concrete action kinds are accepted; any other ActionNG, and null because
    // instanceof is false for it, ends in IllegalArgumentException before anything is registered.
    if (action instanceof ActionNGNoParam) {
      getActionRegistry().registerAction((ActionNGNoParam) action, registryContext);
    } else if (action instanceof ActionNGWithParam) {
      getActionRegistry().registerAction((ActionNGWithParam) action, registryContext);
    } else {
      throw new IllegalArgumentException();
    }

    // The returned handle fetches the registry again when uninstalled, so it unregisters from
    // whatever registry the context reports at that time, under the same key.
    return new Uninstaller() {
      @Override
      public void uninstall() {
        getActionRegistry().unregisterAction(action, registryContext);
      }
    };
  }

  @Override
  public ObservableProvider<Media> getActiveMediaProvider() {
    return getMediaProviderRegistry().getValue(registryContext);
  }

  @Override
  public ObservableProvider<DisplayedSlideDescription> getActiveSlideDescriptionProvider() {
    return getSlideDescriptionProviderRegistry().getValue(registryContext);
  }

  @Override
  public ObservableProvider<PaintedImagePosition> getActiveImagePositionProvider() {
    return getImagePositionProviderRegistry().getValue(registryContext);
  }

  @Override
  public ObservableProvider<MousePosition> getActiveMousePositionProvider() {
    return getMousePositionProviderRegistry().getValue(registryContext);
  }

  @Override
  public ObservableProvider<ProgressionStatus> getActiveDataAcquisitionProgressProvider() {
    return getDataAcquisitionProgressProviderRegistry().getValue(registryContext);
  }
}
