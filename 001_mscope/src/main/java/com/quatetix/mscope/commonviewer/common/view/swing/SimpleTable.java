/*
 * A JTable that uses a single TableSelectionModel as both its data model and its selection model,
 * shows per-row tooltips from it, and scrolls to keep the selected row visible. The two factory
 * methods differ only in grid display. destroy detaches the scroll listener from the shared model.
 */
package com.quatetix.mscope.commonviewer.common.view.swing;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.Colours;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SimpleTable extends JTable implements Destroyable
{
    private final TableSelectionModel model;


    private SimpleTable(TableSelectionModel tableModel, boolean cellBased)
    {
        super(tableModel);
        this.model = tableModel;
        // Replaces the JTable's default selection model, so clicks reach the model's
        // single-selection logic instead of a separate model.
        setSelectionModel(tableModel);
        setSelectionMode(tableModel.getSelectionMode());
        setGridColor(Color.LIGHT_GRAY);
        setShowGrid(cellBased);
        // Row-based tables show no full grid, only horizontal lines between rows.
        if (!cellBased)
        {
            setShowHorizontalLines(true);
        }
        setDragEnabled(false);
        // Whole rows are selected, never single cells or columns, whichever factory was used.
        setCellSelectionEnabled(false);
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
        setSelectionBackground(Colours.SELECTION_BACKGROUND_COLOR);
        setSelectionForeground(Colours.SELECTION_FOREGROUND_COLOR);

        // The listener is registered on the model rather than the table, so destroy must remove it
        // to drop this table from the model's listeners.
        tableModel.addListSelectionListener(scrollSelectionListener);
    }

    public void destroy()
    {
        model.removeListSelectionListener(scrollSelectionListener);
        scrollSelectionListener = null;
    }

    @Override
    public String getToolTipText(MouseEvent event)
    {
        Point p = event.getPoint();
        int rowIndex = rowAtPoint(p);
        // rowAtPoint returns -1 outside any row; returning null then shows no tooltip.
        if (rowIndex >= 0)
        {
            return model.getTooltip(rowIndex);
        }
        return null;
    }

    private ListSelectionListener scrollSelectionListener = new ListSelectionListener()
    {
        @Override
        public void valueChanged(ListSelectionEvent listSelectionEvent)
        {
            int index = model.getMinSelectionIndex();
            // A min index of -1 means nothing is selected, so no scrolling happens; otherwise the
            // table scrolls to the rectangle of column 0 in that row.
            if (index >= 0)
            {
                scrollRectToVisible(new Rectangle(getCellRect(index, 0, true)));
            }
        }
    };


    public static SimpleTable createRowBasedTable(TableSelectionModel tableModel)
    {
        return new SimpleTable(tableModel, false);
    }

    public static SimpleTable createCellBasedTable(TableSelectionModel tableModel)
    {
        return new SimpleTable(tableModel, true);
    }
}
