package com.quatetix.mscope.commonviewer.reader;

import java.io.File;

/**
 * Represents a child of a tree folder structure.
 * 
 */
public class TreeChild {
    /**
     * The directory that was read and one of its entries, as created by FileReader.readDirectory;
     * both are fixed at construction.
     */
    private final File path;
    private final File subPath;

    /**
     * Constructor
     * 
     * @param path
     *            the parent path
     * @param subPath
     *            the child path
     */
    public TreeChild(File path, File subPath) {
        this.path = path;
        this.subPath = subPath;
    }

    /**
     * Return the parent path.
     * 
     * @return the parent path
     */
    public File getPath() {
        return this.path;
    }

    /**
     * Return the child path.
     * 
     * @return the child path
     */
    public File getSubPath() {
        return this.subPath;
    }
}
