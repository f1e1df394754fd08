/*
 * Internal form of a viewport context that joins the public viewport context with the parental
 * viewer context and narrows the application context to its internal type.
 */
package com.quatetix.mscope.viewer.context.viewport;

import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.context.InternalParentalViewerContext;
import com.quatetix.mscope.viewer.context.application.InternalApplicationContext;

public interface InternalViewportContext extends ViewportContext, InternalParentalViewerContext {

    @Override
    public InternalApplicationContext getApplicationContext();
}
