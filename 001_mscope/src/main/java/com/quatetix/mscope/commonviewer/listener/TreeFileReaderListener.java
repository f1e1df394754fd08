/*
 * Fills the file tree model just before a node expands. When the expanding node is a FileWrapper
 * that holds a file, its directory is read into the model so the tree's child queries find the
 * entries. It never vetoes an expansion, and collapsing leaves the loaded children in the model.
 */
package com.quatetix.mscope.commonviewer.listener;

import com.quatetix.mscope.commonviewer.directory.FileTreeModel;
import com.quatetix.mscope.commonviewer.reader.FileWrapper;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * Tree expansion listener. It adds new nodes to the list on the expansion.
 *
 *
 */
public class TreeFileReaderListener implements TreeWillExpandListener {

    private final FileTreeModel fileModel;

    public TreeFileReaderListener(FileTreeModel fileModel) {
        this.fileModel = fileModel;
    }

    @Override
    public void treeWillExpand(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException {
        if (treeExpansionEvent.getPath().getLastPathComponent() instanceof FileWrapper) {
            FileWrapper wrapper = (FileWrapper) treeExpansionEvent.getPath().getLastPathComponent();
            if (wrapper.hasFile()) {
                fileModel.addChild(wrapper.getFilePath());
            }
        }
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException {
        //Do nothing here.
    }
}
