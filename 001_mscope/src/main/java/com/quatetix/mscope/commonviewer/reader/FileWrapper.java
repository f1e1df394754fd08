/*
 * Wraps an optional File with a display name for the tree models; equality, ordering and hashing
 * all go through the File, and leaf status is asked of FileReader once and then cached.
 */
package com.quatetix.mscope.commonviewer.reader;

import java.io.File;

/**
 * Wrapper for a <code>java.io.File</code>, used in the tree models.
 * 
 */
public class FileWrapper implements Comparable<FileWrapper> {

    private final String pathName;
    private final File path;

    /**
     * Null until isLeaf is first called; after that it holds the answer, so the virtual-image
     * lookup in FileReader runs at most once per wrapper.
     */
    private Boolean isLeaf;

    public FileWrapper(String pathName, File path) {
        this.path = path;
        this.pathName = pathName;
    }

    /**
     * Uses the File's path and falls back to the stored name only when no File is present.
     */
    public String getAbsoluteFileName() {
        if (path != null) {
            return path.getPath();
        }

        return pathName;
    }

    public File getFilePath() {
        return this.path;
    }

    public String getPathName() {
        return this.pathName;
    }

    public boolean hasFile() {
        return this.path != null;
    }

    public boolean isLeaf() {
        if (isLeaf == null) {
            isLeaf = FileReader.isLeaf(this);
        }

        return isLeaf;
    }

    @Override
    public int compareTo(FileWrapper o) {
        return this.path.compareTo(o.path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final FileWrapper that = (FileWrapper) o;

        // A wrapper without a File is unequal to every other object, even another wrapper with the
        // same name.
        if (path == null || that.getFilePath() == null) {
            return false;
        }
        return path.equals(that.path);
    }

    @Override
    public int hashCode() {
        // Hash uses only the File, matching equals.
        return path != null ? path.hashCode() : 0;
    }
}
