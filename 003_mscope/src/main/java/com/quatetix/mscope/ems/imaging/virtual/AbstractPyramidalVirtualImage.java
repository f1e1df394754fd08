package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * VirtualImage that has underlying layers at various internal zoom levels
 */
public abstract class AbstractPyramidalVirtualImage extends AbstractVirtualImage {
    protected static final int DEFAULT_IMAGE_NUMBER = 0;
    /**
     * One Z-level set, starting as {0}, serves every image number, since getZLevels and addZLevel
     * do not use imageNumber.
     */
    private SortedSet<Integer> zLevels = new TreeSet<Integer>( Arrays.asList((Integer) DEFAULT_IMAGE_NUMBER));

    /**
     * @param layer layer
     * @return downsampling factor of the layer relative to the full image,
     * rounded to a power of 2
     */
    protected double getFactor(VirtualImageLayer layer) {
        try {
            // Width and height ratios are averaged, so uneven rounding of layer sizes still gives
            // one factor. Example: 40000x30000 over 10000x7600 gives ratios 4 and about 3.95, mean
            // about 3.97.
            double m = ((double) getWidth() / (double) layer.getWidth() +
                    (double) getHeight() / (double) layer.getHeight()) / 2.0;
            // Snaps to the nearest power of two through log2. Example: a mean of 3.97 has log2 of
            // about 1.99, which rounds to 2, giving 4. A mean of 3 has log2 of about 1.58, which
            // also rounds to 2, giving 4.
            return Math.pow(2.0, Math.round(Math.log(m) / Math.log(2)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param layer layer
     * @return per layer microns per pixel
     */
    protected double getMicronsPerPixel(VirtualImageLayer layer) {
        // Zero means the layer has no value of its own, so it is derived from the full image.
        // Example: 0.25 times a factor of 4 gives 1.0.
        return layer.getMicronsPerPixel() != 0 ? layer.getMicronsPerPixel() : getMicronsPerPixel() * getFactor(layer);
    }

    /**
     * @param layer layer
     * @return per layer magnification
     */
    protected double getMagnification(VirtualImageLayer layer) {
      // Example: an apparent magnification of 40 with a factor of 4 gives 10. Without an apparent
      // magnification the base is 1.
      return getEffectiveMagnification() / getFactor(layer);
    }

    /**
     * @param layer layer
     * @return per layer relative magnification
     */
    protected double getRelativeMagnificationIndex(VirtualImageLayer layer) {
        return 1.0 / getFactor(layer);
    }

    /**
     * @param imageNumber image index
     * @return Z-levels for the given image
     */
    protected SortedSet<Integer> getZLevels(int imageNumber) {
        return Collections.unmodifiableSortedSet(zLevels);
    }

    /**
     * Allows to change the Z-levels returned by {@link #getZLevels(int)}.
     *
     * @param imageNumber image index
     * @param zLevel      Z-level
     */
    protected void addZLevel(int imageNumber, int zLevel) {
        this.zLevels.add(zLevel);
    }

    /**
     * @param imageNumber image index
     * @param layerNumber layer index
     * @return A PhysicalLayerImpl constructed from the layer specified by
     * imageNumber as dependent on layerNumber
     */
    protected PhysicalLayerImpl createPhysicalLayer(int imageNumber, int layerNumber) {
        // Uses Z-level 0, which is always present in the Z-level set.
        return createPhysicalLayer(imageNumber, layerNumber, 0);
    }

    /**
     * @param imageNumber image index
     * @param layerNumber layer index
     * @param zLayer      Z-level
     * @return A PhysicalLayerImpl constructed from the layer specified by
     * imageNumber as dependent on layerNumber
     */
    protected PhysicalLayerImpl createPhysicalLayer(int imageNumber, int layerNumber, int zLayer) {
        try {
            VirtualImageLayer layer = getLayer(VirtualImageLayerId.createForImageAndLayerAndZlevel(imageNumber, layerNumber, zLayer));
            // The message names the image and layer but not the Z-level.
            if (layer == null) {
                throw new RuntimeException("No such layer: image " + imageNumber + ", layer " + layerNumber);
            }
            PhysicalLayerImpl pLayer = new PhysicalLayerImpl(new PixelDimension(layer.getWidth(), layer.getHeight()),
                    new PixelDimension(layer.getTileWidth(), layer.getTileHeight()), getMagnification(layer), getRelativeMagnificationIndex(layer),
                    getMicronsPerPixel(layer), getZLevels(imageNumber), isNativeLayer(imageNumber, layerNumber));
            // The float offsets are truncated to whole pixels for the overlap, so 1.9 becomes 1.
            pLayer.setTileOverlap(new PixelDimension((int) layer.getTileOffsetX(), (int) layer.getTileOffsetY()));
            return pLayer;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * By default returns true.
     *
     * @param imageNumber
     * @param layerNumber
     * @return whether a layer should be considered as a "native" layer
     */
    protected boolean isNativeLayer(int imageNumber, int layerNumber) {
        return true;
    }

    /**
     * Used in {@link com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl} generation.
     * Simply loops through all layers and calls {@link #createPhysicalLayer} and adds them to the image
     *
     * @param image image to add layers to
     */
    @Override
    protected void addLayersToImage(PhysicalImageImpl image) {
        try {
            // Only layers of image 0 are added. The layer count is re-read on each pass.
            for (int i = 0; i < getLayerCount(DEFAULT_IMAGE_NUMBER); i++) {
                image.addLayer(createPhysicalLayer(DEFAULT_IMAGE_NUMBER, i));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
