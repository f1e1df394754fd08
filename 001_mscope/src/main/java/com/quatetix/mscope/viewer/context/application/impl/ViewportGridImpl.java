/*
 * Wraps a rectangular array of viewports indexed as [row][col] and keeps a flat list of their
 * contexts in row-major order, built once in the constructor. Index lookups read the array
 * directly, while emptiness, membership, iteration, equality and hashing use the list.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.context.viewport.Viewport;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ViewportGridImpl
        implements ViewportGrid
{
    private final Viewport[][] viewportGrid;
    private final List<ViewportContext> viewportContexts = new LinkedList<>();

    public ViewportGridImpl(Viewport[][] viewportGrid)
    {
        // The array is kept as given, but the context list is a snapshot taken here and does not
        // follow later writes into the array.
        this.viewportGrid = viewportGrid;

        // Row-major order: for 2 rows of 3, list entries 0 to 2 come from row 0 and entries 3 to 5
        // from row 1. Every cell is dereferenced, so each must hold a viewport.
        for (Viewport[] row : viewportGrid)
        {
            for (Viewport vp : row)
            {
                this.viewportContexts.add(vp.getViewportContext());
            }
        }
    }

    @Override
    public int getColumnCount()
    {
        // Uses the length of the first row as the width for all rows; an array with zero rows
        // gives zero columns.
        return this.viewportGrid.length > 0 ? this.viewportGrid[0].length : 0;
    }

    @Override
    public int getRowCount()
    {
        return this.viewportGrid.length;
    }

    @Override
    public ViewportContext getViewportContextAt(int row, int col)
    {
        return this.viewportGrid[row][col].getViewportContext();
    }

    @Override
    public Viewport getViewportAt(int row, int col)
    {
        // An index outside the array raises ArrayIndexOutOfBoundsException from the array access
        // itself.
        return this.viewportGrid[row][col];
    }

    @Override
    public boolean isEmpty()
    {
        return this.viewportContexts.isEmpty();
    }

    @Override
    public boolean contains(ViewportContext viewportContext)
    {
        for (ViewportContext c : this.viewportContexts)
        {
            // Identity comparison: only the very context object held in this grid matches, not an
            // equal copy.
            if (c == viewportContext)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public Iterator<ViewportContext> iterator()
    {
        return this.viewportContexts.iterator();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewportGridImpl that = (ViewportGridImpl) o;

        // Two grids are equal when their dimensions match and their ordered context lists are
        // equal; the viewport objects themselves are not compared.
        if (this.getRowCount() != that.getRowCount()) return false;
        if (this.getColumnCount() != that.getColumnCount()) return false;
        return !(this.viewportContexts != null ? !this.viewportContexts.equals(that.viewportContexts) : that.viewportContexts != null);

    }

    @Override
    public int hashCode()
    {
        int result = this.getRowCount();
        result = 31 * result + this.getColumnCount();
        // Built from the same three values that equals checks, so equal grids hash alike.
        result = 31 * result + (this.viewportContexts != null ? this.viewportContexts.hashCode() : 0);
        return result;
    }
}
