package com.quatetix.mscope.imaging.painting;

import java.awt.CompositeContext;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Runs a pixel composite row by row: reads a row of source and destination band values, lets the
 * subclass combine them into the destination values, and writes the row to the output raster.
 * Only the area common to all three rasters is composited.
 */
abstract class AbstractCompositeContext implements CompositeContext {

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        final int width = Math.min(src.getWidth(), Math.min(dstIn.getWidth(), dstOut.getWidth()));
        final int height = Math.min(src.getHeight(), Math.min(dstIn.getHeight(), dstOut.getHeight()));
        final int srcBands = src.getNumBands();
        final int dstBands = dstIn.getNumBands();
        int[] srcValues = new int[width * srcBands];
        int[] dstValues = new int[width * dstBands];
        for (int y = 0; y < height; y++) {
            srcValues = src.getPixels(src.getMinX(), src.getMinY() + y, width, 1, srcValues);
            dstValues = dstIn.getPixels(dstIn.getMinX(), dstIn.getMinY() + y, width, 1, dstValues);
            compose(srcValues, srcBands, dstValues, dstBands);
            dstOut.setPixels(dstOut.getMinX(), dstOut.getMinY() + y, width, 1, dstValues);
        }
    }

    /**
     * Combines one row: srcValues holds srcBands values per pixel, dstValues dstBands values per
     * pixel; the result goes into dstValues.
     */
    protected abstract void compose(int[] srcValues, int srcBands, int[] dstValues, int dstBands);

    @Override
    public void dispose() {
    }
}
