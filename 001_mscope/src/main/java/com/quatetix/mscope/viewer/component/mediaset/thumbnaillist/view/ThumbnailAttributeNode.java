/*
 * Shows a tree item as a panel that holds only its label. The panel has an empty border of 5
 * pixels above and 3 below, and its components are built on the Swing event thread.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeItem;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Thumbnail node displaying an attribute node.
 * 
 */
public class ThumbnailAttributeNode extends ThumbnailNode {
	private ThumbnailImageNodeContainer container;
	private ThumbnailTreeItem treeItem;

	/**
	 * Constructor.
	 * 
	 * @param container
	 * 			container for thumbnails
	 * @param treeItem
	 * 			object describing item
	 */
	public ThumbnailAttributeNode(ThumbnailImageNodeContainer container, ThumbnailTreeItem treeItem) {
		this.container = container;
		this.treeItem = treeItem;
		initScene();
	}

	/**
	 * Instantiate this component.
	 */
	public void initScene() {
		// When called off the event thread, the whole setup is queued to run there later, so the
		// node stays empty until that run happens.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					initScene();
				}});
			return;
		}
		setBorder(new EmptyBorder(5, 0, 3, 0));
		add(new JLabel(treeItem.getLabel()));
	}
}
