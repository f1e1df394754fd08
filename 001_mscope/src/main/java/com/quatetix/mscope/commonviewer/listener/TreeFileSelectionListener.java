/*
 * Reacts to a selection in the directory tree by clearing the media selection. When the selected
 * node wraps a file, it writes the file's absolute path into the filter field and makes it the
 * current directory of the selection model, which notifies that model's observers.
 */
package com.quatetix.mscope.commonviewer.listener;

import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;
import com.quatetix.mscope.commonviewer.directory.MutableSelectionDirectoryModel;
import com.quatetix.mscope.commonviewer.reader.FileWrapper;
import com.quatetix.mscope.commonviewer.view.directory.DirectoryFilter;
import com.quatetix.mscope.commonviewer.view.directory.TreeView;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Class that listens to the click selection on the directory tree.
 */
public class TreeFileSelectionListener implements TreeSelectionListener {

    private final MutableSelectionDirectoryModel model;
    private final MediaSelectionModel selectionModel;
    private final DirectoryFilter searchFilter;
    private final TreeView directoryTree;

    public TreeFileSelectionListener(MutableSelectionDirectoryModel model, MediaSelectionModel selectionModel, DirectoryFilter searchFilter, TreeView directoryTree) {
        this.selectionModel = selectionModel;
        this.model = model;
        this.searchFilter = searchFilter;
        this.directoryTree = directoryTree;
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        // Events raised while the tree view reports it is expanding are ignored, and the media
        // selection is not cleared for them. Otherwise the selection is cleared even for a node
        // without a file.
        if (treeSelectionEvent.getPath().getLastPathComponent() instanceof FileWrapper && !directoryTree.isExpanding()) {
            selectionModel.unSelectAll();

            FileWrapper directory = (FileWrapper) treeSelectionEvent.getPath().getLastPathComponent();
            if (directory.hasFile()) {
                searchFilter.setText(directory.getFilePath().getAbsolutePath());
                model.setDirectory(directory.getFilePath());
            }
        }
    }
}
