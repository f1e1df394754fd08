/*
 * Keeps a visibility list in step with the media rows of a JTree that are currently on screen.
 * Scroll adjustments, expansion, collapse and "ancestor" property changes each schedule a
 * recompute with invokeLater, so it runs on the Swing event thread after the current event
 * finishes. The recompute reads the visible rectangle, collects the global media identifiers of
 * media items in that row range, and sets them on the setter.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.controller;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.model.ThumbnailTreeItem;

import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class ThumbnailTreeVisibilityChangeController implements AdjustmentListener, TreeExpansionListener, PropertyChangeListener {

	private JTree tree;
	private Setter<List<GlobalMediaIdentifier>> visibilityModel;

	public ThumbnailTreeVisibilityChangeController(JTree tree,
			Setter<List<GlobalMediaIdentifier>> visibilityModel) {
		this.tree = tree;
		this.visibilityModel = visibilityModel;
	}

	private void updateVisibilityModel() {
		this.visibilityModel.unsetValue();
		this.visibilityModel.setValue(getVisibleThumbnails());
	}

	private List<GlobalMediaIdentifier> getVisibleThumbnails() {
		Rectangle visibleRectangle = tree.getVisibleRect();

		// With no rows both ends are -1; the loop then runs once, getPathForRow returns null and
		// the result is empty.
		int firstVisibleRow = tree.getClosestRowForLocation(visibleRectangle.x, visibleRectangle.y);
		int lastVisibleRow = tree.getClosestRowForLocation(visibleRectangle.x,
				visibleRectangle.y + visibleRectangle.height);

		List<GlobalMediaIdentifier> visibleThumbnails = new LinkedList<GlobalMediaIdentifier>();

		// Both ends are inclusive, so partly shown rows count; for example rows 3 to 7 check five
		// rows, and section rows are skipped because hasMedia is false.
		for (int visibleRow = firstVisibleRow; visibleRow <= lastVisibleRow; visibleRow++) {
			TreePath path = tree.getPathForRow(visibleRow);
			if (path != null && path.getLastPathComponent() instanceof ThumbnailTreeItem) {
				ThumbnailTreeItem treeItem = (ThumbnailTreeItem) path.getLastPathComponent();
				if (treeItem.hasMedia()) {
					visibleThumbnails.add(treeItem.getMedia().getMediaReference().getGlobalMediaIdentifier());
				}
			}
		}

		return visibleThumbnails;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateVisibilityModel();
			}
		});
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateVisibilityModel();
			}
		});
	}

	@Override
	public void treeExpanded(TreeExpansionEvent event) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateVisibilityModel();
			}
		});
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Swing fires "ancestor" when the tree is added to or removed from a parent, which changes
		// what is visible without any scroll or expansion event.
		if ("ancestor".equalsIgnoreCase(evt.getPropertyName())) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateVisibilityModel();
				}
			});
		}
	}
}
