/*
 * Serves the file system to a Swing tree lazily, using a map from each known directory's absolute
 * name to the sorted set of wrappers for its readable children. buildFileTreeModel starts from a
 * synthetic root wrapper with no file and files each readable file-system root under it. addChild
 * reads one directory and files its readable entries under their parent's key. getChildCount,
 * getChild and getIndexOfChild only look up the parent's key in that shared map and walk its set
 * in order, so a directory shows no children until addChild has run for it.
 */
package com.quatetix.mscope.commonviewer.directory;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.commonviewer.reader.FileReader;
import com.quatetix.mscope.commonviewer.reader.FileWrapper;
import com.quatetix.mscope.commonviewer.reader.TreeChild;

import java.io.File;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Tree model of the file system. Directory contents are added as the tree gets expanded.
 */
public class FileTreeModel implements TreeModel, Destroyable {

    private final static Logger LOGGER = Logger.getLogger(FileTreeModel.class);

    /**
     * Keys are ordered by pathComparator. A key with an empty set is a directory with nothing
     * loaded yet, while a missing key makes getChildCount report zero.
     */
    private final Map<String, Set<FileWrapper>> paths = new TreeMap<>(pathComparator);

    private FileWrapper root;
    private EventListenerList listenerList = new EventListenerList();

    /**
     * The root's key must exist before any root is added, because addRootChild fetches the root's
     * set with paths.get and adds to it.
     */
    private FileTreeModel() {
        root = new FileWrapper("Root", null);
        paths.put(root.getAbsoluteFileName(), new TreeSet<FileWrapper>());
    }

    /**
     * Build model for the file system.
     *
     * @return new File model with access to the files at the root level.
     * @throws MScopeException If there are no accessible directories at the root level.
     */
    public static FileTreeModel buildFileTreeModel() throws MScopeException {
        FileTreeModel fileTreeModel = new FileTreeModel();
        // Each root's readability check runs under a timeout in addRootChild. Only roots that pass
        // are counted, so the exception below is thrown when none can be read.
        File[] rootList = File.listRoots();
        int rootChildCount = 0;
        for (File child : rootList) {
            if (fileTreeModel.addRootChild(fileTreeModel.root, new FileWrapper(child.getPath(), child))) {
                rootChildCount++;
            }
        }
        if (rootChildCount == 0) {
            throw new MScopeException("No children added to the root, the file system is not accessible.");
        }
        return fileTreeModel;

    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public boolean isLeaf(Object node) {
        return node instanceof FileWrapper
                && ((FileWrapper) node).isLeaf();
    }

    /**
     * Returns zero for a node whose key was never added, such as a directory not yet expanded or a
     * hidden root.
     */
    @Override
    public int getChildCount(Object parent) {
        return paths.containsKey(((FileWrapper) parent).getAbsoluteFileName())
                ? paths.get(((FileWrapper) parent).getAbsoluteFileName()).size() : 0;
    }

    @Override
    public Object getChild(Object parent, int index) {
        //TODO: though seems to be acceptable, but can suffer performance at deep level since it iterates over entire set to reach specific index
        return getWrapperByIndex(paths.get(((FileWrapper) parent).getAbsoluteFileName()), index);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        //TODO: ditto comment as in getChild()
        return getIndexOfChildWrapper(paths.get(((FileWrapper) parent).getAbsoluteFileName()), (FileWrapper) child);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newvalue) {
    }

    /**
     * Add listener for added/removed nodes.
     *
     * @param l listener of new nodes.
     */
    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    /**
     * Add child to the directory file system based on the next parent.
     *
     * @param path Next file parent.
     */
    public void addChild(File path) {
        Iterable<TreeChild> childList = FileReader.readDirectory(path);
        for (TreeChild child : childList) {
            FileWrapper pathWrapper = new FileWrapper(child.getPath().getName(), child.getPath());
            String absoluteFileName = pathWrapper.getAbsoluteFileName();

            FileWrapper subPathWrapper = new FileWrapper(child.getSubPath().getName(), child.getSubPath());
            // Entries whose sub path cannot be read are dropped, and the parent key is created on
            // first use. A TreeSet skips an element that compares equal to one already present, so
            // reading the same directory again adds no duplicates.
            if (subPathWrapper.getFilePath().canRead()) {
                if (!paths.containsKey(absoluteFileName)) {
                    paths.put(absoluteFileName, new TreeSet<FileWrapper>());
                }
                paths.get(absoluteFileName).add(subPathWrapper);
            }
        }

    }

    private boolean addRootChild(FileWrapper path, final FileWrapper subPath) {
        Boolean canRead = false;
        // Any exception from performTaskWithTimeout, a timeout included, is logged and leaves
        // canRead false, so the root is skipped and not counted.
        try {
            canRead = FileReader.performTaskWithTimeout(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return subPath.getFilePath().canRead();
                }
            });
        } catch (Exception e) {
            LOGGER.info("Timeout while checking path: " + (subPath != null ? subPath.getAbsoluteFileName() : "null"));
        }
        if (canRead) {
            String subpathAbsoluteFileName = subPath.getAbsoluteFileName();

            if (!paths.containsKey(subpathAbsoluteFileName)) {
                // A hidden root is still added under the synthetic root and counted, but it gets
                // no key of its own, so it reports no children.
                if (!subPath.getFilePath().isHidden()) {
                    paths.put(subpathAbsoluteFileName, new TreeSet<FileWrapper>());
                }
            }
            paths.get(path.getAbsoluteFileName()).add(subPath);

            return true;
        }
        return false;
    }

    /**
     * Clear model.
     */
    @Override
    public void destroy() {
        // Removes every key, the root's included, so afterwards getChildCount returns zero for
        // every node.
        paths.clear();
    }

    /**
     * Orders keys with File.compareTo, which compares abstract path names lexicographically and
     * ignores case on Windows.
     */
    private static final Comparator<String> pathComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return new File(o1).compareTo(new File(o2));
        }
    };

    /**
     * Walks the set in sort order and returns the element at position index, or null when index is
     * not below the set's size. For {A, B, C} and index 1, it passes A and returns B on the second
     * step.
     */
    private FileWrapper getWrapperByIndex(Set<FileWrapper> fileWrappers, int index) {
        int i = 0;

        for (FileWrapper fileWrapper : fileWrappers) {
            if (i == index) {
                return fileWrapper;
            }

            if (i > index) { //optimization
                break;
            }

            i++;
        }
        return null;
    }

    /**
     * Linear scan using equals. Returns -1 when the child is not in the set.
     */
    private int getIndexOfChildWrapper(Set<FileWrapper> fileWrappers, FileWrapper fileWrapper) {
        int i = 0;

        for (FileWrapper _fileWrapper : fileWrappers) {
            if (_fileWrapper.equals(fileWrapper)) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
