/*
 * Path helpers for the directory tree: building the chain from filesystem root down to a file, and
 * walking up to the nearest existing, readable, visible directory.
 */
package com.quatetix.mscope.commonviewer.view.directory;

import com.quatetix.mscope.commonviewer.reader.FileWrapper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TreeUtil {
    /**
     * Filled once when the class loads, from File.listRoots(); canSeePath accepts these roots even
     * when they report themselves hidden.
     */
    private static Set<File> roots = new HashSet<File>(Arrays.asList(File.listRoots()));

    /**
     * Example: /a/b yields wrappers for /, /a and /a/b in that order; the list always holds at
     * least the given file.
     */
    public static List<FileWrapper> generateParents(File currentPath) {
        List<FileWrapper> parents = new LinkedList<FileWrapper>();
        parents.add(new FileWrapper(currentPath.getName(), currentPath));

        File parent = currentPath.getParentFile();
        while(parent != null) {
            FileWrapper wrapper = new FileWrapper(parent.getName(), parent);
            parents.add(wrapper);

            parent = parent.getParentFile();
        }

        Collections.reverse(parents);
        return parents;

    }
    public static boolean isPathValid(File path){
        return path.exists() && path.canRead() && canSeePath(path);
    }

    public static File findNextValidPath(File path){
        if(isPathValid(path)){
            return path;
        }

        File parent = path.getParentFile();
        if(parent != null){
            return findNextValidPath(parent);
        }

        // No ancestor passed isPathValid, so the user's home directory is returned without being
        // checked.
        return new File(System.getProperty("user.home"));
    }

    private static boolean canSeePath(File path){
        return roots.contains(path)  || !path.isHidden();
    }
}
