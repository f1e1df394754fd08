/*
 * JTree that can open itself down to a filesystem path, selecting each level on the way; the
 * expanding flag marks the intermediate steps of that walk.
 */
package com.quatetix.mscope.commonviewer.view.directory;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;
import com.quatetix.mscope.commonviewer.reader.FileWrapper;
import com.quatetix.mscope.commonviewer.view.MediaViewDimensions;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreePath;

public class TreeView extends JTree {

    private boolean expanding;

    public TreeView() {
        init();
    }

    private void init() {
        // Off the event thread the styling is re-queued with invokeLater and applied later.
        if(!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
            return;
        }
        
        this.setBorder(new LineBorder(MediaViewConstants.DARK_GREY, 1, true));
        this.setMaximumSize(MediaViewDimensions.TREE_VIEW_MAXIMUM_DIMENSION);
    }

    /**
     * Example: for /home/u/x where x is missing, the nearest valid path is /home/u and the chain
     * is /, /home, /home/u. The paths [root, /] and [root, /, /home] are expanded with expanding
     * true, then [root, /, /home, /home/u] with it false, and /home/u is returned. An empty path
     * returns null and changes nothing.
     */
    public String expandToPath(String path) {
        if(!StringUtils.isEmpty(path)){
            File file = new File(path);
            File currentPath = TreeUtil.findNextValidPath(file);
            List<FileWrapper> parents = TreeUtil.generateParents(currentPath);
            FileWrapper root = (FileWrapper)getModel().getRoot();
            List<FileWrapper> structure = new LinkedList<FileWrapper>();
            structure.add(root);

            expanding = true;
            for (int i = 0; i < parents.size() - 1; i++) {
                expandSinglePath(parents.get(i), structure);
            }
            expanding = false;
            expandSinglePath(parents.get(parents.size() - 1), structure);
            return currentPath.getAbsolutePath();
        }
        return null;
    }

    private void expandSinglePath(FileWrapper current, List<FileWrapper> structure) {
        structure.add(current);
        // The path grows by one node per call because structure is shared across calls; finding
        // the matching tree nodes relies on FileWrapper.equals comparing Files.
        TreePath structurePath = new TreePath(structure.toArray());
        expandPath(structurePath);
        setSelectionPath(structurePath);
        scrollPathToVisible(structurePath);
    }

    public boolean isExpanding() {
        return expanding;
    }

    public void setExpanding(boolean expanding) {
        this.expanding = expanding;
    }
}
