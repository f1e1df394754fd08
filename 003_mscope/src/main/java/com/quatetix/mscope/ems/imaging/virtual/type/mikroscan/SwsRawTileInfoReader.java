/*
 * Lists the tiles of a Mikroscan workspace through native libraries, which are loaded once, and
 * only on Windows, when the class initialises. The native calls take no workspace handle and work
 * on one current workspace. getRawTileInfos therefore holds a static lock while it opens the
 * workspace, reads the tile count, queries each tile in turn and closes the workspace. Native
 * calls return zero on success and hand back values through arrays passed in by the caller; any
 * other return code becomes an IOException that carries the code.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mikroscan;

import com.quatetix.mscope.common.OS;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

class SwsRawTileInfoReader implements RawTileInfoReader {

    private static final Logger LOGGER = Logger.getLogger(SwsRawTileInfoReader.class);
    /**
     * Static, so one lock covers every instance in the JVM, matching the single current workspace
     * on the native side.
     */
    private static final ReentrantLock LIBRARY_LOCK = new ReentrantLock();
    /**
     * Set only by the static initialiser, and only after both libraries have loaded.
     */
    private static boolean librariesLoaded = false;

    static {
        if (OS.getCurrentOS() == OS.WINDOWS) {
            try {
                // If either load fails, the error is logged rather than rethrown, so class loading
                // still succeeds and canHandle reports false.
                System.loadLibrary("OIWorkspaceReader");
                System.loadLibrary("OIWorkspaceReaderWrapper");
                librariesLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                LOGGER.info("Could not load Mikroscan native libraries, will not attempt to read Mikroscan images natively: " + e.getMessage());
            }
        }
    }

    @Override
    public boolean canHandle(File swsFile) {
        // The file is not inspected; the answer depends only on whether the native libraries
        // loaded.
        return librariesLoaded;
    }

    @Override
    public Iterable<RawTileInfo> getRawTileInfos(File swsFile) throws IOException {
        if (!librariesLoaded) {
            throw new RuntimeException("Mikroscan native libraries are not available.");
        }

        try {
            // Ensure exclusive access to the library
            if (!LIBRARY_LOCK.tryLock(10L, TimeUnit.SECONDS)) {
                throw new IOException("Could not acquire exclusive SWS library lock, could not open " + swsFile.getAbsolutePath());
            }
            try {
                // Read tile information
                openWorkspace(swsFile.getAbsolutePath());
                try {
                    List<RawTileInfo> rawTileInfos = new LinkedList<RawTileInfo>();

                    // Tiles are numbered from zero to count minus one, so a count of zero yields
                    // an empty list.
                    long tileCount = getTileCount();
                    for (long tileNr = 0; tileNr < tileCount; tileNr++) {
                        rawTileInfos.add(getTileInformation(tileNr));
                    }
                    return rawTileInfos;
                } finally {
                    // Runs even when a tile query fails, so the workspace opened above is closed
                    // before the lock is released; an error while closing replaces the list or the
                    // earlier exception.
                    closeWorkspace();
                }
            } finally {
                LIBRARY_LOCK.unlock();
            }
        } catch (InterruptedException e) {
            throw new IOException("Could not acquire exclusive SWS library lock, could not open " + swsFile.getAbsolutePath());
        }
    }

    private void openWorkspace(String path) throws IOException {
        int ret = cOpenWorkspace(path);
        if (ret != 0) {
            throw new IOException("Could not open workspace " + path + " (error code " + ret + ")");
        }
    }

    private void closeWorkspace() throws IOException {
        int ret = cCloseWorkspace();
        if (ret != 0) {
            throw new IOException("Could not close current workspace (error code " + ret + ")");
        }
    }

    private long getTileCount() throws IOException {
        long[] tileCount = new long[1];
        int ret = cGetTileCount(tileCount);
        if (ret == 0) {
            return tileCount[0];
        } else {
            throw new IOException("Could not retrieve tile count for current workspace (error code " + ret + ")");
        }
    }

    private long getFocalPlaneCount() throws IOException {
        long[] focalPlaneCount = new long[1];
        int ret = cGetFocalPlaneCount(focalPlaneCount);
        if (ret == 0) {
            return focalPlaneCount[0];
        } else {
            throw new IOException("Could not retrieve focal plane count for current workspace (error code " + ret + ")");
        }
    }

    private RawTileInfo getTileInformation(long tileNr) throws IOException {
        // Output variables
        double[] xyzPos3F = new double[3];
        int[] rczPos3F = new int[3];
        String[] filePath1F = new String[1];
        double[] xyCal2F = new double[2];
        int[] whPixels2F = new int[2];
        double[] whMicrons2F = new double[2];

        // Native call
        int ret = cGetTileInformation(tileNr, xyzPos3F, rczPos3F, filePath1F, xyCal2F, whMicrons2F, whPixels2F);

        // Handle response
        if (ret == 0) {
            // Index 0 of the row/column/z array is the row and index 1 is the column, so the
            // output {4, 7, 0} gives row 4, column 7; the tile number is the zero-based loop
            // index.
            return new RawTileInfo(tileNr, rczPos3F[1], rczPos3F[0], xyzPos3F[0], xyzPos3F[1], xyzPos3F[2], whPixels2F[0], whPixels2F[1], whMicrons2F[0], whMicrons2F[1], xyCal2F[0], xyCal2F[1], filePath1F[0]);
        } else {
            throw new IOException("Could not obtain information for tile #" + tileNr + " in current workspace (error code " + ret + ")");
        }
    }

    // Native library calls

    private native int cOpenWorkspace(String path);

    private native int cCloseWorkspace();

    private native int cGetTileCount(long[] tileCount);

    private native int cGetFocalPlaneCount(long[] focalPlaneCount);

    /**
     * Fills the given arrays in place and returns zero on success; the micron sizes are passed
     * before the pixel sizes.
     */
    private native int cGetTileInformation(long tileNr, double[] xyzPos3F, int[] rczPos3F, String[] filePath1F, double[] xyCal2F, double[] whMicrons2F, int[] whPixels2F);

}
