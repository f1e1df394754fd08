/*
 * Joins the public image display context and the internal viewer context into a single interface
 * type.
 */
package com.quatetix.mscope.viewer.context.imagedisplay;

import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.context.InternalViewerContext;

public interface InternalViewerImageDisplayContext
    extends ViewerImageDisplayContext, InternalViewerContext
{
}
