/*
 * Extends the viewer context with registration of child contexts, either under itself or under a
 * given parent context, and with choosing which child is active below a parent.
 */
package com.quatetix.mscope.viewer.context;

import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;

public interface InternalParentalViewerContext extends InternalViewerContext {
  void registerChildContext(ViewerContext childContext);

  void registerChildContext(ViewerContext parentContext, ViewerContext childContext);

  void unregisterChildContext(ViewerContext childContext);

  void unregisterChildContext(ViewerContext parentContext, ViewerContext childContext);

  void setActiveChildContext(ViewerContext parentContext, ViewerContext childContext);
}
