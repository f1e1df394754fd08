/*
 * Shows one attribute map as a two-column name/value table inside a panel with a titled border,
 * and re-sorts the rows when a column header is clicked. The constructor builds a
 * SortableTableModel tied to the view model and update action, then initScene creates and lays out
 * the JTable inside a Runnable passed to SwingUtils.doOnSwingEventThread. Header clicks pass the
 * clicked column index to the model, which sorts and refreshes itself. destroy gives the table an
 * empty model first and then destroys the shared model.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.Colours;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

class SortableTableComponent extends JPanel implements Destroyable {
  private final String title;
  private final SortableTableModel tableModel;

  /**
   * Assigned only inside initScene's Runnable, not in the constructor; destroy and
   * setCellSelectionEnabled read it afterwards.
   */
  private JTable table;

  public SortableTableComponent(String title, MapParamId<String, String, AttributeParameter>
      parameter, final AttributeSidebarViewModel viewModel,
      ActionNGWithParam<NameValuePair> updateAction) {
    this.title = title;
    this.tableModel = new SortableTableModel(parameter, viewModel, updateAction);
    initScene();
  }

  public void destroy() {
    // Reads the field once so the null check and the setModel call use the same reference.
    JTable _table = table;
    if (_table != null) {
      // Swapping in an empty model makes the JTable stop listening to and rendering tableModel
      // before that model is cleared and detached below.
      _table.setModel(new DefaultTableModel());
    }
    tableModel.destroy();
  }

  public void initScene() {
    SwingUtils.doOnSwingEventThread(new Runnable() {
      @Override
      public void run() {
        table = new JTable(tableModel) {

          @Override
          public String getToolTipText(MouseEvent event) {
            // rowAtPoint returns -1 below the last row, so hovering over empty table space yields
            // the empty tooltip.
            int row = this.rowAtPoint(event.getPoint());
            int col = this.columnAtPoint(event.getPoint());
            String tooltip = "";
            if (row > -1) {
              Object value = getValueAt(row, col);
              tooltip = value.toString();
            }
            return tooltip;
          }
        };
        table.getTableHeader().addMouseListener(new MouseAdapter() {
          @Override
          public void mouseClicked(MouseEvent e) {
            // The header reports the column under the mouse; clicking column 1 twice sorts it
            // ascending and then descending.
            tableModel.setSortByColumn(table.getTableHeader().columnAtPoint(e.getPoint()));
          }
        });
        table.setBackground(Color.WHITE);
        table.setBorder(BorderFactory.createEmptyBorder());
        // Hide the lines drawn by the table
        table.setGridColor(Color.WHITE);
        table.setShowGrid(false);
        // Show horizontal lines
        table.setShowHorizontalLines(true);
        // This colour replaces the white set above, so the rows get light gray horizontal
        // separators while vertical lines stay off.
        table.setGridColor(Color.LIGHT_GRAY);
        // Give the table some cell padding
        table.setIntercellSpacing(new Dimension(5, 2));
        table.setSelectionBackground(Colours.SELECTION_BACKGROUND_COLOR);
        table.setSelectionForeground(Colours.SELECTION_FOREGROUND_COLOR);
        // Cell, row and column selection are all switched off, so the selection colours apply only
        // if setCellSelectionEnabled turns selection back on.
        table.setCellSelectionEnabled(false);
        table.setDragEnabled(false);
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);

        // Stacks the header above the scroll pane from top to bottom.
        setLayout(new BoxLayout(SortableTableComponent.this, BoxLayout.Y_AXIS));

        add(table.getTableHeader());
        JScrollPane pane = new JScrollPane(table);
        pane.setBorder(BorderFactory.createEmptyBorder());
        pane.setBackground(Color.WHITE);
        add(pane);


        setBorder(BorderFactory.createTitledBorder(title));
      }
    });
  }

  /**
   * Uses the table built by initScene.
   */
  public void setCellSelectionEnabled(boolean b) {
    table.setCellSelectionEnabled(b);
  }


}
