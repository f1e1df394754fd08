/*
 * Internal viewer context contract that exposes the registries behind the public lookups: one
 * action registry and five single-value registries. Each is keyed by ViewerContext and holds an
 * observable provider for media, slide description, image position, mouse position or acquisition
 * progress. Implementations may own these registries or forward them to a parent, as the child
 * context base class does.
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

public interface InternalViewerContext extends ViewerContext {
  ActionRegistry<ViewerContext> getActionRegistry();

  SingleValueRegistry<ViewerContext, ObservableProvider<PaintedImagePosition>>
    getImagePositionProviderRegistry();

  SingleValueRegistry<ViewerContext, ObservableProvider<Media>> getMediaProviderRegistry();

  SingleValueRegistry<ViewerContext, ObservableProvider<DisplayedSlideDescription>>
    getSlideDescriptionProviderRegistry();

  SingleValueRegistry<ViewerContext, ObservableProvider<MousePosition>>
    getMousePositionProviderRegistry();

  SingleValueRegistry<ViewerContext, ObservableProvider<ProgressionStatus>>
    getDataAcquisitionProgressProviderRegistry();
}
