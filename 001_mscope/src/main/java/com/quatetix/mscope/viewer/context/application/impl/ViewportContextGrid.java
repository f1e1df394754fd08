package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.viewer.common.basic.ViewportContext;

import java.util.Collections;
import java.util.Iterator;

/**
 * <p>Association of two-dimensional viewport context indices on one hand and viewport contexts on the other hand.</p>
 */
public interface ViewportContextGrid
        extends Iterable<ViewportContext>
{
    /**
     * No viewport context grid object.
     */
    public static final ViewportContextGrid NO_VIEWPORT_CONTEXT_GRID = new ViewportContextGrid()
    {
        // Empty 0x0 grid. It answers NO_VIEWPORT_CONTEXT for any indices instead of throwing, so
        // callers need no bounds check.
        @Override
        public int getColumnCount()
        {
            return 0;
        }

        @Override
        public int getRowCount()
        {
            return 0;
        }

        @Override
        public ViewportContext getViewportContextAt(int row, int col)
        {
            return ViewportContext.NO_VIEWPORT_CONTEXT;
        }

        @Override
        public boolean isEmpty()
        {
            return true;
        }

        @Override
        public boolean contains(ViewportContext viewportContext)
        {
            return false;
        }

        @Override
        public Iterator<ViewportContext> iterator()
        {
            // A new empty iterator on each call, so iteration yields nothing, which matches
            // isEmpty() being true and contains() being false.
            return Collections.<ViewportContext>emptyList().iterator();
        }
    };

    /**
     * @return the column number
     */
    public int getColumnCount();

    /**
     * @return the row number
     */
    public int getRowCount();

    /**
     * @return the viewport context at the given indices
     */
    public ViewportContext getViewportContextAt(int row, int col);

    /**
     * @return whether there are no viewport contexts
     */
    public boolean isEmpty();

    /**
     * @return whether the viewport contexts include the given one
     */
    public boolean contains(ViewportContext viewportContext);
}
