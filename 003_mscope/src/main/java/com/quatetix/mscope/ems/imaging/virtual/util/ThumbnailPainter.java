package com.quatetix.mscope.ems.imaging.virtual.util;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.ThumbnailSizeSpecifications;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.ThumbnailProperties;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Generation of thumbnails. This class provides methods to paint thumbnails of a virtual image
 * to fit in thumbnail size specifications, either without padding or padded to a target size.
 */

public class ThumbnailPainter {

    /**
     * Generate a thumbnail image of specified maximum size.
     *
     * @param virtualImage the source image
     * @param imageSelection the subset of the image to thumbnail
     * @param maxSize the maximum size
     * @param tileProvider the image tile provider
     * @return a BufferedImage with the generated thumbnail of the original image
     * @throws MScopeException
     * @throws IOException
     */
    public static BufferedImage generateUnpaddedThumbnail(ClientVirtualImage virtualImage,
            ImageSelection imageSelection, int maxSize, TileProvider tileProvider) throws MScopeException, IOException {
        // maxSize is passed as both width and height of the bound, so both sides of the result are
        // limited by the same value.
        return PainterUtil.paintPostScaled(new PixelDimension(maxSize, maxSize), virtualImage,
                imageSelection, tileProvider);
    }

    /**
     * Generate a thumbnail image of the specified target size. The painted image is padded and
     * centered when its width or height differs from the target size.
     *
     * @param virtualImage the source image
     * @param imageSelection the subset of the image to thumbnail
     * @param targetSize the target size
     * @param tileProvider the image tile provider
     * @return a BufferedImage with the generated thumbnail of the original image
     * @throws MScopeException
     * @throws IOException
     */
    public static BufferedImage generatePaddedThumbnail(ClientVirtualImage virtualImage,
            ImageSelection imageSelection, PixelDimension targetSize, TileProvider tileProvider)
            throws MScopeException, IOException {
        BufferedImage thumb = PainterUtil.paintPostScaled(
                targetSize, virtualImage, imageSelection, tileProvider);

        // Padding happens when either width or height differs from the target. If both sides
        // already match, the painted image is returned as is.
        if ((thumb.getWidth() != targetSize.getWidth()) || (thumb.getHeight() != targetSize.getHeight())) {
            return PainterUtil.getPaddedCenteredImage(thumb, targetSize);
        } else {
            return thumb;
        }
    }

    /**
     * Generates a cropped, rotated thumbnail.
     *
     * @param virtualImage The slide from which this thumbnail is generated
     * @param clippingROI The requested clipping region
     * @param bbClippingROI The bounding box of the requested clipping region
     * @param rotation The requested rotation
     * @param imageSelection The selection of the requested slice (1st) and time_point (2nd) dimensions
     * @param maxSize The maximum width (or height) of the resulting image
     * @param tileProvider The provider to use when painting the image
     * 
     * @return The requested image
     */
    public static BufferedImage generateCroppedRotatedThumbnail(ClientVirtualImage virtualImage,
            RelativeArea clippingROI, RelativeArea bbClippingROI, Rotation rotation,
            ImageSelection imageSelection, int maxSize, TileProvider tileProvider) {
        // handle clipping, rotation, first
        VirtualMagnificationLevel magLevel = null;
        
        List<VirtualMagnificationLevel> magLevels = CollectionUtil.getItemsAsList(
                virtualImage.getMagnificationLevels());
        
        // Walk the magnification levels in reverse order
        Collections.reverse(magLevels);
        // Every level visited overwrites magLevel. If no level exceeds maxSize in both dimensions,
        // the last level in the reversed order is used.
        for (VirtualMagnificationLevel vml : magLevels) {
            PixelDimension bbDim = AffineTransformUtils.getBoundingBoxDimension(vml.getLayerSize(), 
                    rotation);
            
            magLevel = vml;
            // The rotated layer's bounding box is scaled by the relative clip size. For example, a
            // 4000x3000 layer with no rotation and a clip 0.25 wide and 0.5 high gives 1000x1500.
            // With maxSize 1024 only the height exceeds, so the walk continues.
            if ((bbDim.getWidth() * bbClippingROI.getWidth() > maxSize) &&
                    (bbDim.getHeight() * bbClippingROI.getHeight() > maxSize)) {
                
                // Stop at the first level whose clipped bounding box exceeds maxSize in both dimensions
                break;
            }
        }
        
        // magLevel stays null only when the image reports no magnification levels, since the loop
        // assigns it on every pass.
        if (magLevel == null) {
            // This should never happen.
            throw new RuntimeException(); 
        }
        
        // Pass maxSize as both the width and height
        BufferedImage img = PainterUtil.paint(
                magLevel.getDefaultLayer(),
                clippingROI, bbClippingROI, rotation,
                imageSelection, maxSize, maxSize, tileProvider);
        
        return img;
    }

    /**
     * Returns a file name pointing to an existing thumbnail for the specified <code>slide</code>, or
     * <code>null</code> if no thumbnail can be read.
     *
     * @param slide
     * @param size the requested dimension of the thumbnail (will match the file name exactly)
     * @return a File representing the thumbnail if found, otherwise <code>null</code>
     */
    public static File getExistingThumbnail(FileSlide slide, ThumbnailSizeSpecifications size) {
        File slideFile = slide.getSlideFile();
        return getExistingThumbnail(slideFile, size);
    }

    /**
     * Returns a file name pointing to an existing thumbnail for the specified <code>slideFile</code>, or
     * <code>null</code> if no thumbnail can be read.
     *
     * @param slideFile
     * @param size the requested dimension of the thumbnail (will match the file name exactly)
     * @return a File representing the thumbnail if found, otherwise <code>null</code>
     */
    public static File getExistingThumbnail(File slideFile, ThumbnailSizeSpecifications size) {
        // See if a thumbnail already exists; return it if it can be read.
        File thumb = ThumbnailProperties.getThumbnailFile(slideFile, size);
        
        // canRead is false for a missing file as well as an unreadable one, so both return null
        // and callers must generate the thumbnail.
        if (thumb.canRead()) {
            return thumb;
        } else {
            return null;
        }
    }
}
