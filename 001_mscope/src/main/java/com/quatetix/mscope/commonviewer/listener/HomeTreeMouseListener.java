package com.quatetix.mscope.commonviewer.listener;

import com.quatetix.mscope.commonviewer.view.directory.DirectoryFilter;
import com.quatetix.mscope.commonviewer.view.directory.TreeView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the home icon expands the directory tree to the user's home directory and shows
 * that path in the filter field.
 */
public class HomeTreeMouseListener extends MouseAdapter {

    private final TreeView treeView;
    private final DirectoryFilter filterField;

    public HomeTreeMouseListener(TreeView treeView, DirectoryFilter filterField) {
        this.treeView = treeView;
        this.filterField = filterField;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        String path = treeView.expandToPath(System.getProperty("user.home"));
        if (path != null) {
            filterField.setText(path);
        }
    }
}
