package com.quatetix.mscope.commonviewer.view.directory;

import com.quatetix.mscope.commonviewer.reader.FileWrapper;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows each directory of the tree by its name.
 */
public class TreeRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        Object shown = value instanceof FileWrapper ? ((FileWrapper) value).getPathName() : value;
        return super.getTreeCellRendererComponent(tree, shown, selected, expanded, leaf, row, hasFocus);
    }
}
