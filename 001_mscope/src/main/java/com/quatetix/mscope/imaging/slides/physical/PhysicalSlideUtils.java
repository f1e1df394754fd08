/*
 * Helpers that search a physical slide's images and layers by index, magnification or tile source,
 * and compute tile pixel areas. Lookups walk getImages and getLayers in iteration order and return
 * the first match. The getLayer and getImage variants throw LevelIndexException when nothing
 * matches, while the hasLayer variants that take an index report false. Ordering follows
 * SlideUtils, with the highest relative magnification index first.
 */
package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.ReferenceGridDimension;
import com.quatetix.mscope.common.media.ReferenceGridLocation;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.tile.TileSourceId;

public class PhysicalSlideUtils {
    public static final double UNKNOWN_MPP_VALUE = -1;
    public static final double UNKNOWN_MAGNIFICATION_VALUE = -1;
    public static final double UNKNOWN_RELMAGIDX_VALUE = -1;
    public static final double DIGITAL_MAX_ZOOM_VALUE = 1.0;

    final public static ReferenceGridLocation DEFAULT_REFERENCE_ORIGIN = new ReferenceGridLocation(0.0, 0.0);
    final public static ReferenceGridDimension DEFAULT_REFERENCE_DIMENSION = new ReferenceGridDimension(1.0, 1.0);

    /**
     * Swapped arguments give descending order by bottom relative magnification index.
     */
    public static int compare(PhysicalImage image1, PhysicalImage image2) {
        return Double.compare(image2.getBottomRelativeMagnificationIndex(), image1.getBottomRelativeMagnificationIndex());
    }

    public static int compare(PhysicalLayer layer1, PhysicalLayer layer2) {
        return SlideUtils.compare(layer1, layer2);
    }

    /**
     * Returns true as soon as any layer of any image has several z-levels; a slide with no images
     * gives false.
     */
    public static boolean hasMultipleZLevels(PhysicalSlide slide) {
        for (PhysicalImage image : slide.getImages()) {
            for (PhysicalLayer layer : image.getLayers()) {
                if (layer.hasMultipleZLevels()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasLayer(PhysicalImage image, PhysicalLayer layer) {
        for (PhysicalLayer _layer : image.getLayers()) {
            // Matches by compareTo rather than by equals or identity, so any layer that compares
            // equal counts as present.
            if (_layer.compareTo(layer) == 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * x and y are the tile column and row. Tiles advance by tile size minus overlap and are
     * clipped at the layer edge: with 256-pixel tiles, a 16-pixel overlap and a 1000-pixel-wide
     * layer, tile x = 4 starts at 960 and is 40 wide.
     */
    public static PixelArea getTileArea(int x, int y, PhysicalLayer layer) {
        PixelDimension layerSize = layer.getLayerSize();
        PixelDimension tileSize = layer.getTileSize();
        PixelDimension tileOverlap = layer.getTileOverlap();

        int xPos = x * (tileSize.getWidth() - tileOverlap.getWidth());
        int yPos = y * (tileSize.getHeight() - tileOverlap.getHeight());
        int width = Math.min(tileSize.getWidth(), layerSize.getWidth() - xPos);
        int height = Math.min(tileSize.getHeight(), layerSize.getHeight() - yPos);

        return new PixelArea(new PixelLocation(xPos, yPos), new PixelDimension(width, height));
    }

    /**
     * The relative magnification index must match exactly with ==, not within SlideUtils'
     * one-percent tolerance. A missing image and a missing layer throw the same exception.
     */
    public static PhysicalLayer getLayer(PhysicalSlide physicalSlide, double relativeMagnificationIndex, int physicalImageId) throws LevelIndexException {
        for (PhysicalImage image : physicalSlide.getImages()) {
            if (image.getIndex() == physicalImageId) {
                for (PhysicalLayer layer : image.getLayers()) {
                    if (layer.getRelativeMagnificationIndex() == relativeMagnificationIndex) {
                        return layer;
                    }
                }
            }
        }
        throw new LevelIndexException("No physical layer exists for the relative magnification: " +
                relativeMagnificationIndex);
    }

    public static PhysicalImage getImage(PhysicalSlide physicalSlide, int imageIndex) throws LevelIndexException {
        for (PhysicalImage image : physicalSlide.getImages()) {
            if (image.getIndex() == imageIndex) {
                return image;
            }
        }
        throw new LevelIndexException("No physical image exists for the index: " +
                imageIndex);
    }

    /**
     * Turns a missing image into false instead of an exception.
     */
    public static boolean hasLayer(PhysicalSlide physicalSlide, int imageId, double relativeMagnificationIndex, int zLevelIndex) {
        try {
            PhysicalImage image = getImage(physicalSlide, imageId);
            return hasLayer(image, relativeMagnificationIndex, zLevelIndex);
        } catch (LevelIndexException e) {
            return false;
        }
    }

    /**
     * Returns true only when a single layer both has exactly this index and lists the z-level.
     */
    public static boolean hasLayer(PhysicalImage image, double relativeMagnificationIndex, int zLevelIndex) {
        for (PhysicalLayer layer : image.getLayers()) {
            if (layer.getRelativeMagnificationIndex() == relativeMagnificationIndex
                    && CollectionUtil.isItemInIterable(layer.getZLevels(), zLevelIndex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes layers run from highest to lowest index and returns the last layer strictly above
     * the request, or null. For indices 4, 2, 1 and request 2, the loop stops at 2 and returns 4;
     * for request 5 it stops at the first layer and returns null.
     */
    public static PhysicalLayer getNextLargestPhysicalLayer(PhysicalImage image, double relativeMagnificationIndex) {
        PhysicalLayer previousLayer = null;
        for (PhysicalLayer layer : image.getLayers()) {
            if (layer.getRelativeMagnificationIndex() <= relativeMagnificationIndex) {
                break;
            }
            previousLayer = layer;
        }
        return (previousLayer != null && previousLayer.getRelativeMagnificationIndex() > relativeMagnificationIndex) ? previousLayer : null;
    }

    /**
     * Matches the layer's own index, not its position in the iteration.
     */
    public static PhysicalLayer getLayer(PhysicalImage physicalImage, int layerIndex) throws LevelIndexException {
        for (PhysicalLayer layer : physicalImage.getLayers()) {
            if (layer.getIndex() == layerIndex) {
                return layer;
            }
        }
        throw new LevelIndexException("No physical layer exists for the index: " +
                layerIndex);
    }

    /**
     * Resolves the image, then the layer by index, then requires the tile source's z-level to be
     * listed on that layer; each step may throw LevelIndexException.
     */
    public static PhysicalLayer getLayer(PhysicalSlide physicalSlide, TileSourceId tileSourceId) throws LevelIndexException {
        PhysicalLayer layer = getLayer(getImage(physicalSlide, tileSourceId.getImageId()), tileSourceId.getLayerId());
        if (CollectionUtil.isItemInIterable(layer.getZLevels(), tileSourceId.getZLevelId())) {
            return layer;
        } else {
            throw new LevelIndexException("No physical layer exists for the index: " + StringUtils.toString(tileSourceId));
        }
    }

    /**
     * Counts images whose type appears among imageTypes. A type passed twice counts a matching
     * image twice, and passing no types gives 0.
     */
    public static int getImageCount(Iterable<? extends PhysicalImage> images, ImageType... imageTypes) {
        int count = 0;
        for (PhysicalImage image : images) {
            for (ImageType imageType : imageTypes) {
                if (image.getImageType() == imageType) {
                    count++;
                }
            }
        }
        return count;
    }

}
