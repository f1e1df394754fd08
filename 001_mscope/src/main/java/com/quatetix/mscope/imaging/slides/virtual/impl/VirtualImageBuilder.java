/*
 * Builds virtual images from a physical slide, or blank ones of a given size. A virtual image is a
 * stack of magnification levels, z-levels and layers whose segments point back to physical layers.
 * The static factories create a private builder that holds the slide, the clipping area, the area
 * cap and the minimum optical zoom, then call buildImage. buildImage takes a simple path for
 * unclipped single-image slides with one z-level and a merging path otherwise, then adds
 * digital-zoom levels. A builder remembers the magnification levels it created, so repeated
 * requests for the same relative magnification index reuse one level. Existing virtual layers can
 * also be rescaled by a factor.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.DestroyableVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.slides.virtual.impl.singular.SingularVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class VirtualImageBuilder
{
    /**
     * As maxArea, zero makes the test slideArea < maxArea false for any non-negative slide area,
     * so no area-driven digital zoom is added.
     */
    public static final long NO_MAX_AREA = 0L;
    /**
     * As minOpticalZoom, zero means the optical branch adds layers only if the bottom
     * magnification is below zero.
     */
    public static final double NO_MIN_OPTICAL_ZOOM = 0;
    /**
     * Created during class initialization through getVirtualImage(PixelDimension); the next
     * constant takes the default layer of its top magnification level.
     */
    public final static ClientVirtualImage EMPTY_DEFAULT_IMAGE = getVirtualImage(new PixelDimension(100, 100));
    public final static VirtualLayer EMPTY_DEFAULT_LAYER = EMPTY_DEFAULT_IMAGE.getTopMagnificationLevel().getDefaultLayer();

    /**
     * Wraps a single physical layer directly, without building any image, level or z-level
     * structure around it.
     */
    public static VirtualLayer getVirtualLayer(PhysicalLayer layer)
    {
        return new PhysicalLayerVirtualLayerAdapter(layer);
    }

    /**
     *  Get a virtual layer as a scaling of a reference layer.
     *
     * @param factor Scaling factor
     * @param refLayer Reference layer
     * @return Scaled virtual layer
     */
    public static VirtualLayer getScaledVirtualLayer(double factor, VirtualLayer refLayer)
    {
        MagnificationLevel refMagLevel = refLayer.getMagnificationLevel();
        // Get scaling magnification levels
        final double scaledRelMagIndex = refLayer.getRelativeMagnificationIndex() * factor;
        final MagnificationLevel magLevelAbove = VirtualImageUtils.getMagnificationLevelForRelativeMagnificationIndex(
                scaledRelMagIndex,
                SlideUtils.RoundingMode.ROUND_UPWARDS_TOWARDS_TOP,
                refLayer.getImage());
        final MagnificationLevel magLevelBelow = VirtualImageUtils.getMagnificationLevelForRelativeMagnificationIndex(
                scaledRelMagIndex,
                SlideUtils.RoundingMode.ROUND_DOWNWARDS_TOWARDS_BOTTOM,
                refLayer.getImage());

        // Create a new magnification level
        ManageableVirtualMagnificationLevel magnificationLevel = new VirtualMagnificationLevelScaledImpl(
                factor, refMagLevel, refLayer.getLayerSize(), magLevelAbove, magLevelBelow);
        // These casts, and the ones below, throw ClassCastException if the reference layer's image
        // or z-level is not of the holder types.
        magnificationLevel.setImage((ExtendableVirtualImage.MagnificationLevelHoldingVirtualImage)refLayer.getImage());

        // Create new virtual layer
        VirtualLayerImpl layer = new VirtualLayerImpl(refLayer.getRelativeMagnificationIndex() * factor);

        // Set parental relationships
        layer.setZLevel((LayerHoldingVirtualZLevel)refLayer.getZLevel());
        layer.setMagnificationLevel(magnificationLevel);
        layer.setImage((LayerHoldingVirtualImage)refLayer.getImage());
        // Each segment is recreated against the same physical layer, so the scaled layer shows the
        // same pixel data as the reference layer.
        for (VirtualSegment segment: refLayer.getSegments())
        {
            VirtualSegmentImpl vSegment = new VirtualSegmentImpl(segment.getPhysicalLayer());
            layer.addSegment(vSegment);
        }
        return layer;
    }

    public static VirtualLayer getScaledDefaultVirtualLayer(
            PixelDimension maximumSize, ClientVirtualImage virtualImage)
    {
        // ROUND_TOWARDS_BOTTOM selects the level to scale from the requested maximum size.
        VirtualMagnificationLevel magnificationLevel = VirtualImageUtils.getMagnificationLevelForLayerSize(
                maximumSize, SlideUtils.RoundingMode.ROUND_TOWARDS_BOTTOM, virtualImage);
        if (magnificationLevel != null)
        {
            // All magnification levels consist of a single layer. The factor has to be equal.
            VirtualLayer virtualLayer = magnificationLevel.getDefaultLayer();
            // The smaller ratio keeps the result inside both bounds. For a 1600×1000 layer and an
            // 800×600 maximum, the ratios are 0.5 and 0.6, so factor 0.5 gives 800×500.
            double factor = Math.min(
                    maximumSize.getWidth() / (double)virtualLayer.getLayerSize().getWidth(),
                    maximumSize.getHeight() / (double)virtualLayer.getLayerSize().getHeight());
            return getScaledVirtualLayer(factor, virtualLayer);
        }
        else
        {
            // Returned when the size lookup yields no level.
            return null; // minimum size exceeds maximum size
        }
    }

    public static DestroyableVirtualImage getEmptyVirtualImage()
    {
        // A blank image built from a default-constructed PixelDimension.
        return getVirtualImage(new PixelDimension());
    }

    public static VirtualLayer getEmptyVirtualLayer(PixelDimension size)
    {
        return getVirtualImage(size).getTopMagnificationLevel().getDefaultLayer();
    }

    public static DestroyableVirtualImage getVirtualImage(PixelDimension size)
    {
        return new SingularVirtualImage(size);
    }

    public static DestroyableVirtualImage getVirtualImage(PhysicalSlide slide)
    {
        // Defaults to the whole slide, no area cap and no minimum optical zoom.
        return getVirtualImage(slide, RelativeArea.COMPLETE_RELATIVE_AREA,
                NO_MAX_AREA, NO_MIN_OPTICAL_ZOOM);
    }

    public static DestroyableVirtualImage getVirtualImage(
            PhysicalSlide slide, RelativeArea clipping)
    {
        return getVirtualImage(slide, clipping, NO_MAX_AREA, NO_MIN_OPTICAL_ZOOM);
    }

    public static DestroyableVirtualImage getVirtualImage(PhysicalSlide slide,
            RelativeArea clippingArea, long maxArea, double minimumOpticalZoom)
    {
        VirtualImageBuilder vidProvider = new VirtualImageBuilder(slide, clippingArea,
                maxArea, minimumOpticalZoom);
        return vidProvider.buildImage();
    }

    public static DestroyableVirtualImage getVirtualImage(
            PhysicalSlide slide, double minimumOpticalZoom)
    {
        VirtualImageBuilder vidProvider = new VirtualImageBuilder(slide,
                RelativeArea.COMPLETE_RELATIVE_AREA, NO_MAX_AREA, minimumOpticalZoom);
        return vidProvider.buildImage();
    }

    /**
     * Private: each builder is created by a static factory for a single buildImage call, and its
     * magnificationLevels set fills up during that call.
     */
    private VirtualImageBuilder(PhysicalSlide slide, RelativeArea clippingArea,
                                long maxArea, double minimumOpticalZoom)
    {
        this.slide = slide;
        this.clippingArea = clippingArea;
        this.maxArea = maxArea;
        minOpticalZoom = minimumOpticalZoom;
    }

    private DestroyableVirtualImage buildImage()
    {
        ManageableVirtualImage image;
        // The simple path needs one physical image, an unclipped region and a single z-level.
        // Anything else goes through the merging algorithm.
        if (slide.getImageCount() == 1
                && clippingArea.isRegionComplete() && !PhysicalSlideUtils.hasMultipleZLevels(slide))
        {
            image = createSimpleVirtualImage(slide);
        }
        else
        {
            image = createComplexVirtualImage(slide, clippingArea);
        }
        // Digital zoom is appended on both paths, after the base levels exist.
        addBottomDigitalZoom(image);
        return image;
    }

    /**
     * This method provides the easiest and most performant way of constructing a virtual image.
     * <p/>
     * The algorithm assumes, that
     * <ol>
     *     <li>the slide has exactly one physical image</li>
     *     <li>the physical image has no tiny segments (layers are constructed from one segment)</li>
     * </ol>
     *
     * @param slide The physical slide to construct the virtual image from
     * @return The simple virtual image to be returned
     */
    private ManageableVirtualImage createSimpleVirtualImage(PhysicalSlide slide)
    {
        // Guards the single-image precondition even though buildImage already checks it.
        if (slide.getImageCount() != 1)
        {
            throw new IllegalArgumentException(
                    "This algorithm can only create virtual images for singe-image slides");
        }

        ManageableVirtualImage image = new VirtualImageImpl(slide);
        for (PhysicalImage pImage: slide.getImages())
        {
            for (PhysicalLayer layer: pImage.getLayers())
            {
                // Each physical layer becomes its own full magnification level carrying its layer
                // size. These levels are not added to magnificationLevels, so
                // getOrCreateMagnificationLevel will not find them later.
                ManageableVirtualMagnificationLevel magnificationLevel =
                        new VirtualMagnificationLevelFullImpl(
                                layer.getRelativeMagnificationIndex(), layer.getMagnification(),
                                layer.getMicronsPerPixel(), layer.getLayerSize());
                image.addMagnificationLevel(magnificationLevel);

                // After the first call, every layer reuses the z-level with index 0 that is
                // already on the image.
                ZLevel zLevel = getOrCreateZLevel(0, image);
                ManageableVirtualLayer vLayer =
                        new VirtualLayerImpl(layer.getRelativeMagnificationIndex());
                VirtualSegmentImpl vSegment = new VirtualSegmentImpl(layer);
                // The layer is registered with its level and z-level before it receives its single
                // segment.
                image.addLayer(vLayer, magnificationLevel, zLevel);
                vLayer.addSegment(vSegment);
            }
        }

        return image;
    }

    private ManageableVirtualImage createComplexVirtualImage(
            PhysicalSlide slide, RelativeArea clippingArea)
    {
        // The clipping area is passed to the image. tmpLayers records every layer created here, so
        // high-res layers can find an existing layer to join.
        VirtualImageImpl image = new VirtualImageImpl(slide, clippingArea);
        List<ManageableVirtualLayer> tmpLayers = new LinkedList<>();

        // Start with overview layers as they always span the entire slide
        double overviewRelMagIdx = 0d;
        // Only the first OVERVIEW image is used. Z-level 0 is created even when there is no
        // overview.
        PhysicalImage overview = getOverviewImage(slide);
        ZLevel zLevel = getOrCreateZLevel(0, image);
        if (overview != null) // The overview is always on zlevel "0"
        {
            for (PhysicalLayer layer: overview.getLayers())
            {
                // Magnification levels defined by the overview image
                ManageableVirtualMagnificationLevel magnificationLevel =
                        getOrCreateMagnificationLevel(layer.getRelativeMagnificationIndex(),
                                layer.getMagnification(), layer.getMicronsPerPixel(),
                                image);

                ManageableVirtualLayer overviewLayer = new VirtualLayerImpl(
                        layer.getRelativeMagnificationIndex());
                image.addLayer(overviewLayer, magnificationLevel, zLevel);

                ExtendableVirtualLayer.AddableVirtualSegment vSegment = new VirtualSegmentImpl(layer);
                overviewLayer.addSegment(vSegment);

                // Tracks the highest overview index, so that high-res layers at or below it are
                // skipped later.
                overviewRelMagIdx = Math.max(layer.getRelativeMagnificationIndex(), overviewRelMagIdx);

                // Scale 'core' layers down to 'scale' of the overview layer
                for (PhysicalImage physicalImage: getHiResImages(slide))
                {
                    overviewLayer.addSegment(new VirtualSegmentImpl(
                            getLayerForRelativeMagnificationIndex(
                                    overviewLayer.getRelativeMagnificationIndex(), physicalImage)));
                }
                tmpLayers.add(overviewLayer);
            }
        }

        // Process all 'core' images add segments to the overview layers or (if lowest 'core'
        // magnification) create a new layer
        for (PhysicalImage physicalImage: getHiResImages(slide))
        {
            for (PhysicalLayer highResLayer: physicalImage.getLayers())
            {
                double layerRelMag = highResLayer.getRelativeMagnificationIndex();
                // With overviewRelMagIdx 0.1, a high-res layer at 0.05 is skipped and one at 0.4
                // is processed.
                if (layerRelMag <= overviewRelMagIdx)
                {
                    // These layers are ignored, they have already been merged into the overview
                }
                else  // are hires layers we have to deal with
                {
                    ManageableVirtualMagnificationLevel magnificationLevel =
                            getOrCreateMagnificationLevel(highResLayer.getRelativeMagnificationIndex(),
                                    highResLayer.getMagnification(),
                                    highResLayer.getMicronsPerPixel(), image);

                    // Each z-level of a high-res layer gets its own virtual layer on the shared
                    // magnification level.
                    for (Integer zLevelId: highResLayer.getZLevels())
                    {
                        ManageableVirtualLayer vLayerImpl = null;
                        // Only the level's default layer is a candidate. It is reused if it is in
                        // tmpLayers and sits on this z-level index; otherwise a new layer is
                        // created below.
                        VirtualLayer vLayer = magnificationLevel.getDefaultLayer();
                        if (vLayer != null)
                        {
                            for (ManageableVirtualLayer layer: tmpLayers)
                            {
                                if (layer.equals(vLayer) && layer.getZLevel().getZLevelIndex() == zLevelId)
                                {
                                    vLayerImpl = layer;
                                    break;
                                }
                            }
                        }
                        if (vLayerImpl == null)
                        {
                            vLayerImpl = new VirtualLayerImpl(
                                    highResLayer.getRelativeMagnificationIndex());

                            // Reassigns the shared zLevel variable to the z-level for this index,
                            // creating it on the image if it is absent.
                            zLevel = getOrCreateZLevel(zLevelId, image);
                            image.addLayer(vLayerImpl, magnificationLevel, zLevel);

                            tmpLayers.add(vLayerImpl);
                            VirtualSegmentImpl vSegment = new VirtualSegmentImpl(highResLayer);
                            vLayerImpl.addSegment(vSegment);

                        }
                        else
                        {
                            // Another physical layer at the same index and z-level is merged into
                            // the existing virtual layer as one more segment.
                            VirtualSegmentImpl vSegment = new VirtualSegmentImpl(highResLayer);
                            vLayerImpl.addSegment(vSegment);
                        }
                    }
                }
            }
        }
        return image;
    }


    private static PhysicalImage getOverviewImage(PhysicalSlide slide)
    {
        // Returns the first image of type OVERVIEW in slide order, or null if there is none.
        for (PhysicalImage image: slide.getImages())
        {
            if (image.getImageType() == ImageType.OVERVIEW)
            {
                return image;
            }
        }
        return null;
    }

    private static Iterable<PhysicalImage> getHiResImages(PhysicalSlide slide)
    {
        // Keeps only bright-field, fluorescence and unknown high-res images, in slide order. Other
        // types, including OVERVIEW, fall through the switch without being added.
        List<PhysicalImage> images = new LinkedList<>();
        for (PhysicalImage image: slide.getImages())
        {
            switch (image.getImageType())
            {
                case HR_BRIGHT_FIELD:
                case HR_FLUORESCENCE:
                case HR_UNKNOWN:
                    images.add(image);
                    break;
            }
        }
        return images;
    }
    
    /**
     * This method adds layers of digital zoom to the virtual image.
     * <p/>
     * For optically magnified images, layers with doubled magnification are added until the
     * bottom magnification reaches {@link #minOpticalZoom}. For other images, layers are added
     * until the slide area reaches {@link #maxArea}.
     */
    private void addBottomDigitalZoom(ManageableVirtualImage image)
    {
        // Optical images are topped up by magnification; all other types are topped up by total
        // pixel area.
        if (image.getMagnificationType() == MagnificationType.OPTICAL)
        {
            VirtualMagnificationLevel bottomLevel = image.getBottomMagnificationLevel();
            if (bottomLevel.getMagnification() < minOpticalZoom)
            {
                // The factor doubles against the original bottom level, and the loop re-reads the
                // image's bottom level after each addition. For a bottom level of 5× and a minimum
                // of 20×, the loop adds 10× and then 20×.
                double factor = 1;
                while (image.getBottomMagnificationLevel().getMagnification() < minOpticalZoom)
                {
                    factor *= 2;
                    addDigitalZoomLayer(image, bottomLevel, factor);
                }
            }
        }
        else
        {
            PixelDimension imageSize = image.getPhysicalSlide().getSlideSize();
            // The long cast avoids int overflow: 100000×100000 is 1e10, beyond the int range.
            long slideArea = (long)imageSize.getWidth() * imageSize.getHeight();

            if (slideArea < maxArea)
            {
                VirtualMagnificationLevel bottomLevel = image.getBottomMagnificationLevel();
                // Increase area by 4^digital-zoom (double length, width)
                double maxFactor = Math.sqrt(maxArea / (double)slideArea);
                if (maxFactor > 1)
                {
                    for (double factor = 2; factor < maxFactor; factor *= 2)
                    {
                        addDigitalZoomLayer(image, bottomLevel, factor);
                    }
                    addDigitalZoomLayer(image, bottomLevel, maxFactor);
                }
            }
        }
    }

    /**
     * Requests half-size levels from the top magnification level while its layer is wider than
     * 1000 or taller than 800 pixels.
     */
    private void addTopDigitalZoom(ManageableVirtualImage image)
    {
        VirtualMagnificationLevel topMagnificationLevel = image.getTopMagnificationLevel();
        PixelDimension topDimension = topMagnificationLevel.getLayerSize();
        while (topDimension.getWidth() > 1000 || topDimension.getHeight() > 800)
        {
            addDigitalZoomLayer(image, topMagnificationLevel, 0.5);
        }
    }

    private void addDigitalZoomLayer(
            ManageableVirtualImage image, VirtualMagnificationLevel refMagLevel, double factor)
    {
        // Pixel size shrinks with the factor, so 0.5 µm/px at factor 2 becomes 0.25. The value is
        // -1 when the reference pixel size is not in microns.
        double mpp = refMagLevel.isPixelSizeInMicrons()
                ? refMagLevel.getPixelSizeValue() / factor
                : -1d;
        // Index and magnification are multiplied by the factor, and an existing level with the
        // same index is reused.
        ManageableVirtualMagnificationLevel magnificationLevel = getOrCreateMagnificationLevel(
                refMagLevel.getRelativeMagnificationIndex() * factor,
                refMagLevel.getMagnification() * factor, mpp, image);
        // One new layer is made per reference layer, on the same z-level index. Its segments point
        // at the same physical layers, so the digital zoom rescales existing data.
        for (VirtualLayer refLayer: refMagLevel.getLayers())
        {
            ZLevel zLevel = getOrCreateZLevel(
                    refLayer.getZLevel().getZLevelIndex(), image);
            VirtualLayerImpl layer = new VirtualLayerImpl(
                    refLayer.getRelativeMagnificationIndex() * factor);

            image.addLayer(layer, magnificationLevel, zLevel);
            for (VirtualSegment segment: refLayer.getSegments())
            {
                VirtualSegmentImpl vSegment = new VirtualSegmentImpl(segment.getPhysicalLayer());
                layer.addSegment(vSegment);
            }
        }
    }


    private ManageableVirtualZLevel zLevel = null;

    private ZLevel getOrCreateZLevel(int index, ManageableVirtualImage image)
    {
        // A candidate z-level is built first. If the lookup returns that same object, no equal
        // z-level was present, so the candidate is registered and returned; otherwise the image's
        // existing one is returned.
        ManageableVirtualZLevel zLevel = new VirtualZLevelImpl(index, image.getZLevelType());
        ZLevel imageZLevel = CollectionUtil.getElementIfExists(image.getZLevels(), zLevel);
        if (imageZLevel == zLevel)
        {
            image.addZLevel(zLevel);
            return zLevel;
        }
        return imageZLevel;
    }

    /**
     * Sorted by the levels' natural ordering. It holds only the levels created by
     * getOrCreateMagnificationLevel on this builder.
     */
    private final SortedSet<ManageableVirtualMagnificationLevel> magnificationLevels
            = new TreeSet<ManageableVirtualMagnificationLevel>();

    private ManageableVirtualMagnificationLevel getOrCreateMagnificationLevel(
            double relativeMagnificationIndex, double magnification, double micronsPerPixel,
            ManageableVirtualImage image)
    {

        // ROUND_NOTHING asks for a level at exactly this index. A miss returns null and leads to a
        // new level.
        ManageableVirtualMagnificationLevel magnificationLevel =
                SlideUtils.getEntityForRelativeMagnificationIndex(
                        relativeMagnificationIndex, SlideUtils.RoundingMode.ROUND_NOTHING,
                        magnificationLevels);
        if (magnificationLevel == null)
        {
            // A level created without a size is added both to the image and to the lookup set, so
            // later calls with the same index reuse it.
            magnificationLevel = new VirtualMagnificationLevelWoSizeImpl(
                    relativeMagnificationIndex, magnification, micronsPerPixel);
            image.addMagnificationLevel(magnificationLevel);
            magnificationLevels.add(magnificationLevel);
        }
        return magnificationLevel;
    }

    private static PhysicalLayer getLayerForRelativeMagnificationIndex(
            double relMagIdx, PhysicalImage image)
    {
        // Walks the layers in iteration order. It returns an exact match, or the layer just before
        // the first one below the requested index. For layers 1.0, 0.5, 0.25 and a request of 0.4,
        // it returns 0.5. For a request of 2, the first layer is already below, so 1.0 is
        // returned.
        PhysicalLayer prevLayer = null;
        for (PhysicalLayer layer: image.getLayers())
        {
            double layerRelMag = layer.getRelativeMagnificationIndex();
            if (SlideUtils.isSameRelMagIdx(layerRelMag, relMagIdx))
            {
                return layer;
            }
            else if (layerRelMag < relMagIdx)
            {
                return prevLayer != null ? prevLayer : layer;
            }
            prevLayer = layer;
        }
        // No layer at or below the requested index: fall back to the last layer
        return prevLayer;
    }

    /**
     * Returns the first layer whose index matches according to SlideUtils.isSameRelMagIdx, or null
     * if none does.
     */
    private static ManageableVirtualLayer getMatchingLayer(double relMagIdx,
            Collection<ManageableVirtualLayer> layers)
    {
        for (ManageableVirtualLayer layer: layers)
        {
            if (SlideUtils.isSameRelMagIdx(layer.getRelativeMagnificationIndex(), relMagIdx))
            {
                return layer;
            }
        }
        return null;
    }
   
    private static PixelDimension getImageSize(PhysicalSlide slide,
            RelativeArea clippingArea)
    {
        if (clippingArea.isRegionComplete())
        {
            return slide.getSlideSize();
        }
        else
        {
            // Clipped sizes round up, so a width of 1001 at fraction 0.5 gives ceil(500.5) = 501.
            return new PixelDimension(
                    (int)Math.ceil(slide.getSlideSize().getWidth() * clippingArea.getWidth()),
                    (int)Math.ceil(slide.getSlideSize().getHeight() * clippingArea.getHeight()));
        }
    }

    /**
     * These four fields are set once by the constructor and read by buildImage and the
     * digital-zoom methods.
     */
    private final PhysicalSlide slide;
    private final RelativeArea clippingArea;
    private final long maxArea;
    private final double minOpticalZoom;

}
