/*
 * Shows a tree item as a single bold label whose text is wrapped in square brackets; for example,
 * an item labelled Photos reads [Photos]. The label is built on the Swing event thread and follows
 * the node's foreground colour.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Text-only thumbnail node.
 * 
 */
public class ThumbnailTextNode extends ThumbnailNode {
	private final ThumbnailImageNodeContainer container;
	private final ThumbnailTreeItem treeItem;
	private JLabel label;
	
	/**
	 * Constructor.
	 * 
	 * @param container - thumbnail image container
	 * @param treeItem - tree item for image
	 */
	public ThumbnailTextNode(ThumbnailImageNodeContainer container, ThumbnailTreeItem treeItem) {
		this.container = container;
		this.treeItem = treeItem;
		initScene();
	}

	/**
	 * Instantiate this component.
	 */
	public void initScene() {
		// Off the event thread the setup is queued there and the method returns, which leaves
		// label null until that run.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					initScene();
				}});
			return;
		}
		setOpaque(false);
		label = new JLabel("[" + treeItem.getLabel() + "]");
		setBorder(new EmptyBorder(5, 0, 3, 0));
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		add(label);
		setAlignmentX(Component.LEFT_ALIGNMENT);
	}

	@Override
	public void setForeground(Color color) {
		// Swing may call setForeground before the label exists, such as during panel construction
		// or before the queued setup runs.
		if (label != null) {
			label.setForeground(color);
		}
		super.setForeground(color);
	}
}
