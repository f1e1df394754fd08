/*
 * Keeps a local copy of one attribute map's name/value tuples from the view model and exposes it
 * to Swing as a name column and a value column. The model registers as a view-model observer when
 * constructed. On every update it reloads the list, applies the current sort and fires a full data
 * change. No sort is applied until setSortByColumn first runs; after that one comparator reorders
 * each reload. Edits are not stored in the list but passed to the update action under the "user"
 * context, and they appear once the view model reports the change. destroy unregisters the
 * observer.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class SortableTableModel extends AbstractTableModel implements ViewModelObserver, Destroyable {
  private final String columnNames[] = {TranslationUtil.getMessage("attributes.name"),
      TranslationUtil.getMessage("attributes.value")};
  private final AttributeSidebarViewModel viewModel;
  private final MapParamId<String, String, AttributeParameter> parameter;
  private final ActionNGWithParam<NameValuePair> updateAction;
  private final List<Tuple2<String, String>> elements = new LinkedList<>();
  /**
   * Starts at 0 and ascending, so a first click on column 0 gives a descending sort, while a first
   * click on column 1 gives an ascending sort on column 1.
   */
  private int sortColumn = 0;
  private boolean ascendingSort = true;
  private Comparator<Tuple2<String, String>> sorter = null;


  SortableTableModel(MapParamId<String, String, AttributeParameter> parameter,
                     AttributeSidebarViewModel viewModel,
                     ActionNGWithParam<NameValuePair> updateAction) {
    this.parameter = parameter;
    this.viewModel = viewModel;
    this.updateAction = updateAction;
    viewModel.addModelObserver(this);
    retrieveElements();
  }

  public void destroy() {
    viewModel.deleteModelObserver(this);
    elements.clear();
  }

  void setSortByColumn(int column) {
    if (column == sortColumn) {
      ascendingSort = !ascendingSort;
    } else {
      sortColumn = column;
    }
    // The comparator reads sortColumn and ascendingSort when compare is called, so later clicks
    // change its order without rebuilding it. Any other column index compares all rows as equal,
    // and because Collections.sort is stable the current order is kept.
    sorter = new Comparator<Tuple2<String, String>>() {
      public int compare(Tuple2<String, String> o1, Tuple2<String, String> o2) {
        if (sortColumn == 0) {
          // Multiplying by -1 flips the sign of compareTo, which reverses the order for a
          // descending sort.
          return o1._1.compareTo(o2._1) * (ascendingSort ? 1 : -1);
        } else if (sortColumn == 1) {
          return o1._2.compareTo(o2._2) * (ascendingSort ? 1 : -1);
        }
        return 0;
      }
    };
    sortElements();
    fireTableDataChanged();

  }

  private void retrieveElements() {
    // Clearing first makes the list mirror the view model exactly and avoids duplicates across
    // reloads.
    elements.clear();
    for (Tuple2<String, String> element : viewModel.getAttributes(parameter)) {
      elements.add(element);
    }
    sortElements();
  }

  private void sortElements() {
    // The comparator stays null until the first header click, so until then rows keep the order
    // the view model returns.
    if (sorter != null) {
      Collections.sort(elements, sorter);
    }
  }

  @Override
  public int getRowCount() {
    return elements.size();
  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public String getColumnName(int columnIndex) {
    // Indexes past the two known names get AbstractTableModel's spreadsheet-style default names.
    return columnIndex < columnNames.length ? columnNames[columnIndex] : super
        .getColumnName(columnIndex);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    Tuple2<String, String> element = elements.get(rowIndex);
    // Any column index other than 0 returns the value.
    return columnIndex == 0 ? element._1 : element._2;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Only the value column can be edited, and only if the view model allows editing that row's
    // attribute name and the update action is enabled for "user".
    return columnIndex == 1 && viewModel.isEditable(elements.get(rowIndex)._1, parameter)
        && updateAction.isEnabled("user");
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // The check runs again here, so a value set through code follows the same rules as an edit in
    // the table.
    if (isCellEditable(rowIndex, columnIndex)) {
      // Sends the row's name from column 0 together with the new value as a string. The row itself
      // is left as it is until the view model reports an update.
      updateAction.execute(new ImmutableNameValuePair(getValueAt(rowIndex, 0)
          .toString(), aValue.toString
          ()), "user");
    }
  }

  @Override
  public void viewModelUpdate(NewModelChangeEvent event) {
    retrieveElements();
    fireTableDataChanged();
  }

}
