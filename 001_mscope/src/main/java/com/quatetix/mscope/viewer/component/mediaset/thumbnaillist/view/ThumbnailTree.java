/*
 * Builds the thumbnail browsing panel: a JTree over the thumbnail model, inside a scroll pane with
 * a count label under it, plus a filter and sort pane at the bottom. The constructor wires the
 * tree model adapter, the selection model and a visibility controller that gets the tree and a
 * setter for the visibility model. initScene must then run once the panel has a parent, because it
 * registers that controller for the parent's property changes, scroll bar adjustments and tree
 * expansion. Model COMPLETE or RESET events refresh expansion and the count label, and the media
 * switch action's enabled state decides whether the tree is enabled. destroy unhooks these
 * listeners in turn.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableIterableProvider;
import com.quatetix.mscope.common.provider.SettableObservableListProvider;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.Colours;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterAction;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterParameter;
import com.quatetix.mscope.viewer.component.mediaset.filter.ThumbnailFilterSortPane;
import com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailSource;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.controller.ThumbnailTreeVisibilityChangeController;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeItem;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeModel;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailsObserver;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Thumbnail tree view (no data logic).
 * 
 */
public class ThumbnailTree extends JPanel implements ThumbnailsObserver, ThumbnailImageNodeContainer, Destroyable {
	private final DestroyableSupport ds = new DestroyableSupport();

	private final ThumbnailTreeModel thumbnailsModel;
	private final ObservableProvider<ViewerMediaSet> mediaSetProvider;
	private final ModelNG<MediaSetFilterParameter> filterSortModel;
	private final SettableObservableIterableProvider<GlobalMediaIdentifier> visibilityModel;

	private final ThumbnailSource source;
	private final ActionSet<MediaSetFilterAction> actionSet;
	private final ActionNG enablingAction;
	private final JThumbnailTree tree;
	private final ThumbnailTreeVisibilityChangeController visibilityChangeController;
	/**
	 * Created in initScene; this field and the following ones stay null until then, which destroy
	 * and updateTreeStatus check for.
	 */
	private ThumbnailFilterSortPane filterSortPane;
	private ThumbnailTreeItemRenderer itemRenderer;
	/**
	 * The parent seen at initScene is kept so destroy removes the listener from that same
	 * container, even if the panel has moved since.
	 */
	private Container parent;
	private JLabel displayCountLabel;
	private JScrollPane scrollPane;

	/**
	 * Constructor.
	 * 
	 * @param thumbnailsModel - thumbnails model
	 * @param mediaSetProvider - provides asset
	 * @param filterSortModel - provides filter and sort scheme
	 * @param visibilityModel - set media images visibility on-the-fly
	 * @param source - source for thumbnails cache
	 * @param currentMediaModel - currently selected media item
	 * @param mediaSwitchAction - used for enabling tree
	 * @param actionSet - set of actions for sort and filter pane
	 */
	@SuppressWarnings("rawtypes")
	protected ThumbnailTree(
		ThumbnailTreeModel thumbnailsModel,
		ObservableProvider<ViewerMediaSet> mediaSetProvider,
		ModelNG<MediaSetFilterParameter> filterSortModel,
		SettableObservableListProvider<GlobalMediaIdentifier> visibilityModel,
		ThumbnailSource source,
		ObservableProvider<Media> currentMediaModel,
		ActionNGWithParam<Media> mediaSwitchAction,
		ActionSet<MediaSetFilterAction> actionSet) {

		this.thumbnailsModel = thumbnailsModel;
		this.mediaSetProvider = mediaSetProvider;
		this.filterSortModel = filterSortModel;
		this.visibilityModel = visibilityModel;
		this.source = source;
		this.actionSet = actionSet;
		this.enablingAction = mediaSwitchAction;

		// One adapter instance is handed to both the tree and the selection model, so both work on
		// the same model object.
		ThumbnailsTreeModelAdapter thumbnailsTreeModel =
			ds.d(new ThumbnailsTreeModelAdapter(thumbnailsModel));
		tree = ds.d(new JThumbnailTree(
			thumbnailsTreeModel,
			ds.d(new ThumbnailTreeSelectionModel(
				currentMediaModel, thumbnailsTreeModel, mediaSwitchAction))));
		visibilityChangeController = new ThumbnailTreeVisibilityChangeController(
			tree, new VisibilitySetterAdapter(visibilityModel));

		// Registration comes last, after every final field is assigned, so callbacks can use those
		// fields. enablingActionObserver is already set because field initializers run before this
		// constructor body.
		thumbnailsModel.addModelObserver(this);
		mediaSwitchAction.addObserver(enablingActionObserver);
	}

