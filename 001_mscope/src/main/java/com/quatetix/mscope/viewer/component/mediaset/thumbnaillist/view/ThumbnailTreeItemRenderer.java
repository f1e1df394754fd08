/*
 * Renders tree cells as cached Swing components, one per ThumbnailTreeItem, and keeps their
 * thumbnail visibility in step with an observed set of visible media identifiers. Both
 * getTreeCellRendererComponent and observableUpdate go through getOrCreateNode, which lazily
 * builds an image, attribute or text node and stores it in thumbnailNodes, so repaints reuse the
 * same node. The renderer registers itself with the visibility model in its constructor. destroy
 * unregisters it, destroys each cached node and drops the container and source references, so it
 * belongs at the end of the renderer's use.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.MapProvider;
import com.quatetix.mscope.common.provider.ObservableIterableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.Colours;
import com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailSource;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeAttributeItem;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class ThumbnailTreeItemRenderer extends DefaultTreeCellRenderer implements
		ProviderObserver<Iterable<GlobalMediaIdentifier>> {
	
	/**
	 * Cache of rendered nodes; HashMap compares keys with the tree item's equals and hashCode, so
	 * an item equal to a cached one gets the cached node.
	 */
	private final Map<ThumbnailTreeItem, ThumbnailNode> thumbnailNodes = new HashMap<ThumbnailTreeItem, ThumbnailNode>();

	private final ObservableIterableProvider<GlobalMediaIdentifier> visibilityModel;
	private final MapProvider<GlobalMediaIdentifier, ThumbnailTreeItem> treeItemProvider;

	private ThumbnailImageNodeContainer container;
	private ThumbnailSource source;

	public ThumbnailTreeItemRenderer(
			ThumbnailImageNodeContainer container,
			ObservableIterableProvider<GlobalMediaIdentifier> visibilityModel,
			MapProvider<GlobalMediaIdentifier, ThumbnailTreeItem> treeItemProvider,
			ThumbnailSource source) {
		this.container = container;
		this.visibilityModel = visibilityModel;
		this.treeItemProvider = treeItemProvider;
		this.source = source;

		// From here on each change of the visible set calls observableUpdate until destroy removes
		// the observation.
		visibilityModel.addObserver(this);
	}

	/**
	 * Get the component for the tree item.
	 * 
	 * <p>
	 * Image nodes are wrapped in a panel with vertical spacing; other nodes
	 * are returned directly.
	 * </p>
	 * 
	 * @param tree
	 *            ignored
	 * @param value
	 *            to render
	 * @param sel
	 *            is the node selected?
	 * @param expanded
	 *            is the node expanded? ignored.
	 * @param leaf
	 *            is the node a leaf? ignored.
	 * @param row
	 *            ignored
	 * @param hasFocus
	 *            ignored
	 * @return component to use, not null
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// get the node
		JComponent label;
		// Values of any other type get a fresh, uncached "n/a" label on every call.
		if (value instanceof ThumbnailTreeItem) {
			ThumbnailNode node = getOrCreateNode((ThumbnailTreeItem) value);

			// selection formatting
			node.setForeground(sel ? Colours.SELECTION_FOREGROUND_COLOR
					: this.getForeground());

			// A new transparent wrapper with 5-pixel struts above and below is built on each call,
			// while the image node inside it is the cached one.
			if (node instanceof ThumbnailImageNode) {
				JPanel p = new JPanel(new BorderLayout());
				p.setOpaque(false);
				p.add(Box.createVerticalStrut(5), BorderLayout.NORTH);
				p.add(node, BorderLayout.CENTER);
				p.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
				label = p;
			} else {
				label = node;
			}

		} else {
			// The selection and foreground handling above is skipped for these placeholder labels.
			label = new JLabel("n/a");
		}

		return label;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void observableUpdate(
			ObservableProvider<Iterable<GlobalMediaIdentifier>> observable,
			Iterable<GlobalMediaIdentifier> parameter) {

		// The set gives quick lookups during the hide pass; parameter is walked again below, so it
		// must support being iterated twice.
		final Set<GlobalMediaIdentifier> visible = CollectionUtil
				.getItemsAsSet(parameter);
		// hide all non-visible images
		for (Map.Entry<ThumbnailTreeItem, ThumbnailNode> entry : thumbnailNodes
				.entrySet()) {
			// Only items with media carry thumbnails; text and attribute nodes keep their state.
			if (entry.getKey().hasMedia()) {
				entry.getValue().setThumbnailVisible(
						visible.contains(entry.getKey().getMedia()
								.getMediaReference().getGlobalMediaIdentifier()));
			}
		}
		// show all visible images
		for (GlobalMediaIdentifier globalMediaIdentifier : parameter) {
			// This pass also creates nodes for visible media that have not been rendered yet.
			// treeItemProvider must return an item for each identifier, because getOrCreateNode
			// calls hasMedia on it.
			getOrCreateNode(treeItemProvider.getValue(globalMediaIdentifier))
					.setThumbnailVisible(true);
		}
	}

	public void destroy() {
		// remove listeners
		visibilityModel.removeObserver(this);

		// The values are copied so the map can be cleared before the nodes are destroyed.
		final Iterable<ThumbnailNode> nodes = new ArrayList<ThumbnailNode>(
				thumbnailNodes.values());
		thumbnailNodes.clear();
		// inform all nodes we won't need them anymore
		for (ThumbnailNode node : nodes) {
			node.destroy();
		}
		// After this, nodes created by getOrCreateNode would receive a null container and source.
		source = null;
		container = null;
	}

	private ThumbnailNode getOrCreateNode(ThumbnailTreeItem treeItem) {
		// Each item gets one node, chosen once: media takes priority over the attribute type, and
		// anything else becomes a text node.
		if (!thumbnailNodes.containsKey(treeItem)) {
			if (treeItem.hasMedia()) {
				thumbnailNodes.put(treeItem, new ThumbnailImageNode(container,
						treeItem, source));
			} else if (treeItem instanceof ThumbnailTreeAttributeItem) {
				thumbnailNodes.put(treeItem, new ThumbnailAttributeNode(
						container, treeItem));
			} else {
				thumbnailNodes.put(treeItem, new ThumbnailTextNode(container,
						treeItem));
			}
		}
		return thumbnailNodes.get(treeItem);
	}

}
