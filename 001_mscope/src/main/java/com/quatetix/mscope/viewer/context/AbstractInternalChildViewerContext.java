/*
 * Viewer context for a nested component that owns no registries of its own: every registry getter
 * and error handling are forwarded to the parent context given at construction. The inherited
 * lookups key each registry by this instance, so a child shares the parent's registries while
 * keeping its own actions and active providers inside them.
 */
package com.quatetix.mscope.viewer.context;

import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.registry.ActionRegistry;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.imaging.PaintedImagePosition;

public abstract class AbstractInternalChildViewerContext extends AbstractInternalViewerContext {
  /**
   * Set once in the constructor and read by all six registry getters and by handleError, so a null
   * parent throws a NullPointerException on the first such call.
   */
  private final InternalViewerContext parentContext;

  protected AbstractInternalChildViewerContext(InternalViewerContext parentContext) {
    this.parentContext = parentContext;
  }

  @Override
  public ActionRegistry<ViewerContext> getActionRegistry() {
    return parentContext.getActionRegistry();
  }

  @Override
  public SingleValueRegistry<ViewerContext, ObservableProvider<PaintedImagePosition>>
    getImagePositionProviderRegistry() {
    return parentContext.getImagePositionProviderRegistry();
  }

  @Override
  public SingleValueRegistry<ViewerContext, ObservableProvider<Media>> getMediaProviderRegistry() {
    return parentContext.getMediaProviderRegistry();
  }

  @Override
  public SingleValueRegistry<ViewerContext, ObservableProvider<DisplayedSlideDescription>>
    getSlideDescriptionProviderRegistry() {
    return parentContext.getSlideDescriptionProviderRegistry();
  }

  @Override
  public SingleValueRegistry<ViewerContext, ObservableProvider<MousePosition>>
    getMousePositionProviderRegistry() {
    return parentContext.getMousePositionProviderRegistry();
  }

  @Override
  public SingleValueRegistry<ViewerContext, ObservableProvider<ProgressionStatus>>
    getDataAcquisitionProgressProviderRegistry() {
    return parentContext.getDataAcquisitionProgressProviderRegistry();
  }

  /**
   * Errors reported in a child travel up the parent chain, so the handler at the top of that chain
   * receives them.
   */
  @Override
  public void handleError(String message, String componentName, Exception e) {
    parentContext.handleError(message, componentName, e);
  }
}
