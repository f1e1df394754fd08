package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Generator1;
import com.quatetix.mscope.common.datatypes.DynArray;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeItem;

import java.beans.PropertyChangeListener;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.RowMapper;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Single-selection model that mirrors the current media rather than user clicks. Selecting a path
 * only asks for a media switch, and the selection changes when the media provider or tree model
 * reports the change.
 */
class ThumbnailTreeSelectionModel implements TreeSelectionModel, Destroyable {

	/** No selection constant */
	private static final TreePath[] NO_SELECTION_ARRAY = new TreePath[0];

	/**
	 * Starts with room for 3 listeners; the generator supplies typed arrays of the requested size.
	 */
	private DynArray<PropertyChangeListener> propertyChangeListeners = new DynArray<PropertyChangeListener>(
			3, new Generator1<PropertyChangeListener[], Integer>() {

				@Override
				public PropertyChangeListener[] generate(Integer param) {
					return new PropertyChangeListener[param];
				}

			});

	private DynArray<TreeSelectionListener> treeSelectionListeners = new DynArray<TreeSelectionListener>(
			3, new Generator1<TreeSelectionListener[], Integer>() {

				@Override
				public TreeSelectionListener[] generate(Integer param) {
					return new TreeSelectionListener[param];
				}

			});


	/** Slide id to use */
	private final ObservableProvider<Media> mediaProvider;

	/** Slide conversion utility */
	private final ThumbnailsTreeModelAdapter treePathConverter;

	/** Action to execute when a new media selection occurs */
	private final ActionNGWithParam<Media> mediaSwitchAction;


	/**
	 * Currently selected path, if any. <code>null</code> indicates no
	 * selection.
	 */
	private TreePath currentSelection = null;

	/**
	 * Array representation of the selection path. A <code>null</code> element
	 * 0 indicates no selection, otherwise element 0 holds the selection.
	 */
	private final TreePath[] currentSelectionArray = new TreePath[1];

	/** Row mapper */
	private RowMapper rowMapper = null;

	
	ThumbnailTreeSelectionModel(ObservableProvider<Media> mediaProvider,
			ThumbnailsTreeModelAdapter treePathConverter, ActionNGWithParam<Media> mediaSwitchAction) {
		this.mediaProvider = mediaProvider;
		this.treePathConverter = treePathConverter;
		this.mediaSwitchAction = mediaSwitchAction;

		mediaProvider.addObserver(mediaObserver);
		treePathConverter.addTreeModelListener(treeModelListener);

		// Called after the listeners are registered so the initial selection matches the media
		// current at construction. mediaProvider must already hold a value.
		updateSelection();
	}

	@Override
	public void destroy() {
		// remove all listeners, we don't want nothing further happening
		this.propertyChangeListeners.destroy();
		this.treeSelectionListeners.destroy();
		this.treePathConverter.removeTreeModelListener(this.treeModelListener);
		this.treeModelListener = null;
		this.mediaProvider.removeObserver(this.mediaObserver);
		this.mediaObserver = null;
	}
	
	/**
	 * Is not supported
	 */
	@Override
	public void setSelectionMode(int mode) {
		// The mode is fixed to SINGLE_TREE_SELECTION.
		throw new java.lang.UnsupportedOperationException();
	}

	/**
	 * @return {@link #SINGLE_TREE_SELECTION}
	 */
	@Override
	public int getSelectionMode() {
		return SINGLE_TREE_SELECTION;
	}

	/**
	 * Leaves currentSelection untouched; the selection follows once mediaSwitchAction updates the
	 * media provider. Paths ending in anything other than a tree item with real media are ignored.
	 */
	@Override
	public void setSelectionPath(TreePath path) {
		if (path.getLastPathComponent() instanceof ThumbnailTreeItem) {
			final ThumbnailTreeItem treeItem = (ThumbnailTreeItem) path.getLastPathComponent();
			if (treeItem.hasMedia() && treeItem.getMedia() != Media.NO_MEDIA) {
				this.mediaSwitchAction.execute(treeItem.getMedia(), "unknown");
			}
		}
	}

