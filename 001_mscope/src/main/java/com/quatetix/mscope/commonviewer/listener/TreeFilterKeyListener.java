/*
 * Expands the directory tree to the path typed in the filter field. It acts only on key release
 * and only when the text differs from the last path it handled, so keys that leave the text
 * unchanged do nothing.
 */
package com.quatetix.mscope.commonviewer.listener;

import com.quatetix.mscope.commonviewer.view.directory.DirectoryFilter;
import com.quatetix.mscope.commonviewer.view.directory.TreeView;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Class to perform actions on filter text area which will expand directory tree.
 */
public class TreeFilterKeyListener implements KeyListener {

    private final TreeView treeView;
    private final DirectoryFilter filterField;
    private String lastKnownPath;

    public TreeFilterKeyListener(TreeView treeView, DirectoryFilter filterField) {
        this.treeView = treeView;
        this.filterField = filterField;
        lastKnownPath = filterField.getText();
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // Don't do anything
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Don't do anything
    }

    @Override
    public void keyReleased(KeyEvent e) {
        String requestedPath = filterField.getText();
        if (!requestedPath.equals(lastKnownPath)) {
            // The filter is marked as editing for the whole expansion, and the path is recorded
            // afterwards. The first comparison is against the text present at construction.
            filterField.setEditing(true);
            treeView.expandToPath(requestedPath);
            lastKnownPath = requestedPath;
            filterField.setEditing(false);
        }
    }
}
