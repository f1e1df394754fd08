package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

import java.util.Collections;
import java.util.Iterator;

/**
 * <p>Association of two-dimensional viewport context indices on one hand and viewports on the other hand.</p>
 */
public interface ViewportGrid
        extends ViewportContextGrid
{
    /**
     * No viewport grid object.
     */
    public static final ViewportGrid NO_VIEWPORT_GRID = new ViewportGrid()
    {
        // Empty 0x0 grid. Its context methods behave the same as NO_VIEWPORT_CONTEXT_GRID.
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
        public Viewport getViewportAt(int row, int col)
        {
            // Unlike getViewportContextAt, which returns a sentinel, this throws for every index
            // pair, because there is no Viewport to return.
            throw new IndexOutOfBoundsException();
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
            return Collections.<ViewportContext>emptyList().iterator();
        }
    };

    /**
     * @return the viewport at the given indices. If no viewport exists at the indices, a correct exception must be thrown.
     */
    public Viewport getViewportAt(int row, int col);
}