	/**
	 * Is not implemented
	 */
	@Override
	public void setSelectionPaths(TreePath[] paths) {
		throw new java.lang.UnsupportedOperationException();
	}

	/**
	 * Passes the path to {@link #setSelectionPath(TreePath)}
	 */
	@Override
	public void addSelectionPath(TreePath path) {
		setSelectionPath(path);
	}

	/**
	 * Uses
	 * {@link ThumbnailTreeSelectionModel#setSelectionPath(javax.swing.tree.TreePath)}
	 * with the first path
	 */
	@Override
	public void addSelectionPaths(TreePath[] paths) {
		// Only the first path is used; an empty array or a null first element changes nothing.
		if (paths.length > 0 && paths[0] != null) {
			setSelectionPath(paths[0]);
		}
	}

	/**
	 * Doesn't do anything
	 */
	@Override
	public void removeSelectionPath(TreePath path) {
	}

	/**
	 * Doesn't do anything
	 */
	@Override
	public void removeSelectionPaths(TreePath[] paths) {
	}

	/**
	 * Get the current selection path
	 * 
	 * @return {@link #currentSelection}.
	 */
	@Override
	public TreePath getSelectionPath() {
		return currentSelection;
	}

	/**
	 * Get an array of the single current selection.
	 * 
	 * @return array of the single selection element or an empty array if there
	 *         is no selection.
	 */
	@Override
	public TreePath[] getSelectionPaths() {
		// Returns the internal one-element array, not a copy, so callers must not write into it.
		return currentSelectionArray[0] != null ? currentSelectionArray
				: NO_SELECTION_ARRAY;
	}

	/**
	 * @return 1 if there is a selection, 0 if not
	 */
	@Override
	public int getSelectionCount() {
		return (currentSelection != null ? 1 : 0);
	}

	/**
	 * @param path
	 *            the path to check
	 * @return <code>true</code> if the last component of <code>path</code> is
	 *         the last component of {@link #currentSelection}.
	 */
	@Override
	public boolean isPathSelected(TreePath path) {
		// Only the last components are compared, and by identity, so two different paths ending at
		// the same item both count as selected.
		return currentSelection != null
				&& path.getLastPathComponent() == currentSelection
						.getLastPathComponent();
	}

	/**
	 * @return <code>true</code> if {@link #currentSelection} is null.
	 */
	@Override
	public boolean isSelectionEmpty() {
		return (currentSelection == null);
	}

	/**
	 * Does nothing
	 */
	@Override
	public void clearSelection() {
	}

	@Override
	public void setRowMapper(RowMapper newMapper) {
		rowMapper = newMapper;
	}

	@Override
	public RowMapper getRowMapper() {
		return rowMapper;
	}

	/**
	 * @return and array with a single element, the row index of the currently
	 *         selected item, the binding of {@link #getMinSelectionRow()} to an
	 *         array, or null if no selection
	 */
	@Override
	public int[] getSelectionRows() {
		return rowMapper != null && currentSelection != null ? rowMapper
				.getRowsForPaths(currentSelectionArray) : null;
	}

	/**
	 * @return the row index of the currently selected item, or -1 if no
	 *         selection.
	 */
	@Override
	public int getMinSelectionRow() {
		// Without a row mapper, or with no selection, the row is -1.
		return rowMapper != null && currentSelection != null ? rowMapper
				.getRowsForPaths(currentSelectionArray)[0] : -1;
	}

	/**
	 * @return #getMinSelectionRow
	 */
	@Override
	public int getMaxSelectionRow() {
		return getMinSelectionRow();
	}

	/**
	 * @param row
	 *            the row to check
	 * @return <code>true</code> if <code>row</code> is the same as the
	 *         currently selected row
	 */
	@Override
	public boolean isRowSelected(int row) {
		return (getMinSelectionRow() == row);
	}

