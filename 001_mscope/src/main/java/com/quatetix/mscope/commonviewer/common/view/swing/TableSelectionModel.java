package com.quatetix.mscope.commonviewer.common.view.swing;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * One object holds both the rows and their selection.
 */
public interface TableSelectionModel extends TableModel, ListSelectionModel
{
    /**
     * Receives a view row index from the table.
     */
    String getTooltip(int rowIndex);


    /**
     *
     * @return the Deselectable for this selection model
     */
    Deselectable asDeselectable();
}
