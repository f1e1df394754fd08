/*
 * A Swing table model that is also its own list selection model, keeping at most one row selected
 * and mirroring an active element held by an outside provider. User selection calls go through
 * setSelection, which records the (index, element) pair and, when the element changes, publishes
 * it with setActiveElementAction under "user". Provider changes come back through
 * activeElementObserver and restoreSelection, which scans getElements to find the row.
 * notifyTableModelListeners fires a data change on the Swing event thread and then rebuilds the
 * selection. Subclasses must call finishConstruction once their elements can be read, and destroy
 * to detach.
 */
package com.quatetix.mscope.commonviewer.common.view.swing;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A table model that only allows a single selection (either row based or
 * cell based). This model controls the selection and guarantees that
 * at most one item is selected.
 * @param <T> The type of object stored in each cell in the model
 */
public abstract class AbstractSingleSelectionTableModel<T> implements TableSelectionModel, Destroyable
{
    /**
     * Read by restoreSelection; its changes only reach this model after finishConstruction
     * registers activeElementObserver.
     */
    private final ObservableProvider<T> activeElementProvider;
    /**
     * Serves two roles: isEnabled("user") gates every user selection change, and execute publishes
     * the newly selected element.
     */
    private final ActionNGWithParam<T> setActiveElementAction;
    /**
     * Shared sentinel with index -1; isSelectionEmpty compares by identity, so every clear must
     * assign this same instance, not a fresh tuple holding -1.
     */
    private final Tuple2<Integer, T> NO_SELECTION;

    /**
     * Copy-on-write lists let a listener add or remove listeners while a notification loop is
     * iterating.
     */
    private final List<TableModelListener> tableListeners = new CopyOnWriteArrayList<TableModelListener>();
    private final List<ListSelectionListener> selectionListeners = new CopyOnWriteArrayList<ListSelectionListener>();
    /**
     * Created in the constructor and set to null by destroy; asDeselectable then falls back to
     * Deselectable.NO_DESELECTABLE.
     */
    private TableModelDeselectable<T> deselectable;

    // the currently selected element in the underlying element list
    // (an index of -1 is used to indicate no selection)
    private Tuple2<Integer, T> selectedElement;

    // whether we are currently notifying table model listeners of a data update
    private boolean isNotifyingDataUpdate;


    /**
     *
     * @param activeElementProvider A provider for the current active element
     * @param setActiveElementAction A mechanism to set the active element
     * @param noSelectionElement An object representing no selection
     */
    public AbstractSingleSelectionTableModel(ObservableProvider<T> activeElementProvider, ActionNGWithParam<T> setActiveElementAction,
                                             T noSelectionElement)
    {
        this.activeElementProvider = activeElementProvider;
        this.setActiveElementAction = setActiveElementAction;
        NO_SELECTION = new Tuple2<Integer, T>(-1, noSelectionElement);
        // The helper registers itself as a selection listener on this model; field initializers
        // such as selectionListeners have already run, so the list exists at this point.
        deselectable = new TableModelDeselectable<T>(this, setActiveElementAction);
        selectedElement = NO_SELECTION;
    }

    /**
     * Until this runs, provider changes do not move the selection.
     */
    protected void finishConstruction()
    {
        activeElementProvider.addObserver(activeElementObserver);
    }

    @Override
    public void destroy()
    {
        activeElementProvider.removeObserver(activeElementObserver);
        activeElementObserver = null;
        tableListeners.clear();
        selectionListeners.clear();
        // The field is cleared before destroying the helper, so asDeselectable stops returning it
        // from then on.
        Destroyable _deselectable = deselectable;
        deselectable = null;
        if (_deselectable != null)
        {
            _deselectable.destroy();
        }
    }