	/**
	 * Does nothing - selection is maintained
	 */
	@Override
	public void resetRowSelection() {
	}

	/**
	 * @return the min selection row
	 */
	@Override
	public int getLeadSelectionRow() {
		return getMinSelectionRow();
	}

	/**
	 * @return the current selection
	 */
	@Override
	public TreePath getLeadSelectionPath() {
		return currentSelection;
	}

	/**
	 * Adds PropertyChangeListener.
	 * 
	 * @param listener
	 *            the PropertyChangeListener to be added
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeListeners.addElement(listener);
	}

	/**
	 * Removes PropertyChangeListener.
	 * 
	 * @param listener
	 *            the PropertyChangeListener to be removed
	 */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeListeners.removeElement(listener);
	}

	/**
	 * Adds a TreeSelectionListener to the listener list.
	 * 
	 * @param x
	 *            the TreeSelectionListener to add
	 */
	@Override
	public void addTreeSelectionListener(TreeSelectionListener x) {
		treeSelectionListeners.addElement(x);
	}

	/**
	 * Removes a TreeSelectionListener from the listener list.
	 * 
	 * @param x
	 *            the TreeSelectionListener to remove
	 */
	@Override
	public void removeTreeSelectionListener(TreeSelectionListener x) {
		treeSelectionListeners.removeElement(x);
	}

	/**
	 * Update the current selection to reflect the slide id change.
	 */
	private void updateSelection() {
		// Paths are compared by identity of their last component, so a rebuilt path to the same
		// item fires no event. Both null also counts as no change.
		final TreePath oldSelection = currentSelection;
		currentSelection = treePathConverter.getTreePathForSlide(mediaProvider
				.getValue().getMediaReference().getGlobalMediaIdentifier());
		// if either both are null or equal just return
		if (oldSelection == null && currentSelection == null
				|| oldSelection != null
				&& currentSelection != null
				&& oldSelection.getLastPathComponent() == currentSelection
						.getLastPathComponent()) {
			return;
		}

		// update the array representation of the selection
		currentSelectionArray[0] = currentSelection;

		TreeSelectionEvent ev;
		// A replacement reports the old path as removed and the new one as added in a single
		// event. The lead paths are left null.
		if (oldSelection != null && currentSelection != null) {
			ev = new TreeSelectionEvent(this, new TreePath[] { oldSelection,
					currentSelection }, new boolean[] { false, true }, null,
					null);
		} else if (oldSelection != null) {
			ev = new TreeSelectionEvent(this, oldSelection, false, null, null);
		} else {
			ev = new TreeSelectionEvent(this, currentSelection, true, null,
					null);
		}

		final TreeSelectionListener[] listeners = treeSelectionListeners
				.getElements();
		// Iteration stops at the first null entry, so listeners are read as packed at the front of
		// the returned array.
		for (int l = 0; l < listeners.length && listeners[l] != null; l++) {
			listeners[l].valueChanged(ev);
		}
	}

	/** Slide observer */
	private ProviderObserver<Media> mediaObserver = new AbstractSwingProviderObserver<Media>() {

		@Override
		protected void swingObservableUpdate(
				ObservableProvider<Media> observable,
				Media parameter) {
			updateSelection();
		}
	};

	/** Listener for tree model changes */
	private TreeModelListener treeModelListener = new TreeModelListener() {

		private void update() {

			// Tree model events are funnelled onto the Swing event thread before the selection is
			// recomputed.
			SwingUtils.doOnSwingEventThread(new Runnable() {

				@Override
				public void run() {
					updateSelection();
				}
			});
		}

		@Override
		public void treeNodesChanged(TreeModelEvent e) {
			update();
		}

		@Override
		public void treeNodesInserted(TreeModelEvent e) {
			update();
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent e) {
			update();
		}

		@Override
		public void treeStructureChanged(TreeModelEvent e) {
			update();
		}
	};
}