	@Override
	public void destroy() {
		// Teardown reverses initScene and the constructor: first the children and sub-panes, then
		// the listeners on the parent, the scroll bar and the action, and finally the model
		// observer and the objects built in the constructor.
		this.setLayout(null);
		this.removeAll();
		if (filterSortPane != null) {
			filterSortPane.destroy();
			filterSortPane = null;
		}
		if (parent != null) {
			parent.removePropertyChangeListener(visibilityChangeController);
			parent = null;
		}
		if (itemRenderer != null) {
			itemRenderer.destroy();
			itemRenderer = null;
		}
		if (scrollPane != null) {
			scrollPane.getVerticalScrollBar().removeAdjustmentListener(
				visibilityChangeController);
			scrollPane = null;
		}
		// JScrollPane puts the tree in its viewport, so this clears the viewport and drops the
		// tree from it.
		Container treeParent = tree.getParent();
		if (treeParent != null) {
			treeParent.setLayout(null);
			treeParent.removeAll();
		}
		enablingAction.removeObserver(enablingActionObserver);
		enablingActionObserver = null;
		thumbnailsModel.deleteModelObserver(this);
		ds.destroy();
	}

	/**
	 * Instantiate tree.
	 */
	@SuppressWarnings("rawtypes")
	public void initScene() {
		// Off the event thread the method queues itself there and returns at once.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					initScene();
				}});
			return;
		}

		itemRenderer = new ThumbnailTreeItemRenderer(
			this, visibilityModel, thumbnailsModel, source);
		tree.setCellRenderer(itemRenderer);
		tree.setBorder(new EmptyBorder(3, 3, 3, 3));
		tree.addTreeExpansionListener(visibilityChangeController);
		scrollPane = new JScrollPane(tree);
		scrollPane.getVerticalScrollBar().addAdjustmentListener(
			visibilityChangeController);
		// getParent must not be null here, so initScene has to be called after the panel is added
		// to a container.
		parent = getParent();
		parent.addPropertyChangeListener(visibilityChangeController);
		setLayout(new BorderLayout());
		// Anything added before initScene is dropped before the new layout is filled.
		removeAll();

		filterSortPane = new ThumbnailFilterSortPane(
			mediaSetProvider, filterSortModel, actionSet);

		JPanel thumbnailPanel = new JPanel(new BorderLayout());
		displayCountLabel = new JLabel();
		thumbnailPanel.add(displayCountLabel, BorderLayout.SOUTH);
		thumbnailPanel.add(scrollPane, BorderLayout.CENTER);
		add(filterSortPane, BorderLayout.SOUTH);
		add(thumbnailPanel, BorderLayout.CENTER);
		
		// Both refresh steps run after the components exist. updateTreeStatus still checks
		// displayCountLabel, because model events can call it before this point.
		updateEnabled();
		updateTreeStatus();
	}

	@Override
	public void thumbnailsUpdate(NewMultitudeModelChangeEvent event) {
		// Only COMPLETE and RESET events refresh; other change types leave the expansion and the
		// count as they are.
		if (event.isType(NewModelChangeEventType.COMPLETE, NewModelChangeEventType.RESET)) {
			updateTreeStatus();
		}
	}

	/**
	 * Update tree UI.
	 */
	private void updateTreeStatus() {
		// Always posted to the event queue, even when already on it, so a model event from any
		// thread touches the Swing components only there.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tree.updateExpansion();
				if (displayCountLabel != null) {
					// The message gets the filtered media count first and the unfiltered count
					// second; for example, 12 and 40 are passed in that order.
					displayCountLabel.setText(TranslationUtil.getMessage(
						"viewer.views.tools.thumbnails.displaycount",
						thumbnailsModel.filteredMediaCount(),
						thumbnailsModel.unfilteredMediaCount()));
				}
			}
		});
	}

	@Override
	public void nodeResized() {
		// A node that changed size triggers a repaint of the whole tree.
		tree.repaint();
	}

	/**
	 * Update container availability.
	 */
	private void updateEnabled() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateEnabled();
				}});
			return;
		}

		// The tree is changed only when the action's enabled state for the "user" argument differs
		// from the tree's current state, which avoids redundant setEnabled calls.
		boolean enabled = enablingAction.isEnabled("user");
		if (tree.isEnabled() != enabled) {
			tree.setEnabled(enabled);
		}
	}

	/**
	 * Declared as a field initializer so it exists before the constructor body registers it with
	 * the media switch action.
	 */
	private NoParameterObserver<ActionNG> enablingActionObserver = new NoParameterObserver<ActionNG>() {
		@Override
		public void observableUpdate(ActionNG observable) {
			updateEnabled();
		}
	};

	/**
	 * Thumbnail tree view.
	 * 
	 */
	private static class JThumbnailTree extends JTree implements Destroyable {

		/**
		 * Constructor. 
		 * 
		 * @param treeModel - tree model
		 * @param treeSelectionModel - tree selection model
		 */
		private JThumbnailTree(
			TreeModel treeModel, TreeSelectionModel treeSelectionModel) {
			// The model and selection model are set right away, while the appearance settings
			// below go through SwingUtils.initOnSwingEventThread.
			setModel(treeModel);
			setSelectionModel(treeSelectionModel);
			SwingUtils.initOnSwingEventThread(new Runnable() {
				@Override
				public void run() {
					setUI(new ThumbnailTree.TreeUI());
					// Non-opaque, so the UI's update does not fill the background over the
					// selection band that paintComponent draws first.
					setOpaque(false);
					setRootVisible(false);
					// A row height of zero makes JTree ask the cell renderer for each row's
					// height, so nodes of different sizes fit.
					setRowHeight(0);
					setDragEnabled(false);
					setEditable(false);
					setScrollsOnExpand(true);
					setExpandsSelectedPaths(true);
					// A non-null tooltip text registers the tree with the tooltip manager, so
					// getToolTipText(MouseEvent) is asked for each position.
					setToolTipText("");
					updateExpansion();
				}});
		}

		@Override
		public void destroy() {
			// On the event thread this clears the selection, model, UI and renderer, and removes
			// every expansion and selection listener registered on the tree.
			SwingUtils.doOnSwingEventThread(new Runnable() {
				@Override
				public void run() {
					clearSelection();
					setModel(null);
					setUI(null);
					accessibleContext = null;
					treeModelListener = null;
					clearSelection();
					clearToggledPaths();
					setCellRenderer(new DefaultTreeCellRenderer());
					removeAll();
					// Remove listeners.
					for (TreeExpansionListener l : getTreeExpansionListeners()) {
						removeTreeExpansionListener(l);
					}
					for (TreeSelectionListener l : getTreeSelectionListeners()) {
						removeTreeSelectionListener(l);
					}
				}});
		}

		@Override
		public void setSelectionModel(TreeSelectionModel selectionModel) {
			super.setSelectionModel(selectionModel);
			// Each selection model installed here gets a listener, so every selection change
			// re-expands the tree and scrolls to the new selection.
			selectionModel.addTreeSelectionListener(new TreeSelectionListener() {
				@Override
				public void valueChanged(TreeSelectionEvent e) {
					updateExpansion();
				}});
		}

		/**
		 * Update tree expansion state according to the selected item.
		 */
		private void updateExpansion() {
			// The path is read now but used in the queued run, so a selection change in between
			// does not alter this pass.
			final TreePath path = selectionModel.getSelectionPath();
			// Run later on the Swing thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (path != null) {
						// Expand parent of selected node.
						expandPath(path.getParentPath());
						Rectangle bounds = getPathBounds(path);
						if (bounds != null) {
							// x is forced to 0, and y becomes 0 when the row starts within its own
							// height of the top. For example, y=60 with height 90 scrolls to y=0,
							// while y=300 with height 90 stays as it is.
							bounds.setBounds(
								0,
								bounds.y > bounds.height ?
									bounds.y : 0, bounds.width, bounds.height);
							scrollRectToVisible(bounds);
						}
					}
					else {
						// Expand the first row.
						expandRow(0);
					}
				}});
		}

		@Override
		public String getToolTipText(MouseEvent evt) {
			// Outside any row no tooltip is shown.
			if (getRowForLocation(evt.getX(), evt.getY()) == -1) {
				return null;
			}
			ThumbnailTreeItem item = getItemForLocation(evt.getX(), evt.getY());
			if (item != null) {
				String description = item.getDescription();
				if (!StringUtils.isEmpty(description)) {
					// The html tags make Swing render the description as HTML; a null or empty
					// description gives no tooltip.
					return "<html>" + description + "</html>";
				}
			}
			return null;
		}

		/**
		 * Retrieve tree item for location.
		 * 
		 * @param x - X location
		 * @param y - Y location
		 * 
		 * @return tree item or null
		 */
		public ThumbnailTreeItem getItemForLocation(int x, int y) {
			if (getRowForLocation(x, y) == -1) {
				return null;
			}
			TreePath curPath = getPathForLocation(x, y);
			// The cast relies on every node of the model being a ThumbnailTreeItem.
			return curPath != null
				? (ThumbnailTreeItem) curPath.getLastPathComponent() : null;
		}

		@Override
		protected void paintComponent(Graphics g) {
			// Clear the background.
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());

			// Lengthen out the selected rectangle to full width. 
			int fromRow = getRowForPath(getSelectionPath());
			if (fromRow != -1) {
				int toRow = fromRow + 1;
				Rectangle fromBounds = getRowBounds(fromRow);
				Rectangle toBounds = getRowBounds(toRow - 1);
				if (fromBounds != null && toBounds != null) {
					g.setColor(Colours.SELECTION_BACKGROUND_COLOR);
					// toRow minus 1 equals fromRow, so the band covers exactly the selected row.
					// For example, bounds y=120 and height 90 fill from y=120 for 90 pixels across
					// the full width.
					g.fillRect(0, fromBounds.y, getWidth(),
						toBounds.y - fromBounds.y + toBounds.height);
				}
			}
			// Rows are painted after the band, so the rendered nodes sit on top of it.
			super.paintComponent(g);
		}
	}

	/**
	 * Tree UI that paints no connecting lines.
	 * 
	 *
	 */
	private static class TreeUI extends BasicTreeUI {
		
		/**
		 * These empty overrides stop BasicTreeUI from drawing the horizontal and vertical
		 * connecting lines between nodes.
		 */
		@Override
		protected void paintHorizontalPartOfLeg(
			Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds,
				TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
		}
		
		@Override
		protected void paintVerticalPartOfLeg(
			Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
		}
		
		@Override
		protected void paintVerticalLine(
			Graphics g, JComponent c, int x, int top, int bottom) {
		}
		
		@Override
		protected void paintHorizontalLine(
			Graphics g, JComponent c, int y, int left, int right) {
		}
	}

	/**
	 * Adapter class to control visibility in external component.
	 * 
	 */
	private static class VisibilitySetterAdapter implements Setter<List<GlobalMediaIdentifier>> {
		/**
		 * Passed to the visibility controller as a Setter. setValue goes to setValueVerbatim on
		 * the list provider, and unsetValue is forwarded unchanged.
		 */
		private final SettableObservableListProvider<GlobalMediaIdentifier>
			settableObservableListProvider;
		
		/**
		 * Constructor.
		 * 
		 * @param settableObservableListProvider - provider for visible items
		 */
		private VisibilitySetterAdapter(
			SettableObservableListProvider<GlobalMediaIdentifier>
				settableObservableListProvider) {
			this.settableObservableListProvider = settableObservableListProvider;
		}

		@Override
		public void setValue(List<GlobalMediaIdentifier> value) {
			settableObservableListProvider.setValueVerbatim(value);
		}

		@Override
		public void unsetValue() {
			settableObservableListProvider.unsetValue();
		}
	}
}