    // *** TABLEMODEL METHODS ***

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        // Every column reports String, so JTable chooses its renderer for that class regardless of
        // what the subclass returns.
        return String.class;
    }

    public abstract T getElementAt(int index);

    /**
     * Must iterate in row order: restoreSelection uses each element's position in this sequence as
     * its row index.
     */
    protected abstract Iterable<T> getElements();

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        // not used - ignore
    }

    // *** LISTSELECTIONMODEL METHODS ***

    @Override
    public void setSelectionInterval(int index0, int index1)
    {
        // Only index0 is used, so a range request selects just its first row; when the action is
        // disabled the request is dropped and the selection stays as it was.
        if (!setActiveElementAction.isEnabled("user")) { return; }
        setSelection(index0);
    }

    @Override
    public void addSelectionInterval(int index0, int index1)
    {
        if (!setActiveElementAction.isEnabled("user")) { return; }
        setSelection(index0);
    }

    @Override
    public void removeSelectionInterval(int index0, int index1)
    {
        if (!setActiveElementAction.isEnabled("user")) { return; }
        // Clears only if the selected row lies inside [index0, index1]; for example, with row 4
        // selected, removing 2..5 clears it and removing 5..7 does nothing.
        if (index0 <= selectedElement._1 && index1 >= selectedElement._1)
        {
            clearSelection();
        }
    }

    @Override
    public int getMinSelectionIndex()
    {
        // With a single selection the min, max, anchor and lead indexes are all the selected row,
        // or -1 when nothing is selected.
        return selectedElement._1;
    }

    @Override
    public int getMaxSelectionIndex()
    {
        return selectedElement._1;
    }

    @Override
    public boolean isSelectedIndex(int index)
    {
        return selectedElement._1 == index;
    }

    @Override
    public int getAnchorSelectionIndex()
    {
        return selectedElement._1;
    }

    @Override
    public void setAnchorSelectionIndex(int index)
    {
        // ignore
    }

    @Override
    public int getLeadSelectionIndex()
    {
        return selectedElement._1;
    }

    @Override
    public void setLeadSelectionIndex(int index)
    {
        // ignore
    }

    @Override
    public void clearSelection()
    {
        if (!isSelectionEmpty())
        {
            selectedElement = NO_SELECTION;
            // A clear that arrives while table listeners are running, such as a table reacting to
            // the data-changed event, does not reset the active element; restoreSelection runs
            // afterwards and puts the selection back. Any other clear publishes the no-selection
            // element.
            notifySelectionListeners(!isNotifyingDataUpdate);
        }
    }

    @Override
    public boolean isSelectionEmpty()
    {
        return selectedElement == NO_SELECTION;
    }

    @Override
    public void insertIndexInterval(int index, int length, boolean before)
    {
        // ignore
    }

    @Override
    public void removeIndexInterval(int index0, int index1)
    {
        // ignore
    }

    @Override
    public void setValueIsAdjusting(boolean valueIsAdjusting)
    {
        // ignore
    }

    @Override
    public boolean getValueIsAdjusting()
    {
        // not used - always return false
        return false;
    }

    @Override
    public void setSelectionMode(int selectionMode)
    {
        // ignore
    }

    /**
     * SimpleTable copies this value into its JTable, so the table itself also treats selection as
     * single.
     */
    @Override
    public int getSelectionMode()
    {
        // not used - always return SINGLE_SELECTION
        return SINGLE_SELECTION;
    }

    @Override
    public void addTableModelListener(TableModelListener tableModelListener)
    {
        tableListeners.add(tableModelListener);
    }

    @Override
    public void removeTableModelListener(TableModelListener tableModelListener)
    {
        tableListeners.remove(tableModelListener);
    }

    @Override
    public void addListSelectionListener(ListSelectionListener x)
    {
        selectionListeners.add(x);
    }

    @Override
    public void removeListSelectionListener(ListSelectionListener x)
    {
        selectionListeners.remove(x);
    }

    // *** UTILITY METHODS ***

    private void setSelection(int index)
    {
        // index must be a valid row for the subclass's getElementAt.
        T element = getElementAt(index);

        // update the selection if either the index or the element has changed
        boolean indexChanged = index != selectedElement._1;
        boolean elementChanged = !isSameElement(element, selectedElement._2);

        // Example: rows were reordered so the selected element moved from row 1 to row 3.
        // indexChanged is true and elementChanged is false, so the tuple is updated and listeners
        // are told, but the element is not published again.
        if (indexChanged || elementChanged)
        {
            // Selecting a row whose element is the no-selection element leaves the model empty.
            selectedElement = !isSameElement(element, NO_SELECTION._2) ? new Tuple2<Integer, T>(index, element) : NO_SELECTION;
            notifySelectionListeners(elementChanged);
        }
    }

    // sets the selection to wherever the active element is
    private void restoreSelection()
    {
        T element = activeElementProvider.getValue();
        int index = 0;
        Tuple2<Integer, T> prevSelectedElement = selectedElement;
        // Reset first so that an active element not found in the list leaves the selection empty.
        selectedElement = NO_SELECTION;

        // When the active element is the no-selection element, no scan is done and the selection
        // stays empty.
        if (!isSameElement(element, NO_SELECTION._2))
        {
            // iterate over all elements in the underlying list trying to find the selected one
            // if it is in the list, find the index to select
            for (T e : getElements())
            {
                if (isSameElement(element, e))
                {
                    // Example: the active element is the third item yielded by getElements, so
                    // index is 2 when it matches.
                    selectedElement = new Tuple2<Integer, T>(index, element);
                    break;
                }

                ++index;
            }
        }

        // if we have changed the selection, notify any listeners
        if (!isSameTuple(prevSelectedElement, selectedElement))
        {
            notifySelectionListeners(false);
        }
    }

    private void notifySelectionListeners(boolean updateActiveElement)
    {
        // The event spans 0 to getRowCount() rather than the exact rows that changed, so listeners
        // re-read the whole range.
        final ListSelectionEvent event = new ListSelectionEvent(this, 0, getRowCount(), false);

        // selectedElement is already updated before execute runs; if the provider echoes the value
        // back, activeElementObserver sees the same object and skips restoreSelection.
        if (updateActiveElement)
        {
            setActiveElementAction.execute(selectedElement._2, "user");
        }

        for (ListSelectionListener l : selectionListeners)
        {
            l.valueChanged(event);
        }
    }

    protected void notifyTableModelListeners()
    {
        SwingUtils.doOnSwingEventThread(new Runnable()
                                        {
                                            public void run()
                                            {
                                                final TableModelEvent event = new TableModelEvent(AbstractSingleSelectionTableModel.this);

                                                // The flag tells clearSelection that a clear is a
                                                // side effect of the data update, and the finally
                                                // resets it even if a listener throws.
                                                isNotifyingDataUpdate = true;
                                                try
                                                {
                                                    for (final TableModelListener listener : tableListeners)
                                                    {
                                                        listener.tableChanged(event);
                                                    }
                                                }
                                                finally
                                                {
                                                    isNotifyingDataUpdate = false;
                                                }
                                                // Runs after every listener has seen the new data,
                                                // so the row index is looked up in the updated
                                                // element order.
                                                restoreSelection();
                                            }
                                        });
    }

    protected boolean isSameElement(T element1, T element2)
    {
        // Identity by default; all element matching in this class, including the no-selection
        // checks and the restoreSelection search, goes through this method, so an override changes
        // every one of them.
        return element1 == element2;
    }

    protected boolean isSameTuple(Tuple2<Integer, T> tuple1, Tuple2<Integer, T> tuple2)
    {
        // The identity check lets the shared NO_SELECTION sentinel match itself; otherwise the
        // Integer indexes are compared by value and the elements through isSameElement.
        return tuple1 == tuple2 || (tuple1._1.equals(tuple2._1) && isSameElement(tuple1._2, tuple2._2));
    }

    // *** DESELECTABLE INTERFACE IMPLEMENTATION ***

    public Deselectable asDeselectable()
    {
        // The field is read once into a local because destroy may set it to null between the check
        // and the return.
        Deselectable _deselectable = deselectable;
        return _deselectable != null ? _deselectable : Deselectable.NO_DESELECTABLE;
    }

    /**
     * Re-notifies its own observers whenever the action's state or the model's selection changes,
     * so anything bound to isDeselectable can refresh.
     */
    private static class TableModelDeselectable<T> extends AbstractNoParameterObservable<Deselectable>
            implements Deselectable, NoParameterObserver<ActionNG>, ListSelectionListener, Destroyable
    {
        private final ListSelectionModel model;
        private final ActionNGWithParam<T> setActiveElementAction;

        private TableModelDeselectable(ListSelectionModel model, ActionNGWithParam<T> setActiveElementAction)
        {
            this.model = model;
            this.setActiveElementAction = setActiveElementAction;
            setActiveElementAction.addObserver(this);
            model.addListSelectionListener(this);
        }

        public void destroy()
        {
            setActiveElementAction.removeObserver(this);
            model.removeListSelectionListener(this);
        }

        public void deselect()
        {
            if (isDeselectable())
            {
                // This goes through the model's clearSelection, so outside a data update it also
                // publishes the no-selection element as the active element.
                model.clearSelection();
            }
        }

        public boolean isDeselectable()
        {
            return !model.isSelectionEmpty() && setActiveElementAction.isEnabled("user");
        }

        public void observableUpdate(ActionNG observable)
        {
            notifyObservers(this);
        }

        public void valueChanged(ListSelectionEvent listSelectionEvent)
        {
            notifyObservers(this);
        }
    }


    /**
     * Extends AbstractSwingProviderObserver, so the callback always runs on the Swing event
     * thread. Like every field initializer, it is assigned before the constructor body runs.
     */
    private ProviderObserver<T> activeElementObserver = new AbstractSwingProviderObserver<T>()
    {
        protected void swingObservableUpdate(ObservableProvider<T> observable, T parameter)
        {
            // Skips the update when the provider reports the very object already selected, as
            // happens right after notifySelectionListeners publishes a user choice; any other
            // value triggers a rescan.
            if (parameter != selectedElement._2)
            {
                restoreSelection();
            }
        }
    };
}
